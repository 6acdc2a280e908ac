/*
 * Gson-filled result of a login: the user, a session string, a toolbar colour and header images.
 */
package fenlerex.thi.io.network.models;

import com.google.gson.annotations.SerializedName;

import fenlerex.thi.io.models.HeaderImages;
import fenlerex.thi.io.models.User;

public class LoginResponse extends BaseResponse {

    @SerializedName("user")
    private User user;

    @SerializedName("sess")
    private String session;

    @SerializedName("toolbarColor")
    private String toolBarHexString;

    /**
     * Initialised here so the getter returns an object when the key is absent from the response.
     */
    @SerializedName("mobileImage")
    private HeaderImages headerImages = new HeaderImages();

    public User getUser() {
        return user;
    }

    public String getSession() {
        return session;
    }

    public String getToolBarColor() {
        // Puts a leading # in front of the bare hex value held in the field.
        return "#" + toolBarHexString;
    }

    public HeaderImages getHeaderImages() {
        return headerImages;
    }
}
