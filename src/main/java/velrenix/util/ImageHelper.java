/*
 * Builds image URLs by plain string concatenation on one fixed host; nothing is encoded or
 * checked, so a null argument appears as the text "null" in the path.
 */
package velrenix.util;

/**
 * Image addresses on the image host: provider branding by company or API index, vehicle pictures
 * by API index. Never null; a picture that is not there fails in Glide, which shows the fallback.
 */
public class ImageHelper {

    /**
     * Ends with a slash, so each method appends its path without a leading one.
     */
    private static final String IMAGE_HOST = "https://img.fleet.example/";

    public String getProviderProfileImage(String company) {
        return IMAGE_HOST + "providers/" + company + "/logo.png";
    }

    public String getProviderBackgroundImageRe(String company) {
        return IMAGE_HOST + "providers/" + company + "/background_re.jpg";
    }

    public String getProviderBackgroundImage(String company) {
        return IMAGE_HOST + "providers/" + company + "/background.jpg";
    }

    /**
     * Takes an index rather than a company name, yet uses the same providers/ folder as the other
     * branding methods.
     */
    public String getProviderHeaderMenuImage(String index) {
        return IMAGE_HOST + "providers/" + index + "/header.png";
    }

    public String getMovilThumbSmall(String index, String movil) {
        return IMAGE_HOST + index + "/thumbs/small/" + movil + ".jpg";
    }

    public String getMovilThumbLarge(String index, String movil) {
        return IMAGE_HOST + index + "/thumbs/large/" + movil + ".jpg";
    }

    /**
     * photo is appended as is, so it must already carry its file extension, unlike the thumbnail
     * methods that add .jpg.
     */
    public String getMovilPhoto(String index, String photo) {
        return IMAGE_HOST + index + "/photos/" + photo;
    }
}
