/*
 * Wraps each server endpoint the app calls in a static method that starts an HTTP POST through
 * OkGo and hands the response body to the caller's StringCallback, so no method returns a value.
 * Each URL is baseUrl plus an endpoint path, with app_key and company=2 in the query string. Most
 * methods build a key=value string led by device_id, adding user_id from AccountUtil where the
 * endpoint concerns the signed-in user. That string goes to RSAUtils.encryptString when it has at
 * most 100 characters, otherwise to RSAUtils.splitStringByLength with 100, and the result is sent
 * as a single form field named data. uploadImage and countChannel put their values in the URL
 * instead, and no state is kept beyond the base address and app key read when the class loads.
 */
package com.ralrotro.bookstore.api;

import android.net.Uri;

import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.RSAUtils;
import com.ralrotro.bookstore.util.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;

/**
 * 新接口
 */

public class NewApi {
    /**
     * Read once, when the class is first loaded: the bookstore.api system property replaces the
     * default address only if it is set before then, and setting it later has no effect. Endpoint
     * paths are appended with no separator, so any value given must end with a slash.
     */
    static String baseUrl = System.getProperty("bookstore.api", "https://api.bookstore.example/client/");//基础地址
    /**
     * Also runs during class initialization, so the first call into NewApi needs
     * App.getAppContext() to already return a context. If this line throws, the class fails to
     * initialize and no method here can be called afterwards.
     */
    static String appKey = App.getAppContext().getString(R.string.app_key);
    public static final String TAG = NewApi.class.getSimpleName();

    /**
     * These three constants are the values countChannel expects for its type argument; whatever
     * string is passed is placed into the request URL as given.
     */
    public static final String COUNT_TYPE_ORDER  = "order";//订单
    public static final String COUNT_TYPE_READ   = "read";//阅读
    public static final String COUNT_TYPE_ACTIVATE = "activate";//激活

    /**
     * 书籍列表搜索
     *
     * @param keyword  搜索关键字
     */
    public static void getSearchBookList(String keyword, StringCallback cb) {
        // Every list and detail method repeats this URL pattern; only the path segment after
        // baseUrl changes, and app_key and company stay in the query string.
        String url = baseUrl + "bookinfo/lists?app_key=" + appKey + "&company=2";
        // Typed values are URL-encoded, so a keyword holding '&' or '=' stays one field.
        String data = "device_id=" + Util.getUUID() + "&search_keywords=" + Uri.encode(keyword) + "&info_descr=1&info_appchapter=1";
        // This rule is shared by every method that sends a data field. A string of exactly 100
        // characters goes to encryptString; one of 101 goes to splitStringByLength(data, 100). The
        // length is measured after encoding, so a keyword that Uri.encode expands, such as
        // non-ASCII text, can push a short-looking search onto the split path.
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        // With a callback, OkGo's execute runs asynchronously: this method returns at once, and
        // the response or any failure is delivered to cb later.
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取免费精品书籍
     *
     * @param page 页码
     * @param cb   Callback
     */
    public static void getFreeBookList(int page, StringCallback cb) {
        String url = baseUrl + "bookinfo/lists?app_key=" + appKey + "&company=2";
        // Only page changes between calls. This request differs from getFinishedBookList only in
        // sending is_vip=0 where that method sends progress=1; both set info_descr and
        // info_appchapter to 1.
        String data = "device_id=" + Util.getUUID() + "&is_vip=0&info_descr=1&info_appchapter=1&page=" + page;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取完结书籍
     *
     * @param page 页码
     * @param cb   Callback
     */
    public static void getFinishedBookList(int page, StringCallback cb) {
        String url = baseUrl + "bookinfo/lists?app_key=" + appKey + "&company=2";
        // Paging works the same as in getFreeBookList: the caller passes the page number, and this
        // method keeps no record of which page was last fetched.
        String data = "device_id=" + Util.getUUID() + "&progress=1&info_descr=1&info_appchapter=1&page=" + page;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取书籍信息
     *
     * @param bookId 书籍id
     */
    public static void getBookinfo(String bookId, StringCallback cb) {
        String url = baseUrl + "bookinfo/one?app_key=" + appKey + "&company=2";
        // bookId is joined without encoding, so it must not contain & or =, or the server would
        // read extra fields. This request also sets info_category and info_renewal, which the list
        // endpoints leave out.
        String data = "device_id=" + Util.getUUID() + "&id=" + bookId + "&info_category=1&info_descr=1&info_appchapter=1&info_renewal=1";
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取男生书籍
     *
     * @param page 页码
     * @param cb   Callback
     */
    public static void getManList(int page, StringCallback cb) {
        // getManList and getWomanList build identical data and differ only in the path, manLists
        // or womanLists.
        String url = baseUrl + "bookinfo/manLists?app_key=" + appKey + "&company=2";
        String data = "device_id=" + Util.getUUID() + "&info_descr=1&info_appchapter=1&page=" + page;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取女生书籍
     *
     * @param page 页码
     * @param cb   Callback
     */
    public static void getWomanList(int page, StringCallback cb) {
        String url = baseUrl + "bookinfo/womanLists?app_key=" + appKey + "&company=2";
        String data = "device_id=" + Util.getUUID() + "&info_descr=1&info_appchapter=1&page=" + page;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取书籍分享地址
     *
     * @param bookId 书籍id
     */
    public static void getShareUrl(String bookId, StringCallback cb) {
        String url = baseUrl + "bookinfo/share?app_key=" + appKey + "&company=2";
        // The data holds only device_id and id. It stays under 100 characters, and so goes to
        // encryptString, while the device id plus bookId total at most 86 characters (100 minus
        // the 14 characters of "device_id=" and "&id=").
        String data = "device_id=" + Util.getUUID() + "&id=" + bookId;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取分类列表
     *
     * @param cb Callback
     */
    public static void getCategoryList(StringCallback cb) {
        String url = baseUrl + "bookinfo/flCates?app_key=" + appKey + "&company=2";
        // "device_id=" is 10 characters, so this data takes the encryptString branch unless
        // Util.getUUID() returns more than 90 characters. getBoutique, getBookshelfRecommend,
        // getBookinfoRecommend and getBanner send this same data.
        String data = "device_id=" + Util.getUUID();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取分类下面的列表
     *
     * @param categoryId   a550
     * @param page         1
     * @param cb           cb
     */
    public static void getCategoryBookList(String categoryId,int page, int progress, StringCallback cb) {
        String url = baseUrl + "bookinfo/bookLists?app_key=" + appKey + "&company=2";
        // This overload adds progress between the info_ flags and page. categoryId is sent under
        // the field name series_id.
        String data = "device_id=" + Util.getUUID() + "&series_id=" + categoryId + "&info_descr=1&info_appchapter=1&progress=" + progress + "&page=" + page;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取分类下面的列表
     *
     * @param categoryId a550
     * @param page       0
     * @param cb         cb
     */
    public static void getCategoryBookList(String categoryId, int page, StringCallback cb) {
        String url = baseUrl + "bookinfo/bookLists?app_key=" + appKey + "&company=2";
        // This overload leaves progress out of the data altogether instead of sending a default,
        // so the server sees no progress field at all.
        String data = "device_id=" + Util.getUUID() + "&series_id=" + categoryId + "&info_descr=1&info_appchapter=1&page=" + page;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }
    /**
     * 精品页推荐
     *
     * @param cb Callback
     */
    public static void getBoutique(StringCallback cb) {
        // Recommendation endpoints take only the device id. A response that differs for a
        // signed-in user cannot come from this request, because it carries no user_id.
        String url = baseUrl + "recommend/dtIndex?app_key=" + appKey + "&company=2";
        String data = "device_id=" + Util.getUUID();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 书架精品推荐
     *
     * @param cb Callback
     */
    public static void getBookshelfRecommend(StringCallback cb) {
        String url = baseUrl + "recommend/bookshelf?app_key=" + appKey + "&company=2";
        String data = "device_id=" + Util.getUUID();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 书籍详情书籍推荐
     *
     * @param cb Callback
     */
    public static void getBookinfoRecommend(StringCallback cb) {
        String url = baseUrl + "recommend/xqTuijina?app_key=" + appKey + "&company=2";
        String data = "device_id=" + Util.getUUID();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 轮播图推荐
     *
     * @param cb Callback
     */
    public static void getBanner(StringCallback cb) {
        String url = baseUrl + "recommend/getBanner?app_key=" + appKey + "&company=2";
        String data = "device_id=" + Util.getUUID();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 精品页专题推荐
     *
     * @param topicId 专题id
     * @param cb      Callback
     */
    public static void getZhuanti(String topicId, StringCallback cb) {
        String url = baseUrl + "recommend/zhuanti?app_key=" + appKey + "&company=2";
        // topicId is sent last, as zt_id, without encoding. Unlike most list calls, this request
        // asks for info_category and info_descr rather than info_appchapter.
        String data = "device_id=" + Util.getUUID() + "&info_descr=1&info_category=1&zt_id=" + topicId;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取章节内容
     *
     * @param bookId    书籍id
     * @param chapterId 章节id
     * @param cb        Callback
     */
    public static void getBookChapterContent(String bookId, String chapterId, StringCallback cb) {
        String url = baseUrl + "bookchaptercontent/one?app_key=" + appKey + "&company=2";
        // Both ids are joined unencoded and no user_id is sent, so the request identifies only the
        // device, book and chapter.
        String data = "device_id=" + Util.getUUID() + "&book_id=" + bookId + "&chapter_id=" + chapterId;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取章节列表
     *
     * @param bookId    书籍id
     * @param page      页码
     * @param cb        Callback
     */
    public static void getBookChapterInfoList(String bookId, int page, StringCallback cb) {
        String url = baseUrl + "bookchapterinfo/lists?app_key=" + appKey + "&company=2";
        // num=2000 is fixed, and page still selects which block of chapters comes back.
        // AccountUtil.getUserId() is read at call time, so the request reflects whichever account
        // is active at that moment.
        String data = "device_id=" + Util.getUUID() + "&book_id=" + bookId + "&user_id=" + AccountUtil.getUserId() + "&page=" + page + "&num=2000";
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 添加书籍到书架
     *
     * @param bookId    书籍id
     * @param cb        Callback
     */
    public static void addBookshelf(String bookId, StringCallback cb) {
        String url = baseUrl + "bookshelf/add?app_key=" + appKey + "&company=2";
        // The book here is sent as book_id, while delBookshelf sends its argument as books.
        String data = "device_id=" + Util.getUUID() + "&book_id=" + bookId + "&user_id=" + AccountUtil.getUserId();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 从书架删除书籍
     *
     * @param books 书籍id
     * @param cb    Callback
     */
    public static void delBookshelf(String books, StringCallback cb) {
        String url = baseUrl + "bookshelf/del?app_key=" + appKey + "&company=2";
        // books is passed as given under the field name books. Any separator used to join several
        // ids is decided by the caller, since this method does not build or check it.
        String data = "device_id=" + Util.getUUID() + "&books=" + books + "&user_id=" + AccountUtil.getUserId();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取用户书架列表
     *
     * @param cb Callback
     */
    public static void getBookshelfList(StringCallback cb) {
        String url = baseUrl + "bookshelf/lists?app_key=" + appKey + "&company=2";
        // The bookshelf is looked up by the current user_id together with the device id. It is not
        // cached here, so each call makes a fresh request.
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 用户添加
     *
     * @param nickname  昵称
     * @param cellphone 手机号码
     * @param cb        Callback
     */
    public static void userAdd(String nickname, String cellphone, StringCallback cb) {
        String url = baseUrl + "user/add?app_key=" + appKey + "&company=2";
        // nickname and cellphone are joined unencoded, unlike updateUserNickname, which encodes
        // its nickname.
        String data = "device_id=" + Util.getUUID() + "&nickname=" + nickname + "&cellphone=" + cellphone;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 用户登录
     *
     * @param cellphone 用户手机号码
     * @param password  密码
     * @param cb        Callback
     */
    public static void login(String cellphone, String password, StringCallback cb) {
        String url = baseUrl + "user/devicelogin?app_key=" + appKey + "&company=2";
        // The fixed text of this string, without the device id, phone and password, is already 107
        // characters, so login always takes the splitStringByLength branch. cellphone and password
        // are joined as given.
        String data = "device_id=" + Util.getUUID() + "&cellphone=" + cellphone + "&password=" + password + "&info_user_level=1&info_user_point=1&info_account=1&info_year=1&info_month=1";
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 检测付费章节价格
     *
     * @param bookId    书籍id
     * @param chapterId 章节id
     * @param cb        Callback
     */
    public static void checkChapterPrice(String bookId, String chapterId, StringCallback cb) {
        String url = baseUrl + "user/bookpay?app_key=" + appKey + "&company=2";
        // checkChapterPrice and payChapter post the same fields to user/bookpay. Only _check_price
        // tells them apart: it is 1 here and 0 in payChapter.
        String data = "device_id=" + Util.getUUID() + "&id=" + bookId + "&chapter_id=" + chapterId + "&user_id=" + AccountUtil.getUserId() + "&_check_price=1";
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 付费章节
     *
     * @param bookId    书籍id
     * @param chapterId 章节id
     * @param cb        Callback
     */
    public static void payChapter(String bookId, String chapterId, StringCallback cb) {
        String url = baseUrl + "user/bookpay?app_key=" + appKey + "&company=2";
        // Identical to checkChapterPrice apart from _check_price=0. Any change to one method's
        // fields should be matched in the other so the pair stays consistent.
        String data = "device_id=" + Util.getUUID() + "&id=" + bookId + "&chapter_id=" + chapterId + "&user_id=" + AccountUtil.getUserId() + "&_check_price=0";
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }


    /**
     * 获取校验码
     *
     * @param phone 手机号码
     */
    public static void getVerifyCode(String phone, StringCallback cb) {
        String url = baseUrl + "user/send?app_key=" + appKey + "&company=2";
        // This endpoint takes the number under phone, while getUserExist and login use cellphone.
        // The field name has to match each endpoint.
        String data = "device_id=" + Util.getUUID() + "&phone=" + phone;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 设置用户密码
     *
     * @param phone    手机号
     * @param code     校验码
     * @param password 密码
     * @param cb       Callback
     */
    public static void setPassword(String phone, String code, String password, StringCallback cb) {
        String url = baseUrl + "user/verify?app_key=" + appKey + "&company=2";
        // Only password is encoded here; phone and code are joined as given. platform is fixed at
        // 81, and channel comes from Util.getChannelCode() on each call. The fixed text totals 54
        // characters before the values are added.
        String data = "device_id=" + Util.getUUID() + "&phone=" + phone + "&code=" + code + "&password=" + Uri.encode(password) + "&platform=81&channel=" + Util.getChannelCode();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 判断用户是否存在
     *
     * @param cellphone 手机号码
     * @param cb        Callback
     */
    public static void getUserExist(String cellphone, StringCallback cb) {
        String url = baseUrl + "user/userExist?app_key=" + appKey + "&company=2";
        // This request sends no user_id, so it can be made before any account is signed in.
        String data = "device_id=" + Util.getUUID() + "&cellphone=" + cellphone;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取用户金币数
     *
     * @param cb Callback
     */
    public static void getCoin(StringCallback cb) {
        String url = baseUrl + "user/getCoin?app_key=" + appKey + "&company=2";
        // getCoin, checkIn, consumeList and getOrderList all send exactly device_id and user_id,
        // and differ only in path.
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 阅读历史列表
     *
     * @param page 页码
     * @param cb   Callback
     */
    public static void getReadLists(int page, StringCallback cb) {
        String url = baseUrl + "user/readLists?app_key=" + appKey + "&company=2";
        // page is appended last. A page number that is zero or negative is sent unchanged, because
        // nothing here checks it.
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId() + "&page=" + page;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 绑定用户
     *
     * @param bindCate 绑定类型
     * @param openid   openid
     * @param cb       Callback
     */
    public static void userBind(String bindCate, String openid, StringCallback cb) {
        String url = baseUrl + "user/bind?app_key=" + appKey + "&company=2";
        // bindCate and openid are joined unencoded after user_id.
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId() + "&bind_cate=" + bindCate + "&openid=" + openid;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 用户绑定手机号
     *
     * @param cellphone 手机号码
     * @param code      验证码
     * @param password  密码
     * @param cb        Callback
     */
    public static void bindPhone(String cellphone, String code, String password, StringCallback cb) {
        String url = baseUrl + "user/bindCellPhone?app_key=" + appKey + "&company=2";
        // Only password is encoded. The fixed text is 46 characters before the user id, phone,
        // code and password are added, so a typical call goes through splitStringByLength.
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId() + "&cellphone=" + cellphone + "&code=" + code + "&password=" + Uri.encode(password);
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 用户签到
     *
     * @param cb Callback
     */
    public static void checkIn(StringCallback cb) {
        String url = baseUrl + "user/userSign?app_key=" + appKey + "&company=2";
        // Each call sends a new request; this method does not track whether a sign-in has already
        // been made today.
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 上传头像
     *
     * @param file 文件
     * @param cb   StringCallback
     */
    public static void uploadImage(File file, StringCallback cb) {
        // Unlike the other methods, the device and user ids go in the query string and nothing
        // passes through RSAUtils. Adding a File through params makes OkGo send a multipart body
        // with the image in a field named file.
        String url = baseUrl + "user/uploadImage?app_key=" + appKey + "&company=2&device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId();
        OkGo.<String>post(url).params("file", file).execute(cb);
    }

    /**
     * 修改用户信息
     *
     * @param sex 性别
     * @param cb  StringCallback
     */
    public static void updateUserSex(String sex, StringCallback cb) {
        String url = baseUrl + "user/personInfo?app_key=" + appKey + "&company=2";
        // updateUserSex and updateUserNickname share the user/personInfo endpoint, each sending
        // only the one field it changes. sex is sent unencoded.
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId() + "&sex=" + sex;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 修改用户信息
     *
     * @param nickname 昵称
     * @param cb       StringCallback
     */
    public static void updateUserNickname(String nickname, StringCallback cb) {
        String url = baseUrl + "user/personInfo?app_key=" + appKey + "&company=2";
        // nickname is encoded, so characters such as & or spaces in a name do not split the field.
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId() + "&nickname=" + Uri.encode(nickname);
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 微信登录
     *
     * @param nickname   昵称
     * @param headimgurl 用户头像
     * @param unionid    unionid
     * @param cb         StringCallback
     */
    public static void wechatLogin(String unionid, String nickname, String headimgurl, StringCallback cb) {
        String url = baseUrl + "user/wxLogin?app_key=" + appKey + "&company=2";
        // The argument order is unionid, nickname, headimgurl. nickname and headimgurl are encoded
        // because they can hold arbitrary text and URL characters; unionid is joined as given.
        String data = "device_id=" + Util.getUUID() + "&unionid=" + unionid + "&platform=81&nickname=" + Uri.encode(nickname) + "&headimgurl=" + Uri.encode(headimgurl) + "&channel=" + Util.getChannelCode();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * QQ登录
     *
     * @param nickname   昵称
     * @param headimgurl 用户头像
     * @param unionid    unionid
     * @param cb         StringCallback
     */
    public static void qqLogin(String unionid, String nickname, String headimgurl, StringCallback cb) {
        String url = baseUrl + "user/qqLogin?app_key=" + appKey + "&company=2";
        // Builds the same fields as wechatLogin, including platform=81 and the channel code. Only
        // the path, user/qqLogin, differs.
        String data = "device_id=" + Util.getUUID() + "&unionid=" + unionid + "&platform=81&nickname=" + Uri.encode(nickname) + "&headimgurl=" + Uri.encode(headimgurl) + "&channel=" + Util.getChannelCode();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     *  获取充值消费记录
     * @param cb     StringCallback
     */
    public static void consumeList(StringCallback cb) {
        String url = baseUrl + "user/consumeLists?app_key=" + appKey + "&company=2";
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     *  获取个人信息
     * @param cb     StringCallback
     */
    public static void getUserInfo(StringCallback cb) {
        String url = baseUrl + "user/userInfoByUserId?app_key=" + appKey + "&company=2";
        // This request adds info_user_level and info_user_point, as login does, but leaves out
        // login's account, year and month flags. The fixed text is 55 characters.
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId() + "&info_user_level=1&info_user_point=1";
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 批量处理书籍
     *
     * @param books 书籍id
     * @param cb       StringCallback
     */
    public static void batchConsume(String books, StringCallback cb) {
        String url = baseUrl + "user/batchConsume?app_key=" + appKey + "&company=2";
        // The books argument is sent under the field name book_id, unlike delBookshelf, which
        // sends its argument as books.
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId()+ "&book_id=" + books;
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取充值套餐列表
     *
     * @param cb       StringCallback
     */
    public static void getOrderList( StringCallback cb) {
        String url = baseUrl + "order/lists?app_key=" + appKey + "&company=2";
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 支付宝同步通知
     *
     * @param response 支付结果
     * @param sign     签名
     * @param signType 签名类型
     * @param cb       StringCallback
     */
    public static void alipaySynchronousNotify(String response,String sign,String signType, StringCallback cb) {
        // This method carries the payment result back to the server after the client receives it,
        // along with the current user's id.
        String url = baseUrl + "alipay/synchronousNotify?app_key=" + appKey + "&company=2";
        // response, sign and signType follow user_id, URL-encoded as typed values are. Payment
        // results are long enough that this call normally takes the split path.
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId()+"&response="+Uri.encode(response)+"&sign="+Uri.encode(sign)+"&sign_type="+Uri.encode(signType);
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取微信预付订单号
     *
     * @param money    充值金额
     * @param platform 充值平台
     * @param cb       StringCallback
     */
    public static void getWechatPrepayOrder(String money, String platform, StringCallback cb) {
        String url = baseUrl + "wxpay/getPrePayOrder?app_key=" + appKey + "&company=2";
        // Money and platform are passed as strings and joined unencoded. The fixed text totals 45
        // characters before the values are added.
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId() + "&platform=" + platform + "&money=" + money + "&channel=" + Util.getChannelCode();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }

    /**
     * 获取支付宝预付订单号
     *
     * @param money    充值金额
     * @param platform 充值平台
     * @param cb       StringCallback
     */
    public static void getAlipayPrepayOrder(String money, String platform, StringCallback cb) {
        String url = baseUrl + "alipay/getPrePayOrder?app_key=" + appKey + "&company=2";
        // Builds the same fields as getWechatPrepayOrder; only the path, under alipay instead of
        // wxpay, differs.
        String data = "device_id=" + Util.getUUID() + "&user_id=" + AccountUtil.getUserId() + "&platform=" + platform+ "&money=" + money  + "&channel=" + Util.getChannelCode();
        String param = data.length() <= 100 ? RSAUtils.encryptString(data) : RSAUtils.splitStringByLength(data, 100);
        OkGo.<String>post(url).params("data", param).execute(cb);
    }


    /**
     * 渠道统计（参数直接拼接在地址上，不加密）
     *
     * @param type 统计类型 ：order 下单，read 阅读，activate 激活
     * @param cb   StringCallback
     */
    public static void countChannel(String type, StringCallback cb){
        // These values are joined straight into the URL instead of a data field, so none of them
        // passes through RSAUtils. company=2 appears both here and in the base query.
        String data = "device_id=" + Util.getUUID() +"&platform=81&company=2&channel_id=" + Util.getChannelCode() + "&type=" + type;
        // The POST is sent with no body parameters; everything, including type, travels in the
        // URL.
        OkGo.<String>post(baseUrl + "util/countChannel?app_key=" + appKey + "&company=2&" + data).execute(cb);
    }
}
