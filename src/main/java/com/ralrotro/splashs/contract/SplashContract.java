/*
 * Groups the splash flow's model, view and presenter interfaces: the presenter fetches a response
 * from the model through an OnHttpCallBack, then tells the view to show an image, hand over to
 * another SDK, or close.
 */
package com.ralrotro.splashs.contract;

import android.content.Context;

import com.ralrotro.splashs.bean.SplashResponse;

public class SplashContract {
    public interface IGetImgModel {
        void getImg(Context context,String url,OnHttpCallBack<SplashResponse>callBack,String requestStr);
    }

    public interface IGetImgView {
        void onFaild(String e);
        void showImgView(String url,int tag,String adid);
        Context getCurContext();
        void imgOnClick();
        void useOtherSDK();
        void onGGClose();
    }

    public interface IGetImgPresenter {
        void getImg();
    }
}
