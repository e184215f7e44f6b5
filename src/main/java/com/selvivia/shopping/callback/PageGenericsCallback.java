/*
 * Checks the code field of a JSON response before the inherited generic parsing. validateReponse
 * returns null for code 200 after storing the JSON text in validateData, and an error message
 * otherwise.
 */
package com.selvivia.shopping.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zxl.zlibrary.http.callback.GenericsCallback;
import com.zxl.zlibrary.http.callback.JsonGenericsSerializator;

import okhttp3.Response;

public abstract class PageGenericsCallback<T> extends GenericsCallback<T> {

    public PageGenericsCallback() {
        super(new JsonGenericsSerializator());
    }

    @Override
    public String validateReponse(Response response, int id) throws Exception {
        // Reads the whole body into one string; an OkHttp body can be read only once.
        String responseString = response.body().string();
        String msg = null;
        JSONObject jo = JSON.parseObject(responseString);
        if (jo == null) {
            msg = "Response is not json data!";
        }else {
            // getIntValue gives 0 when code is missing, so such a response is reported as error
            // code 0.
            int code = jo.getIntValue("code");
            if (code == 200) {
                validateData = jo.toString();
                msg = null;
            } else {
                msg = "错误代码:" + code;
            }
        }
        return msg;
    }
}
