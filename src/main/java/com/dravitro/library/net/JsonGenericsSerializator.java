package com.dravitro.library.net;

import com.google.gson.Gson;

/**
 * Turns a JSON answer into the bean class a callback asks for.
 */
public class JsonGenericsSerializator {
    private Gson mGson = new Gson();

    public <T> T transform(String response, Class<T> classOfT) {
        return mGson.fromJson(response, classOfT);
    }
}
