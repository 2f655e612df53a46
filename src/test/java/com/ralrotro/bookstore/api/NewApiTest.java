package com.ralrotro.bookstore.api;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.bean.BookChapterInfoListEntity;
import com.ralrotro.bookstore.bean.UserInfoEntity;
import com.ralrotro.bookstore.ui.Steps;
import com.ralrotro.bookstore.util.AESUtils;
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
    @Before
    public void startServer() {
        BookstoreServer.start();
    }

    @Test
    public void rsaAndAesAnswersKeepTheirText() throws Exception {
        Steps.logIn("13712340001");
        String nickname = "\u8bfb\u4e66\u4eba Reader & Co=1";

        call(cb -> NewApi.updateUserNickname(nickname, cb));
        // the user's JSON spans several RSA blocks
        assertEquals(nickname, rsa(call(NewApi::getUserInfo), UserInfoEntity.class).getResult().getData().getNickname());
        BookChapterInfoListEntity chapters = aes(call(cb -> NewApi.getBookChapterInfoList("3", 1, cb)), BookChapterInfoListEntity.class);
        assertEquals("4", chapters.getResult().getTotal_num());
        assertEquals("1", chapters.getResult().getData().get(3).getIs_vip());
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
