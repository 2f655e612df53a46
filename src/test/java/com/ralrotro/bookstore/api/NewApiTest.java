/*
 * Drives NewApi's calls against BookstoreServer and decodes the answers. RSA answers are a JSON
 * array of blocks that RSAUtils.decryptionJson joins, and AES answers are one string given to
 * AESUtils.Decrypt. Gson then parses both into the bean classes. The private call helper turns the
 * callback API into a blocking one: it waits on Await until either callback has written a body.
 * The last test checks RSAUtils' splitting, key loading and block joining directly, without the
 * server.
 */
package com.ralrotro.bookstore.api;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.bean.BookChapterInfoListEntity;
import com.ralrotro.bookstore.bean.UserInfoEntity;
import com.ralrotro.bookstore.ui.Steps;
import com.ralrotro.bookstore.util.AESUtils;
import com.ralrotro.bookstore.util.Base64Utils;
import com.ralrotro.bookstore.util.RSAUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;
import server.BookstoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** NewApi's requests and its RSA and AES answers from the replacement server, and RSAUtils itself. */
@RunWith(RobolectricTestRunner.class)
public class NewApiTest {
    @Before
    public void startServer() {
        // Runs before each test, so every NewApi request below has a server to reach.
        BookstoreServer.start();
    }

    @Test
    public void rsaAndAesAnswersKeepTheirText() throws Exception {
        // logIn stores the new user's id in AccountUtil, and that is the account the update and
        // the read below are expected to act for.
        Steps.logIn("13712340001");
        // Mixes non-ASCII characters with & and =, so the check fails if either the request
        // encoding or the decryption across block boundaries changes the text.
        String nickname = "\u8bfb\u4e66\u4eba Reader & Co=1";

        // Only the update's completion is awaited and its body is dropped; an error also becomes a
        // body, so a failed update shows up only in the next assertion.
        call(cb -> NewApi.updateUserNickname(nickname, cb));
        // the user's JSON spans several RSA blocks
        assertEquals(nickname, rsa(call(NewApi::getUserInfo), UserInfoEntity.class).getResult().getData().getNickname());
        // Book 3 on the server has four chapters; get(3) is the fourth, which the server marks as
        // VIP with "1".
        BookChapterInfoListEntity chapters = aes(call(cb -> NewApi.getBookChapterInfoList("3", 1, cb)), BookChapterInfoListEntity.class);
        assertEquals("4", chapters.getResult().getTotal_num());
        assertEquals("1", chapters.getResult().getData().get(3).getIs_vip());
    }

    @Test
    public void aBuildWithoutChannelMetaDataStillSendsItsRequests() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Clears the package's meta-data, so countChannel has no channel entry to read. An error
        // body starts with "error: " and would fail the exact comparison below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).applicationInfo.metaData = null;
        assertEquals("{\"result\":{\"status\":{\"code\":0,\"msg\":\"counted\"}}}",
                call(cb -> NewApi.countChannel(NewApi.COUNT_TYPE_ACTIVATE, cb)));
    }

    @Test
    public void rsaUtilsSendsNoPlainTextAndJoinsEachBlockOnce() throws Exception {
        // 100 chars of Chinese are more bytes than one RSA block holds
        assertNull(RSAUtils.splitStringByLength(new String(new char[150]).replace('\0', '\u4e66'), 100));
        // encryptString yields one Base64 RSA block, which the app's private key must open back to
        // the same bytes.
        String block = RSAUtils.encryptString("plain");
        RSAPrivateKey key = (RSAPrivateKey) RSAUtils.loadPrivateKey(RSAUtils.APP_PRIVATE_KEY_PKCS8);
        // Rebuilds the private key from its modulus and exponent as decimal strings, so this
        // checks that getPrivateKey and loadPrivateKey describe the same key.
        PrivateKey same = RSAUtils.getPrivateKey(key.getModulus().toString(), key.getPrivateExponent().toString());
        // The block is Base64-decoded first because decryptData takes raw block bytes; the plain
        // bytes are read as UTF-8.
        assertEquals("plain", new String(RSAUtils.decryptData(Base64Utils.decode(block), same), "UTF-8"));
        // a block that does not decrypt adds nothing
        assertEquals("plain", RSAUtils.decryptionJson(new JSONArray().put(block).put("AAAA")));
    }

    /** Sends a request as the app does and gives the answer's body. */
    private static String call(Consumer<StringCallback> request) {
        // A one-element array lets the anonymous callback store the answer, which a captured local
        // String could not, since captured locals must be effectively final.
        final String[] body = new String[1];
        request.accept(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                body[0] = s;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // An error is turned into a body so the wait below still ends; callers see a
                // string starting "error: " instead of a hang.
                body[0] = "error: " + e;
            }
        });
        // Blocks until either callback has run; without this the method would return null, because
        // the answer comes after request.accept returns.
        Await.until(() -> body[0] != null);
        return body[0];
    }

    private static <T> T rsa(String body, Class<T> type) throws Exception {
        // The RSA body is a JSON array of Base64 blocks; decryptionJson joins their plain text
        // into one JSON string for Gson.
        return new Gson().fromJson(RSAUtils.decryptionJson(new JSONArray(body)), type);
    }

    private static <T> T aes(String body, Class<T> type) throws Exception {
        // The AES body is a single encrypted string, decrypted as a whole.
        return new Gson().fromJson(AESUtils.Decrypt(body), type);
    }
}
