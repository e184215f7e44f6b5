/*
 * Checks a JSON reply before generic deserialization: the body is parsed, and on code "200" its
 * data text goes to validateData and null is returned; other codes return the server message.
 */
package com.selvivia.shopping.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zxl.zlibrary.http.callback.GenericsCallback;
import com.zxl.zlibrary.http.callback.JsonGenericsSerializator;
import com.zxl.zlibrary.tool.LogTool;

import okhttp3.Response;

public abstract class HtGenericsCallback<T> extends GenericsCallback<T> {

    private static final String TAG = "HtGenericsCallback";

    public HtGenericsCallback() {
        super(new JsonGenericsSerializator());
    }

    @Override
    public String validateReponse(Response response, int id) throws Exception {
        // OkHttp lets a body be read only once, so this text is the sole copy.
        String responseString = response.body().string();
        String msg = null;
        JSONObject jo = JSON.parseObject(responseString);
        if (jo == null) {
            msg = "Response is not json data!";
        }else{
            LogTool.d("response:" + jo.toJSONString());
            String data = jo.getString("data");
            String code = jo.getString("code");
            msg = jo.getString("message");
            if (code.equals("200")) {


                if (data == null || data.isEmpty()) {
                    validateData = null;
                } else {
                    validateData = data;
                    // The hook fires only for non-empty data.
                    onSuccessMsg(msg);
                }

                msg = null;
            } else if (!code.equals("0")) {
                msg = ""+msg;
            }
        }
        return msg;
    }

    /**
     * A no-op hook that subclasses can override.
     */
    public void onSuccessMsg(String msg) {

    }
}
