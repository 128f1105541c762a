// Stand-in for LiteHttp's Json: parses with Gson.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.litesuits.http.data;

import com.google.gson.Gson;

public class Json {

    private static final Json INSTANCE = new Json();

    private final Gson gson = new Gson();

    public static Json get() {
        return INSTANCE;
    }

    public <T> T toObject(String json, Class<T> claxx) {
        return gson.fromJson(json, claxx);
    }
}
