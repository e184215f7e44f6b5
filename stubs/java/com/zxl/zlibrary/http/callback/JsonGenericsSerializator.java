// Replacement of zlibrary's JsonGenericsSerializator (not served): turns the data JSON into the callback's type, on fastjson.
package com.zxl.zlibrary.http.callback;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

public class JsonGenericsSerializator {

    @SuppressWarnings("unchecked")
    public <T> T transform(String data, Type type) {
        if (data == null || type == null) return null;
        if (type == String.class) return (T) data;
        return JSON.parseObject(data, type);
    }
}
