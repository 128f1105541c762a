// Stand-in for LiteHttp's HttpMethod: the project only ever posts.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.litesuits.http.request.param;

public enum HttpMethod {
    Post
}
