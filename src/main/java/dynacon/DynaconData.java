/*
 * Read-only holder of four configuration strings; with no setters or constructor, the fields stay
 * null unless filled by reflection, such as Gson matching their snake_case names.
 */
package dynacon;

public class DynaconData {

    private String pos_api_url;
    private String pos_api_accessid;
    private String registration_url;
    private String post_login_url;

    public String getPosApiUrl() {
        return pos_api_url;
    }

    public String getPosApiAccessId() {
        return pos_api_accessid;
    }

    public String getRegistrationUrl() {
        return registration_url;
    }

    public String getPostLoginUrl() {
        return post_login_url;
    }
}
