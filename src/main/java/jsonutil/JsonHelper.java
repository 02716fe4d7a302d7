/*
 * Static Gson wrapper that turns a JSON string into an instance of the given class.
 */
package jsonutil;

import com.google.gson.Gson;

public class JsonHelper {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
