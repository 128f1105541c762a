// Stand-in for the Baidu search SDK's SearchResult: the base of the search answers. The
// stand-in searches always succeed.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
