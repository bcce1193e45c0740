package com.dravitro.library.net.callback;

import com.dravitro.library.net.JsonGenericsSerializator;

import java.lang.reflect.ParameterizedType;

import okhttp3.Call;

/**
 * Answer of a request, parsed into T, the type argument the subclass gives. Both methods run on
 * the main thread.
 */
public abstract class GenericsCallback<T> {
    private JsonGenericsSerializator mGenericsSerializator;

    public GenericsCallback(JsonGenericsSerializator serializator) {
        mGenericsSerializator = serializator;
    }

    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(String body) {
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        return mGenericsSerializator.transform(body, entityClass);
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
