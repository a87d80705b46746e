/*
 * Vehicle entry whose car_id, key, code and type are fixed at construction and only read
 * afterwards.
 */
package velrenix.ui.admin.preop.models;

public class info_cars {
    private int car_id;
    private String key;
    private String code;
    private String type;
    /**
     * The only mutable field; the constructor leaves it null until setData is called.
     */
    private String data;

    public info_cars(int car_id, String key, String code, String type)
    {
        this.car_id = car_id;
        this.key = key;
        this.code = code;
        this.type = type;
    }

    public int getCar_id() {
        return car_id;
    }

    public String getKey() {
        return key;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
