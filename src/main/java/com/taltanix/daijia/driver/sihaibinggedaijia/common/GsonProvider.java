/*
 * Provides one shared Gson in which boolean fields, primitive or boxed, accept JSON null, numbers,
 * strings and true/false. Every caller of getInstance gets the same instance.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 共用的 Gson：布尔值也接受 0/1
 */
public class GsonProvider {

    private static final TypeAdapter<Boolean> BOOLEAN = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            // Cases in order: null becomes a null Boolean. Any non-zero number is true (2 or 0.5
            // give true, 0 gives false). A string is true only for "1" or any case of "true", so
            // "0" or "yes" give false. Anything else goes to nextBoolean, which accepts only a
            // real JSON boolean.
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.NUMBER) {
                return in.nextDouble() != 0;
            }
            if (token == JsonToken.STRING) {
                String s = in.nextString();
                return "1".equals(s) || "true".equalsIgnoreCase(s);
            }
            return in.nextBoolean();
        }
    };

    /**
     * Registered for both boolean.class and Boolean.class, so primitive and boxed fields share the
     * same lenient parsing.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(boolean.class, BOOLEAN)
            .registerTypeAdapter(Boolean.class, BOOLEAN)
            .create();

    public static Gson getInstance() {
        return GSON;
    }
}
