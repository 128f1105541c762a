// Stand-in for LiteHttp's NameValuePair: one form field.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.litesuits.http.data;

public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
