// Replacement of zlibrary's GenericsCallback (not served): the members the app's callbacks use.
// validateReponse runs on okhttp's thread; a non-null result (or its exception) goes to onError, else validateData
// is turned into T (the type argument of the subclass) and given to onResponse; both on the main looper.
package com.zxl.zlibrary.http.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class GenericsCallback<T> {

    private final JsonGenericsSerializator mSerializator;
    protected String validateData;

    public GenericsCallback(JsonGenericsSerializator serializator) {
        mSerializator = serializator;
    }

    /** Returns an error message for onError, or null when the response is good (then validateData holds the data). */
    public String validateReponse(Response response, int id) throws Exception {
        return null;
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** Called by OkHttpUtils off the main thread. */
    public T parseNetworkResponse(Response response, int id) throws Exception {
        validateData = null;
        String msg = validateReponse(response, id);
        if (msg != null) throw new Exception(msg);
        return mSerializator.transform(validateData, dataType());
    }

    private Type dataType() {
        for (Type t = getClass().getGenericSuperclass(); t != null; ) {
            if (t instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : null;
            }
            if (t == GenericsCallback.class) return null;
            t = ((Class<?>) t).getGenericSuperclass();
        }
        return null;
    }
}
