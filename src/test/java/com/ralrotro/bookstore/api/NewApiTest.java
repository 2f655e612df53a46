package com.ralrotro.bookstore.api;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.bean.BaseEntity;
import com.ralrotro.bookstore.bean.BookChapterInfoListEntity;
import com.ralrotro.bookstore.bean.BookshelfListEntity;
import com.ralrotro.bookstore.bean.ChapterEntity;
import com.ralrotro.bookstore.bean.DeviceLoginEntity;
import com.ralrotro.bookstore.bean.UserCoinEntity;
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** NewApi against the replacement server, each answer read the way its caller reads it. */
@RunWith(RobolectricTestRunner.class)
public class NewApiTest {
    /** The server keeps its users for the whole run, so each test registers its own phone. */
    private static int phones;

    @Before
    public void startServer() {
        BookstoreServer.start();
    }

    @Test
    public void registerWithVerifyCodeThenLoginWithThePasswordOnly() throws Exception {
        String phone = newPhone();
        assertEquals(11066, plain(call(cb -> NewApi.getUserExist(phone, cb)), BaseEntity.class).getResult().getStatus().getCode());

        register(phone, "secret1");

        DeviceLoginEntity login = rsa(call(cb -> NewApi.login(phone, EncryptUtils.encryptMD5ToString("secret1"), cb)), DeviceLoginEntity.class);
        assertEquals(0, login.getResult().getStatus().code);
        assertEquals(phone, login.getResult().getData().getCellphone());
        assertEquals("0", login.getResult().getData().getInfo_account().getCoin());
        DeviceLoginEntity wrong = rsa(call(cb -> NewApi.login(phone, EncryptUtils.encryptMD5ToString("secret2"), cb)), DeviceLoginEntity.class);
        assertNotEquals(0, wrong.getResult().getStatus().code);
        assertNull(wrong.getResult().getData());
        // the phone is now used
        assertEquals(0, plain(call(cb -> NewApi.getUserExist(phone, cb)), BaseEntity.class).getResult().getStatus().getCode());
        assertEquals(11114, rsa(call(cb -> NewApi.userAdd(phone, phone, cb)), BaseEntity.class).getResult().getStatus().getCode());
    }

    @Test
    public void missingOrWrongVerifyCodeSetsNoPassword() throws Exception {
        String phone = newPhone();
        call(cb -> NewApi.getVerifyCode(phone, cb));
        String wrong = BookstoreServer.lastVerifyCode(phone).equals("000000") ? "111111" : "000000";
        call(cb -> NewApi.userAdd(phone, phone, cb));

        assertEquals(11063, rsa(call(cb -> NewApi.setPassword(phone, "", "secret1", cb)), UserVerifyEntity.class).getResult().getStatus().getCode());
        assertEquals(11064, rsa(call(cb -> NewApi.setPassword(phone, wrong, "secret1", cb)), UserVerifyEntity.class).getResult().getStatus().getCode());
        assertNotEquals(0, rsa(call(cb -> NewApi.login(phone, EncryptUtils.encryptMD5ToString("secret1"), cb)), DeviceLoginEntity.class).getResult().getStatus().code);
    }

    @Test
    public void shelfAddListDelete() throws Exception {
        AccountUtil.setUserId(register(newPhone(), "secret1"));

        assertEquals(0, plain(call(cb -> NewApi.addBookshelf("3", cb)), BaseEntity.class).getResult().getStatus().getCode());
        assertEquals(11089, plain(call(cb -> NewApi.addBookshelf("3", cb)), BaseEntity.class).getResult().getStatus().getCode());
        BookshelfListEntity shelf = plain(call(NewApi::getBookshelfList), BookshelfListEntity.class);
        assertEquals(1, shelf.getResult().getData().size());
        assertEquals("The Clock That Ran Backwards", shelf.getResult().getData().get(0).getBookinfo().getName());

        call(cb -> NewApi.delBookshelf("3", cb));
        assertTrue(plain(call(NewApi::getBookshelfList), BookshelfListEntity.class).getResult().getData().isEmpty());
    }

    @Test
    public void vipChapterIsBoughtWithCoinsOnly() throws Exception {
        AccountUtil.setUserId(register(newPhone(), "secret1"));

        ChapterEntity price = aes(call(cb -> NewApi.checkChapterPrice("3", "303", cb)), ChapterEntity.class);
        assertEquals(12000, price.getResult().getStatus().getCode());
        assertEquals(10, price.getResult().getData().getPrice());
        assertEquals(11069, aes(call(cb -> NewApi.payChapter("3", "303", cb)), ChapterEntity.class).getResult().getStatus().getCode());

        assertEquals(0, plain(call(NewApi::checkIn), BaseEntity.class).getResult().getStatus().getCode());
        assertEquals(11094, plain(call(NewApi::checkIn), BaseEntity.class).getResult().getStatus().getCode());
        ChapterEntity bought = aes(call(cb -> NewApi.payChapter("3", "303", cb)), ChapterEntity.class);
        assertEquals(0, bought.getResult().getStatus().getCode());
        assertTrue(bought.getResult().getData().getContent().contains("town hall tower"));
        assertEquals("10", rsa(call(NewApi::getCoin), UserCoinEntity.class).getResult().getData().getCoin());
        // book 1 has two locked chapters: 20 coins
        assertEquals(11069, plain(call(cb -> NewApi.batchConsume("1", cb)), BaseEntity.class).getResult().getStatus().getCode());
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

    private static <T> T plain(String body, Class<T> type) {
        return new Gson().fromJson(body, type);
    }

    private static <T> T rsa(String body, Class<T> type) throws Exception {
        return new Gson().fromJson(RSAUtils.decryptionJson(new JSONArray(body)), type);
    }

    private static <T> T aes(String body, Class<T> type) throws Exception {
        return new Gson().fromJson(AESUtils.Decrypt(body), type);
    }
}
