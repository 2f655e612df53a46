/*
 * Posts a request string to a server and turns the reply into a SplashResponse. The string is
 * Base64-encoded, then URL-encoded, then wrapped as the "pm" field of a JSON body and sent with
 * caching turned off. Results reach the caller only through its callback. Encoding errors, HTTP
 * errors and JSON parse errors all arrive as onFaild messages, and a parsed response arrives
 * through onSuccessful.
 */
package com.ralrotro.splashs.model;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.ralrotro.splashs.bean.SplashResponse;
import com.ralrotro.splashs.contract.OnHttpCallBack;
import com.ralrotro.splashs.contract.SplashContract;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

public class SplashModelImp implements SplashContract.IGetImgModel {

    @Override
    public void getImg(final Context context, String url, final OnHttpCallBack<SplashResponse> callback, String requestStr) {

        // Base64.DEFAULT inserts line breaks, which the URL encoding below turns into escaped
        // characters inside the JSON field; getBytes uses the platform default charset.
        String res = new String(Base64.encode(requestStr.getBytes(), Base64.DEFAULT));
        try {
            res = URLEncoder.encode(new String(res.getBytes(),"UTF-8"),"UTF-8");
            // NO_CACHE sends every call to the network; the tag lets OkGo group or cancel requests
            // by this model instance.
            OkGo.post(url)
                    .tag(this)
                    .upJson("{\"pm\":\"" + res + "\"}")
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response){
                            try{
                                Gson gson = new Gson();
                                // Parsing runs inside its own try so that malformed JSON becomes a
                                // failure callback rather than an exception thrown from the OkGo
                                // callback.
                                SplashResponse splashResponse= gson.fromJson(s, SplashResponse.class);
                                callback.onSuccessful(splashResponse);
                            }catch (Exception e){
                                e.printStackTrace();
                                // The "gson " prefix separates parse failures from HTTP errors in
                                // the message passed on.
                                callback.onFaild("gson " + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            callback.onFaild(e.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Catches the UnsupportedEncodingException that URLEncoder declares, plus any error
            // while building the request, so the caller still gets a failure callback.
            callback.onFaild(e.getMessage());
        }
    }

}
