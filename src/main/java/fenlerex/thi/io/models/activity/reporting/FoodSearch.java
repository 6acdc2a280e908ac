/*
 * Groups the request and response shapes of a food search. Request is a string map that holds the
 * search text under the key searchString, and Response carries the foods Gson parses from the
 * foods field.
 */
package fenlerex.thi.io.models.activity.reporting;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class FoodSearch {

    public static class Request extends HashMap<String,String> {


        public Request(String foodSearch) {
            super();

            put("searchString", foodSearch);
        }
    }


    public static class Response {

        /**
         * Has no serialized name, so Gson maps it only from a searchTerm key; setSearchTerm lets
         * the caller record which query produced the foods.
         */
        private String searchTerm;

        @SerializedName("foods")
        private ArrayList<Food> foods;


        public Response() {
        }


        public ArrayList<Food> getFoods() {
            return foods;
        }

        public String getSearchTerm() {
            return searchTerm;
        }

        public void setSearchTerm(String searchTerm) {
            this.searchTerm = searchTerm;
        }

    }

}
