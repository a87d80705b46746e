/*
 * Defines the fixed content of each reminder screen: a title string resource and an ordered list
 * of fields, each naming its owner (car or driver), its description and its value type. Screen 1
 * holds six expiry dates, five for the vehicle and one for the driver; screen 2 holds one date and
 * one number.
 */
package velrenix.ui.admin.preop.remembers;

import velrenix.R;

import java.util.ArrayList;

public class PRem_fields {
    private int title;
    /**
     * The highest screen index with fields; the fragment compares against it to choose between
     * moving on and starting the form.
     */
    private int screensMaxIndex = 2;
    private ArrayList<PRem_field> screen = new ArrayList<>();

    public int getTitle(){
        return this.title;
    }

    public int getScreensMaxIndex(){
        return this.screensMaxIndex;
    }

    public PRem_fields(int screenIndex) {

        // Any index other than 1 or 2 leaves the list empty and the title 0.
        switch (screenIndex){
            case 1:
                this.screen.add(new PRem_field("car", "SOAT", "date"));
                this.screen.add(new PRem_field("car", "Tecnicomecánica", "date"));
                this.screen.add(new PRem_field("car", "Tarjeta de Operación", "date"));
                this.screen.add(new PRem_field("car", "RCC y RCE", "date"));
                this.screen.add(new PRem_field("car", "R. Operativa", "date"));
                this.screen.add(new PRem_field("driver", "Licencia de Conducción", "date"));
                this.title = R.string.expiry_date;
                break;
            case 2:
                this.screen.add(new PRem_field("car", "Vencimiento extintor", "date"));
                this.screen.add(new PRem_field("car", "Kilometraje Actual", "number"));
                this.title = R.string.last_data;
                break;
        }
    }

    public ArrayList<PRem_field> getScreen(){
        return this.screen;
    }

    public class PRem_field {
        private String owner; // Propietario puede ser car o driver
        private String desc;
        private String type; // date, number

        public PRem_field(String owner, String desc, String type) {
            this.owner = owner;
            this.desc = desc;
            this.type = type;
        }

        public String getOwner(){
            return this.owner;
        }

        public String getDesc(){
            return this.desc;
        }

        public String getType(){
            return this.type;
        }

    }
}
