// Stand-in for LiteHttp's HttpModelHandler<T>: turns the answer's JSON into T with Gson (T is
// read from the subclass's type argument) and calls onSuccess, or onFailure when the request
// failed or the answer does not parse.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.litesuits.http.response.handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpModelHandler<T> {

    protected abstract void onSuccess(T data, Response res);

    protected abstract void onFailure(HttpException e, Response res);

    /** Hands a finished request to onSuccess or onFailure; HttpAsyncExecutor calls it on the main looper. */
    public final void handleResponse(Response res) {
        if (!res.isSuccess()) {
            onFailure(res.getException(), res);
            return;
        }
        T data;
        try {
            data = new Gson().fromJson(res.getString(), modelType());
        } catch (JsonParseException e) {
            onFailure(new HttpException("answer is not the expected JSON", e), res);
            return;
        }
        onSuccess(data, res);
    }

    private Type modelType() {
        Class<?> type = getClass();
        while (type.getSuperclass() != HttpModelHandler.class) {
            type = type.getSuperclass();
        }
        return ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
