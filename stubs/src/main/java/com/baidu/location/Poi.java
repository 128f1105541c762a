// Stand-in for the Baidu location SDK's Poi (a named place near a fix).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.location;

public class Poi {

    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
