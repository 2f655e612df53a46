package com.ralrotro.bookstore.api;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.bean.BookChapterInfoListEntity;
import com.ralrotro.bookstore.bean.DeviceLoginEntity;
import com.ralrotro.bookstore.bean.UserInfoEntity;
import com.ralrotro.bookstore.bean.UserVerifyEntity;
import com.ralrotro.bookstore.util.AESUtils;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.EncryptUtils;
import com.ralrotro.bookstore.util.RSAUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;
import server.BookstoreServer;

import static org.junit.Assert.assertEquals;

/** NewApi's RSA and AES answers from the replacement server, read through RSAUtils and AESUtils. */
@RunWith(RobolectricTestRunner.class)
public class NewApiTest {
    /** The server keeps its users for the whole run, so each test registers its own phone. */
    private static int phones;

    @Before
    public void startServer() {
        BookstoreServer.start();
    }

    @Test
    public void rsaAndAesAnswersKeepTheirText() throws Exception {
        AccountUtil.setUserId(register(newPhone(), "secret1"));
        String nickname = "\u8bfb\u4e66\u4eba Reader";

        call(cb -> NewApi.updateUserNickname(nickname, cb));
        // the user's JSON spans several RSA blocks
        assertEquals(nickname, rsa(call(NewApi::getUserInfo), UserInfoEntity.class).getResult().getData().getNickname());
        BookChapterInfoListEntity chapters = aes(call(cb -> NewApi.getBookChapterInfoList("3", 1, cb)), BookChapterInfoListEntity.class);
        assertEquals("4", chapters.getResult().getTotal_num());
        assertEquals("1", chapters.getResult().getData().get(3).getIs_vip());
    }

    private static String newPhone() {
        return "1371234" + String.format("%04d", ++phones);
    }

    /** Registers as RegisterActivity does (code, add, verify) and gives the user id. */
    private static String register(String phone, String password) throws Exception {
        call(cb -> NewApi.getVerifyCode(phone, cb));
        call(cb -> NewApi.userAdd(phone, phone, cb));
        UserVerifyEntity verify = rsa(call(cb -> NewApi.setPassword(phone, BookstoreServer.lastVerifyCode(phone), password, cb)), UserVerifyEntity.class);
        assertEquals(0, verify.getResult().getStatus().getCode());
        return rsa(call(cb -> NewApi.login(phone, EncryptUtils.encryptMD5ToString(password), cb)), DeviceLoginEntity.class).getResult().getData().getId();
    }

    /** Sends a request as the app does and gives the answer's body. */
    private static String call(Consumer<StringCallback> request) {
        final String[] body = new String[1];
        request.accept(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                body[0] = s;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                body[0] = "error: " + e;
            }
        });
        Await.until(() -> body[0] != null);
        return body[0];
    }

    private static <T> T rsa(String body, Class<T> type) throws Exception {
        return new Gson().fromJson(RSAUtils.decryptionJson(new JSONArray(body)), type);
    }

    private static <T> T aes(String body, Class<T> type) throws Exception {
        return new Gson().fromJson(AESUtils.Decrypt(body), type);
    }
}
