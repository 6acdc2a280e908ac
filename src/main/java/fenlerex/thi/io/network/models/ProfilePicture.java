/*
 * Builds the multipart fields for uploading a user's profile photo and reads back the stored
 * picture's thumbnail URL. The constructor checks its inputs before adding anything, wraps each
 * text field as a TypedString and stores the photo part as given.
 */
package fenlerex.thi.io.network.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import fenlerex.thi.io.models.User;

import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

public class ProfilePicture {
    public static class Response {
        @SerializedName("type")
        String pictureType;

        @SerializedName("thumb")
        String thumbUrl;

        public String getThumbUrl() {
            return thumbUrl;
        }
    }

    public static class Request extends HashMap<String, TypedInput> {

        public Request(User user, TypedInput photo) {
            // Each failed check throws a RuntimeException with its own message, before any entry
            // is added.
            if (user == null) {
                throw new RuntimeException("User is null");
            }

            if (TextUtils.isEmpty(user.getPersonId())) {
                throw new RuntimeException("User personId is empty");
            }

            if (photo == null) {
                throw new RuntimeException("Photo is null");
            }

            put("platform", "android-challenges");
            put("partyId", user.getPersonId());
            put("partyType", "person");
            put("type", "profile");

            put("photo", photo);
        }

        /**
         * Overload that lets plain strings go into the TypedInput map.
         */
        private void put(String key, String value) {
            put(key, new TypedString(value));
        }
    }
}
