// Replacement of the bookstore server that com.ralrotro.bookstore.api.NewApi talks to
// (bookstore.api = http://127.0.0.1:18081/client/). It answers every NewApi endpoint from the books
// shipped in BOOKS below and from the state the requests build in memory: users registered with
// verify codes and passwords, shelves, read history, check-ins, coins, orders and purchases.
// Requests carry their fields as "a=b&c=d" text, RSA-encrypted with the server's public key in the
// form field "data" (Base64 blocks joined by ';'). Each answer comes in the form its caller parses:
// plain JSON, RSA blocks (a JSON array of Base64 blocks, encrypted with the public key and read by
// RSAUtils.decryptionJson with the private half) or AES text (AESUtils.Decrypt). The key pair and
// the AES key were made for this server (see README). Verify codes go to no phone: the server logs
// them and lastVerifyCode(phone) gives them. Payments are only credited when the app reports a paid
// Alipay order, which the payment stand-ins never do unless a test sets them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class BookstoreServer {
    /** The port of bookstore.api; 18081 unless a run points the app elsewhere. */
    public static final int PORT = URI.create(baseUrl()).getPort();

    /** Status codes the app's callers check. */
    static final int OK = 0, CODE_EMPTY = 11063, CODE_WRONG = 11064, NO_USER = 11066,
            NO_MONEY = 11069, NOT_LOGGED_IN = 11077, ON_SHELF = 11089, CHECKED_IN = 11094,
            PHONE_USED = 11114, ORDER_DONE = 11125, NEED_PURCHASE = 12000;
    /** Codes of this server's own, which no caller tells apart from other failures. */
    static final int BAD_REQUEST = 10001, WRONG_PASSWORD = 11065;

    static final int CHAPTER_PRICE = 10;
    static final int CHECKIN_COINS = 20, CHECKIN_POINTS = 10;
    static final int COINS_PER_YUAN = 100;
    static final int PAGE_SIZE = 10;
    /** A series' book list comes in pages of 15, as BookListActivity's load more expects. */
    static final int SERIES_PAGE_SIZE = 15;

    /** The private half (PKCS#8) of RSAUtils.SYS_PUBLIC_KEY, which is PUBLIC_KEY. */
    static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBANphFTLnw10iZ6UX"
            + "2dYHaoI6gvmAS4yqswTFbpkGtfjiDDBNNRZD8YUMDcuukurXV9WVK0n2siihTYV4QbH2TAFs+Mgp5FvkouNTge00"
            + "ihrjvxfkxGb41Ko/f8bgh2GUthX2gaHCI5avWTn1zkae/GyxQNc58V21mEJ1q08LroO/AgMBAAECgYBQCPKvBHf6"
            + "Y0ifHh2tLmyfq/ginx2RQWJ45i8BkI8S1y3mafWB4oba3y8TLjkULrY3RgNmiS6Ea5Gw0AEryvvRgDbnSUL2IeUq"
            + "bND2sCtCLdqoTuSwW2tepdcEhTRHnhwpFLqrNn1I4EHxiWtQEbPT9YG80bC81vwzqD6/qMISoQJBAP1rhzAMsfGA"
            + "jYgNVuuXLZKdgdROJG5GqnNCuvFv+Veewb42i4RANeY85pPDfJHPMJ4Uu7R3j06/jORx9tK8zc8CQQDcmjruVDN5"
            + "cilvdck62UIfjQT3zIDu79HZExTSD4AsQOTf4s6w/eRQIYovCJEwjW3FSQJXk1Z0/VL2lxA99NcRAkEA79/iXNcH"
            + "cENwtIF77xBwcMFqbN1ymneFTAi0D2kgKZH6beQPd6WX31FyKBf4R8RIjrmtWwt4uN+Tq4E8Uwmn/QJAXds0lW+3"
            + "ksUSgfyACAylSF0sLu2QMZhRFOU8Z372zl0xw1txCvaKa9lJPGeNtjWF7Xj5iR8DmrSo1odA/ssrsQJBAK7WRzc2"
            + "sn0poelbiqXiG3KqMDOK6LcN4aXG/tZ+e9w2zm7nbsxvmzRIItAljs7Bvn+oFcdnX/oYbbPAYg78l9s=";
    static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDaYRUy58NdImelF9nWB2qCOoL5"
            + "gEuMqrMExW6ZBrX44gwwTTUWQ/GFDA3LrpLq11fVlStJ9rIooU2FeEGx9kwBbPjIKeRb5KLjU4HtNIoa478X5MRm"
            + "+NSqP3/G4IdhlLYV9oGhwiOWr1k59c5GnvxssUDXOfFdtZhCdatPC66DvwIDAQAB";
    /** Shared with AESUtils.AES_KEY. */
    static final String AES_KEY = "c58e21cdd3d11fba";
    static final String WECHAT_APP_ID = "wx0bookstore0local", WECHAT_PARTNER_ID = "1900000109",
            WECHAT_SIGN_KEY = "bookstore-local-wechat-sign-key", ALIPAY_APP_ID = "2016000000000001";

    /**
     * The shipped catalogue: categories (series) by reader group, books with their chapters (the
     * first "free" chapters of a book cost nothing, later ones are VIP), the featured sections,
     * the shelf and detail-page recommendations, the banner and the topics.
     */
    static final String BOOKS = """
        {"categories": [
          {"id": "1", "name": "Fantasy", "group": "male"},
          {"id": "2", "name": "Urban", "group": "male"},
          {"id": "6", "name": "Mystery", "group": "male"},
          {"id": "3", "name": "Romance", "group": "female"},
          {"id": "4", "name": "Historical", "group": "female"},
          {"id": "5", "name": "Campus", "group": "female"}],
         "books": [
          {"id": "1", "name": "The Lantern Keeper", "author": "Lin Moyu", "series": "1", "progress": "1", "free": 2,
           "keywords": "lantern,magic,mountain",
           "summary": "A boy who tends the last lantern of a mountain village learns that its flame keeps a sleeping storm in chains.",
           "chapters": [
            ["The Last Lantern", "Every evening Ayan climbed the hundred steps to the shrine and fed the lantern a spoon of oil. The villagers said the flame had burned for three hundred years. Nobody told him what would happen if it went out.\\nHis grandmother had kept the lantern before him, and her mother before her, and none of them had ever missed an evening.\\nIn spring the steps were slippery with moss, in summer the stone was warm under his bare feet, and in autumn the maples dropped red leaves into the oil cup, which he picked out one by one with a bamboo pin.\\nWinter was the hardest. Snow filled the steps to his knees, and the wind came down from the peaks so hard that he had to climb the last twenty steps on his hands.\\nHe carried the oil in a clay jar tied inside his coat so it would not freeze, and he counted the steps aloud, because his grandmother had told him that a keeper who lost count would lose his way.\\nOnce, when he was eight, he had asked her why the lantern mattered. She had looked up at the mountain for a long time and said only that some things are easier to keep burning than to light again.\\nHe had not understood her then. He understood her a little better now, standing in the shrine with the small flame between his hands, listening to the mountain breathe.\\nBelow him the village lights went out one by one, the baker's first and the schoolteacher's last, until only the lantern was left, a single yellow point in the whole dark valley.\\nHe sat with his back against the shrine wall and waited, as he did every night, until the flame stood straight and still, and then he went down the hundred steps to bed."],
            ["Wind from the North", "On the night of the first frost the flame leaned south, although no wind was blowing. Ayan shielded it with his coat and heard, far above the peaks, something large turn over in its sleep."],
            ["The Keeper's Book", "Under the lantern's stone base he found a book bound in fish skin. Each page held the name of a keeper before him. The last page was blank except for his own name, already written."],
            ["Storm in Chains", "When the storm woke, it did not rage. It asked politely to be let go. Ayan kept the lantern burning until dawn, and by morning the storm had fallen asleep again, muttering about patience."]]},
          {"id": "2", "name": "Night Shift at Harbor Road", "author": "Chen Yao", "series": "2", "progress": "0", "free": 2,
           "keywords": "city,night,convenience store",
           "summary": "A night clerk at a harbor convenience store keeps a notebook of the strange and kind customers who come in after midnight.",
           "chapters": [
            ["Midnight Customers", "At two in the morning a fisherman bought seventeen lemons and paid in coins still wet from the sea. Xu wrote it down in her notebook, under the heading Things Nobody Will Believe."],
            ["The Umbrella Returns", "A woman returned an umbrella she had borrowed eleven years ago. She apologised for the delay and bought a coffee. The umbrella still had the store's old logo on its handle."],
            ["Power Cut", "When the lights on Harbor Road went out, the customers did not leave. They sat on the floor between the shelves and told each other where they had been going when the dark came."]]},
          {"id": "3", "name": "The Clock That Ran Backwards", "author": "Gu Shen", "series": "6", "progress": "1", "free": 2,
           "keywords": "clock,detective,old town",
           "summary": "In an old riverside town a watchmaker's clock begins to run backwards, and each hour it loses brings back a secret the town had buried.",
           "chapters": [
            ["Tick, Then Tock", "The clock in Master Wen's window ran backwards on a Tuesday. By Wednesday the baker remembered a debt he had forgotten, and the mayor remembered a promise he had broken."],
            ["The Apprentice", "Wen's apprentice, Lu, swore she had not touched the clock. She showed the detective her hands, clean except for a silver smear of oil that did not come from any clock in the shop."],
            ["Silver Oil", "The oil came from the town hall tower, whose great clock had stopped thirty years ago, on the night the old bridge fell. Someone had been oiling it in secret ever since."],
            ["Midnight Strikes", "At midnight both clocks struck together. The detective counted thirteen strokes, and when the last one faded the whole town knew who had cut the bridge ropes."]]},
          {"id": "4", "name": "Letters Across the River", "author": "Su Wanqing", "series": "3", "progress": "0", "free": 2,
           "keywords": "letters,river,first love",
           "summary": "Two strangers on opposite banks of a river trade letters in a floating tea tin, each unaware of who the other is.",
           "chapters": [
            ["A Tin on the Water", "Qiao found the tea tin caught in the reeds. Inside was a letter asking whoever found it to describe the colour of the sky on their side of the river."],
            ["The Colour of the Sky", "She wrote that the sky was the grey of a pigeon's wing, then tore it up and wrote that it was the blue of a letter not yet answered. She sent the second one."],
            ["The Ferry", "On the day the ferry started running again, two people stood at the rail holding the same kind of tea tin, both pretending not to notice the other."]]},
          {"id": "5", "name": "The Embroidered Seal", "author": "Ning Xi", "series": "4", "progress": "1", "free": 2,
           "keywords": "palace,embroidery,seal",
           "summary": "A palace embroiderer finds that the imperial seal she was ordered to stitch onto a banner has one stroke too many.",
           "chapters": [
            ["One Stroke Too Many", "Mei counted the strokes three times by lamplight. The seal on the pattern had one stroke more than the seal on the emperor's letters. Either the pattern was wrong, or the letters were."],
            ["The Steward", "The steward who had brought the pattern smiled too widely when she asked about it. He said the pattern came from the highest office, and that embroiderers should not count."],
            ["Thread and Ink", "Mei stitched the banner exactly as ordered, but in the lining she sewed the true seal in white thread on white silk, where only someone who knew to look would find it."]]},
          {"id": "6", "name": "Summer of the Paper Kites", "author": "He Tian", "series": "5", "progress": "1", "free": 3,
           "keywords": "school,summer,kites,friendship",
           "summary": "Four classmates spend their last summer before graduation building kites from old exam papers.",
           "chapters": [
            ["Old Exam Papers", "Nobody wanted the mock exam papers anymore, so Jun folded the first one into a kite. It flew badly, but it flew, and the question about triangles fluttered over the playground."],
            ["The Kite Club", "By the second week there were four of them, a roll of tape, and a rule that every kite had to carry the hardest question each of them had got wrong."],
            ["Last Flight", "On the last evening they let all the kites go at once. The wrong answers drifted over the river and none of them ever found out where they landed."]]},
          {"id": "7", "name": "Room 3-2: The New Desk", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "Room 3-2 gets a transfer student who brings her own desk, carried up four flights of stairs.", "chapters": [["The New Desk", "Room 3-2 gets a transfer student who brings her own desk, carried up four flights of stairs."]]},
          {"id": "8", "name": "Room 3-2: Lunch Money", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "Somebody leaves a coin on every desk before the first bell, and nobody admits to it.", "chapters": [["Lunch Money", "Somebody leaves a coin on every desk before the first bell, and nobody admits to it."]]},
          {"id": "9", "name": "Room 3-2: The Broken Clock", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "The classroom clock stops at 10:14, and the class votes to keep it that way.", "chapters": [["The Broken Clock", "The classroom clock stops at 10:14, and the class votes to keep it that way."]]},
          {"id": "10", "name": "Room 3-2: Sports Day", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "Room 3-2 loses the relay by a shoe, which is still on the roof of the gym.", "chapters": [["Sports Day", "Room 3-2 loses the relay by a shoe, which is still on the roof of the gym."]]},
          {"id": "11", "name": "Room 3-2: Exam Week", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "Four students form a study group that studies everything except the exam.", "chapters": [["Exam Week", "Four students form a study group that studies everything except the exam."]]},
          {"id": "12", "name": "Room 3-2: The Photograph", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "A class photo from thirty years ago shows a student nobody can name.", "chapters": [["The Photograph", "A class photo from thirty years ago shows a student nobody can name."]]},
          {"id": "13", "name": "Room 3-2: Rainy Season", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "The roof leaks over the third row, so the third row learns to sit in buckets.", "chapters": [["Rainy Season", "The roof leaks over the third row, so the third row learns to sit in buckets."]]},
          {"id": "14", "name": "Room 3-2: The School Cat", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "A cat attends every maths lesson and is the only one who never fails a quiz.", "chapters": [["The School Cat", "A cat attends every maths lesson and is the only one who never fails a quiz."]]},
          {"id": "15", "name": "Room 3-2: Night Study", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "The janitor finds the lights of Room 3-2 on at midnight, and the room empty.", "chapters": [["Night Study", "The janitor finds the lights of Room 3-2 on at midnight, and the room empty."]]},
          {"id": "16", "name": "Room 3-2: Cultural Festival", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "The class play is a disaster until the curtain falls on the head teacher.", "chapters": [["Cultural Festival", "The class play is a disaster until the curtain falls on the head teacher."]]},
          {"id": "17", "name": "Room 3-2: Letters to Ourselves", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "Each student writes a letter to be opened in ten years; one opens early.", "chapters": [["Letters to Ourselves", "Each student writes a letter to be opened in ten years; one opens early."]]},
          {"id": "18", "name": "Room 3-2: The Substitute", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "A substitute teacher teaches for a week and leaves no name in the register.", "chapters": [["The Substitute", "A substitute teacher teaches for a week and leaves no name in the register."]]},
          {"id": "19", "name": "Room 3-2: Winter Break", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "The class keeps a shared notebook over the holidays that comes back full.", "chapters": [["Winter Break", "The class keeps a shared notebook over the holidays that comes back full."]]},
          {"id": "20", "name": "Room 3-2: The Rooftop", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "The rooftop is forbidden, which is why everyone in Room 3-2 has been there.", "chapters": [["The Rooftop", "The rooftop is forbidden, which is why everyone in Room 3-2 has been there."]]},
          {"id": "21", "name": "Room 3-2: Graduation Rehearsal", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "The rehearsal goes perfectly, so the real graduation cannot possibly.", "chapters": [["Graduation Rehearsal", "The rehearsal goes perfectly, so the real graduation cannot possibly."]]},
          {"id": "22", "name": "Room 3-2: The Last Bell", "author": "He Tian", "series": "5", "progress": "0", "free": 1, "keywords": "school,class,room 3-2", "summary": "On the last day, Room 3-2 rings the old bell one more time, for the cat.", "chapters": [["The Last Bell", "On the last day, Room 3-2 rings the old bell one more time, for the cat."]]}],
         "sections": [
          {"title": "Today's Hot", "books": ["1", "3", "4", "2"]},
          {"title": "Editor's Picks", "books": ["1", "4", "3", "5", "2", "6"]},
          {"title": "For Him", "books": ["1", "2", "3"]},
          {"title": "For Her", "books": ["4", "5", "6"]},
          {"title": "Finished Stories", "books": ["1", "3", "5", "6"]}],
         "shelf": ["1", "4", "3", "6"],
         "recommend": ["3", "5", "2", "6", "1", "4"],
         "banners": [{"book": "1"}, {"topic": "1"}, {"book": "4"}],
         "topics": [{"id": "1", "title": "Stories for a Rainy Night",
           "desc": "Short mysteries and quiet wonders to read by lamplight.", "books": ["3", "1", "2"]}]}
        """;

    static final class User {
        String id, nickname, cellphone = "", password = "", sex = "2", avatar = "", qqOpenid = "",
                wxOpenid = "", lastCheckin = "";
        int coin, points, shelfVersion;
        final Set<String> shelf = new LinkedHashSet<>();
        final Set<String> bought = new LinkedHashSet<>();
        final Map<String, String> reads = new LinkedHashMap<>();
        final List<JsonObject> spending = new ArrayList<>();

        JsonObject json() {
            return obj("id", id, "nickname", nickname, "cellphone", cellphone, "sex", sex,
                    "avatar", avatar, "qq_openid", qqOpenid, "wx_openid", wxOpenid,
                    "info_account", obj("coin", String.valueOf(coin)),
                    "info_user_level", obj("name", "Lv" + (1 + points / 100),
                            "chapter_price", String.valueOf(CHAPTER_PRICE)),
                    "info_user_point", obj("point_num", String.valueOf(points)));
        }
    }

    static final class Order {
        String id, userId, payMode, created;
        int coin;
        boolean paid;
    }

    static final JsonObject catalogue = JsonParser.parseString(BOOKS).getAsJsonObject();
    static final Map<String, JsonObject> categories = new LinkedHashMap<>();
    static final Map<String, JsonObject> books = new LinkedHashMap<>();
    /** Chapter models by chapter id ("101" is book 1's first chapter), and their texts. */
    static final Map<String, JsonObject> chapters = new HashMap<>();
    static final Map<String, String> texts = new HashMap<>();

    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> verifyCodes = new HashMap<>();
    static final Map<String, Order> orders = new LinkedHashMap<>();
    static final Map<String, Integer> channelCounts = new HashMap<>();
    static final Map<String, byte[]> avatars = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    static int nextUserId = 10001, nextOrderId = 1;

    static {
        for (JsonElement c : catalogue.getAsJsonArray("categories")) {
            categories.put(str(c, "id"), c.getAsJsonObject());
        }
        for (JsonElement e : catalogue.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            JsonArray models = new JsonArray();
            int words = 0;
            JsonArray given = b.getAsJsonArray("chapters");
            for (int i = 0; i < given.size(); i++) {
                String id = String.valueOf(Integer.parseInt(str(b, "id")) * 100 + i + 1);
                String text = given.get(i).getAsJsonArray().get(1).getAsString();
                JsonObject model = obj("id", id, "book_id", str(b, "id"),
                        "title", given.get(i).getAsJsonArray().get(0).getAsString(),
                        "words", String.valueOf(text.length()),
                        "is_vip", i < b.get("free").getAsInt() ? "0" : "1");
                chapters.put(id, model);
                texts.put(id, "<p>" + text.replace("\n", "</p><p>") + "</p>");
                models.add(model);
                words += text.length();
            }
            b.add("models", models);
            b.addProperty("words", String.valueOf(words));
            books.put(str(b, "id"), b);
        }
    }

    private BookstoreServer() {
    }

    /** Binds 127.0.0.1:PORT unless this JVM already serves it. */
    public static synchronized void start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/client/", BookstoreServer::handle);
            server.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "BookstoreServer");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        } catch (BindException e) {
            // already running in this JVM, maybe from another Robolectric class loader
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The last verify code sent to phone, or null. Kept in a system property, so a test reads it
     * whichever class loader started the server.
     */
    public static String lastVerifyCode(String phone) {
        return System.getProperty("bookstore.verifycode." + phone);
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/client/".length());
            if (path.startsWith("share/")) {
                JsonObject b = books.get(path.substring(6));
                send(exchange, b == null ? 404 : 200, "text/html; charset=utf-8", b == null ? new byte[0]
                        : ("<html><body><h1>" + str(b, "name") + "</h1><p>" + str(b, "author") + "</p><p>"
                        + str(b, "summary") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("img/")) {
                byte[] image = image(path.substring(4));
                send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
                return;
            }
            Map<String, String> p = new HashMap<>();
            fields(p, exchange.getRequestURI().getRawQuery(), true);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.startsWith("multipart/")) {
                file = filePart(body, type);
            } else {
                Map<String, String> form = new HashMap<>();
                fields(form, new String(body, StandardCharsets.UTF_8), true);
                if (form.containsKey("data")) {
                    fields(p, decrypt(form.get("data")), true);
                }
            }
            String answer;
            synchronized (BookstoreServer.class) {
                answer = answer(path, p, file);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static String answer(String path, Map<String, String> p, byte[] file) throws Exception {
        User user = users.get(p.getOrDefault("user_id", ""));
        if (user == null && path.matches("bookshelf/.*|order/lists|(wxpay|alipay)/.*"
                + "|user/(readLists|bind|bindCellPhone|userSign|uploadImage|personInfo|consumeLists|batchConsume)")) {
            return result(NOT_LOGGED_IN, "not logged in", null).toString();
        }
        switch (path) {
            case "bookinfo/lists": {
                String keyword = p.getOrDefault("search_keywords", "").toLowerCase();
                return paged(bookInfos(b -> (str(b, "name") + " " + str(b, "author") + " " + str(b, "keywords"))
                                .toLowerCase().contains(keyword)
                                && (!p.containsKey("is_vip") || p.get("is_vip").equals(isVip(b)))
                                && (!p.containsKey("progress") || p.get("progress").equals(str(b, "progress")))),
                        p).toString();
            }
            case "bookinfo/one": {
                JsonObject b = books.get(p.getOrDefault("id", ""));
                return rsa(b == null ? result(BAD_REQUEST, "no such book", null) : result(OK, "ok", bookInfo(b)));
            }
            case "bookinfo/manLists":
            case "bookinfo/womanLists": {
                String group = path.equals("bookinfo/manLists") ? "male" : "female";
                return paged(bookInfos(b -> group.equals(str(categories.get(str(b, "series")), "group"))), p).toString();
            }
            case "bookinfo/share": {
                JsonObject b = books.get(p.getOrDefault("id", ""));
                return (b == null ? result(BAD_REQUEST, "no such book", null)
                        : result(OK, "ok", new JsonPrimitive(baseUrl() + "share/" + str(b, "id")))).toString();
            }
            case "bookinfo/flCates": {
                JsonObject data = obj("nansheng", new JsonArray(), "nvsheng", new JsonArray());
                for (JsonObject c : categories.values()) {
                    data.getAsJsonArray(str(c, "group").equals("male") ? "nansheng" : "nvsheng").add(obj("name", str(c, "name"),
                            "url", baseUrl() + "bookinfo/bookLists?series_id=" + str(c, "id")));
                }
                return result(OK, "ok", data).toString();
            }
            case "bookinfo/bookLists":
                return paged(bookInfos(b -> str(b, "series").equals(p.get("series_id"))
                        && (!p.containsKey("progress") || p.get("progress").equals(str(b, "progress")))), p, SERIES_PAGE_SIZE).toString();
            case "recommend/dtIndex": {
                JsonArray sections = new JsonArray();
                for (JsonElement s : catalogue.getAsJsonArray("sections")) {
                    JsonArray info = new JsonArray();
                    for (JsonElement id : s.getAsJsonObject().getAsJsonArray("books")) {
                        JsonObject b = books.get(id.getAsString());
                        info.add(obj("id", str(b, "id"), "bookId", str(b, "id"), "name", str(b, "name"),
                                "cover", cover(b), "allonym", str(b, "author"), "chapterid", firstChapter(b),
                                "category", str(categories.get(str(b, "series")), "name"), "words", str(b, "words"),
                                "tag", str(b, "keywords"), "desc", str(b, "summary")));
                    }
                    sections.add(obj("title", str(s, "title"), "info", info));
                }
                return result(OK, "ok", sections).toString();
            }
            case "recommend/bookshelf": {
                JsonArray lists = new JsonArray();
                for (JsonElement id : catalogue.getAsJsonArray("shelf")) {
                    JsonObject b = books.get(id.getAsString());
                    lists.add(obj("bookinfo", bookInfo(b), "chapterid", obj("id", firstChapter(b))));
                }
                return result(OK, "ok", obj("lists", lists)).toString();
            }
            case "recommend/xqTuijina": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement id : catalogue.getAsJsonArray("recommend")) {
                    list.add(bookInfo(books.get(id.getAsString())));
                }
                return paged(list, p).toString();
            }
            case "recommend/getBanner": {
                JsonArray banners = new JsonArray();
                int n = 0;
                for (JsonElement e : catalogue.getAsJsonArray("banners")) {
                    JsonObject banner = e.getAsJsonObject();
                    n++;
                    banners.add(banner.has("book")
                            ? obj("category", 1, "bookId", str(banner, "book"), "itemId", str(banner, "book"),
                            "url", baseUrl() + "img/banner_" + n + ".png")
                            : obj("category", 2, "itemId", str(banner, "topic"), "url", baseUrl() + "img/banner_" + n + ".png"));
                }
                return result(OK, "ok", banners).toString();
            }
            case "recommend/zhuanti": {
                for (JsonElement e : catalogue.getAsJsonArray("topics")) {
                    JsonObject topic = e.getAsJsonObject();
                    if (str(topic, "id").equals(p.get("zt_id"))) {
                        JsonArray lists = new JsonArray();
                        for (JsonElement id : topic.getAsJsonArray("books")) {
                            JsonObject info = bookInfo(books.get(id.getAsString()));
                            lists.add(obj("bookinfo", info, "info_descr", info.get("info_descr")));
                        }
                        return result(OK, "ok", obj("title", str(topic, "title"), "desc", str(topic, "desc"),
                                "lists", lists)).toString();
                    }
                }
                return result(BAD_REQUEST, "no such topic", null).toString();
            }
            case "bookchaptercontent/one":
                return chapter(p, null, false);
            case "bookchapterinfo/lists": {
                JsonObject b = books.get(p.getOrDefault("book_id", ""));
                if (b == null) {
                    return aes(result(BAD_REQUEST, "no such book", null));
                }
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement e : b.getAsJsonArray("models")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("is_read", user != null && user.bought.contains(str(c, "id")) ? 1 : 0);
                    list.add(c);
                }
                String num = p.getOrDefault("num", "");
                return aes(paged(list, p, num.matches("\\d{1,4}") ? Math.max(1, Integer.parseInt(num)) : PAGE_SIZE));
            }
            case "bookshelf/add": {
                String bookId = p.getOrDefault("book_id", "");
                if (!books.containsKey(bookId)) {
                    return result(BAD_REQUEST, "no such book", null).toString();
                }
                if (!user.shelf.add(bookId)) {
                    return result(ON_SHELF, "already on the shelf", null).toString();
                }
                user.shelfVersion++;
                return result(OK, "ok", obj("id", user.id, "versions", user.shelfVersion)).toString();
            }
            case "bookshelf/del": {
                user.shelf.removeAll(Arrays.asList(p.getOrDefault("books", "").split("_")));
                user.shelfVersion++;
                return result(OK, "ok", obj("id", user.id, "versions", user.shelfVersion)).toString();
            }
            case "bookshelf/lists": {
                JsonArray list = new JsonArray();
                for (String id : user.shelf) {
                    JsonObject b = books.get(id);
                    list.add(obj("book_id", id, "bookinfo", bookInfo(b),
                            "chapterid", obj("id", user.reads.getOrDefault(id, firstChapter(b)))));
                }
                return result(OK, "ok", list).toString();
            }
            case "user/add": {
                String phone = p.getOrDefault("cellphone", "");
                if (phone.isEmpty()) {
                    return rsa(result(BAD_REQUEST, "no phone number", null));
                }
                if (byPhone(phone) != null) {
                    return rsa(result(PHONE_USED, "phone number already used", null));
                }
                User u = newUser(p.getOrDefault("nickname", phone));
                u.cellphone = phone;
                return rsa(result(OK, "user added", obj("id", u.id)));
            }
            case "user/devicelogin": {
                User u = byPhone(p.getOrDefault("cellphone", ""));
                if (u == null) {
                    return rsa(result(NO_USER, "no such user", null));
                }
                if (u.password.isEmpty() || !u.password.equalsIgnoreCase(p.getOrDefault("password", ""))) {
                    return rsa(result(WRONG_PASSWORD, "wrong password", null));
                }
                return rsa(result(OK, "ok", u.json()));
            }
            case "user/bookpay":
                return chapter(p, user, !"1".equals(p.get("_check_price")));
            case "user/send": {
                String phone = p.getOrDefault("phone", "");
                if (phone.isEmpty()) {
                    return result(BAD_REQUEST, "no phone number", null).toString();
                }
                String code = String.format("%06d", random.nextInt(1000000));
                verifyCodes.put(phone, code);
                System.setProperty("bookstore.verifycode." + phone, code);
                System.out.println("BookstoreServer: verify code for " + phone + " is " + code);
                return result(OK, "code sent", null).toString();
            }
            case "user/verify": {
                String phone = p.getOrDefault("phone", "");
                int check = checkCode(phone, p.get("code"));
                if (check != OK) {
                    return rsa(result(check, check == CODE_EMPTY ? "no verify code" : "wrong verify code", null));
                }
                User u = byPhone(phone);
                if (u == null) {
                    u = newUser(phone);
                    u.cellphone = phone;
                }
                u.password = md5(p.getOrDefault("password", ""));
                return rsa(result(OK, "password set", obj("id", u.id)));
            }
            case "user/userExist":
                return (byPhone(p.getOrDefault("cellphone", "")) != null
                        ? result(OK, "user exists", null) : result(NO_USER, "no such user", null)).toString();
            case "user/getCoin":
                return rsa(result(user == null ? NOT_LOGGED_IN : OK, user == null ? "not logged in" : "ok",
                        obj("coin", String.valueOf(user == null ? 0 : user.coin))));
            case "user/readLists": {
                List<JsonElement> list = new ArrayList<>();
                for (Map.Entry<String, String> read : user.reads.entrySet()) {
                    list.add(obj("book_info", bookInfo(books.get(read.getKey())), "chapter_info", chapters.get(read.getValue())));
                }
                Collections.reverse(list);
                return paged(list, p).toString();
            }
            case "user/bind": {
                String openid = p.getOrDefault("openid", "");
                boolean qq = "qq".equals(p.get("bind_cate"));
                if (openid.isEmpty() || byOpenid(qq, openid) != null) {
                    return result(BAD_REQUEST, "account already bound", null).toString();
                }
                if (qq) {
                    user.qqOpenid = openid;
                } else {
                    user.wxOpenid = openid;
                }
                return result(OK, "bound", null).toString();
            }
            case "user/bindCellPhone": {
                String phone = p.getOrDefault("cellphone", "");
                int check = checkCode(phone, p.get("code"));
                if (check != OK) {
                    return result(check, check == CODE_EMPTY ? "no verify code" : "wrong verify code", null).toString();
                }
                User owner = byPhone(phone);
                if (owner != null && owner != user) {
                    return result(PHONE_USED, "phone number already used", null).toString();
                }
                user.cellphone = phone;
                user.password = md5(p.getOrDefault("password", ""));
                return result(OK, "bound", null).toString();
            }
            case "user/userSign": {
                String today = LocalDate.now().toString();
                if (today.equals(user.lastCheckin)) {
                    return result(CHECKED_IN, "already checked in today", null).toString();
                }
                user.lastCheckin = today;
                user.coin += CHECKIN_COINS;
                user.points += CHECKIN_POINTS;
                return result(OK, "checked in", obj("coin", String.valueOf(CHECKIN_COINS),
                        "point", String.valueOf(CHECKIN_POINTS))).toString();
            }
            case "user/uploadImage": {
                if (file == null || file.length == 0) {
                    return result(BAD_REQUEST, "no image", null).toString();
                }
                avatars.put(user.id, file);
                user.avatar = baseUrl() + "img/avatar_" + user.id + ".png?v=" + Integer.toHexString(random.nextInt());
                return result(OK, "uploaded", new JsonPrimitive(user.avatar)).toString();
            }
            case "user/personInfo": {
                if (p.containsKey("sex")) {
                    user.sex = p.get("sex");
                }
                if (p.containsKey("nickname") && !p.get("nickname").isEmpty()) {
                    user.nickname = p.get("nickname");
                }
                return result(OK, "changed", null).toString();
            }
            case "user/wxLogin":
            case "user/qqLogin": {
                boolean qq = path.equals("user/qqLogin");
                String unionid = p.getOrDefault("unionid", "");
                if (unionid.isEmpty()) {
                    return rsa(result(BAD_REQUEST, "no open id", null));
                }
                User u = byOpenid(qq, unionid);
                if (u == null) {
                    u = newUser(p.getOrDefault("nickname", ""));
                    u.avatar = p.getOrDefault("headimgurl", "");
                    if (qq) {
                        u.qqOpenid = unionid;
                    } else {
                        u.wxOpenid = unionid;
                    }
                }
                return rsa(result(OK, "ok", u.json()));
            }
            case "user/consumeLists": {
                JsonArray list = new JsonArray();
                for (int i = user.spending.size() - 1; i >= 0; i--) {
                    list.add(user.spending.get(i));
                }
                return result(OK, "ok", list).toString();
            }
            case "user/userInfoByUserId":
                return rsa(user == null ? result(NOT_LOGGED_IN, "not logged in", null) : result(OK, "ok", user.json()));
            case "user/batchConsume": {
                JsonObject b = books.get(p.getOrDefault("book_id", ""));
                if (b == null) {
                    return result(BAD_REQUEST, "no such book", null).toString();
                }
                List<JsonObject> locked = new ArrayList<>();
                for (JsonElement e : b.getAsJsonArray("models")) {
                    if (str(e, "is_vip").equals("1") && !user.bought.contains(str(e, "id"))) {
                        locked.add(e.getAsJsonObject());
                    }
                }
                if (user.coin < locked.size() * CHAPTER_PRICE) {
                    return result(NO_MONEY, "not enough coins", null).toString();
                }
                for (JsonObject c : locked) {
                    buy(user, c);
                }
                return result(OK, locked.size() + " chapters bought", null).toString();
            }
            case "order/lists": {
                JsonArray list = new JsonArray();
                for (Order o : orders.values()) {
                    if (o.paid && o.userId.equals(user.id)) {
                        list.add(obj("id", o.id, "coin", String.valueOf(o.coin), "paymode", o.payMode, "create_time", o.created));
                    }
                }
                return result(OK, "ok", list).toString();
            }
            case "wxpay/getPrePayOrder":
            case "alipay/getPrePayOrder": {
                int money = p.getOrDefault("money", "").matches("\\d{1,6}") ? Integer.parseInt(p.get("money")) : 0;
                if (money <= 0) {
                    return result(BAD_REQUEST, "no amount", null).toString();
                }
                Order o = new Order();
                o.id = LocalDate.now().toString().replace("-", "") + String.format("%06d", nextOrderId++);
                o.userId = user.id;
                o.coin = money * COINS_PER_YUAN;
                o.created = now();
                orders.put(o.id, o);
                return result(OK, "ok", path.startsWith("wxpay") ? wechatOrder(o) : alipayOrder(o, money)).toString();
            }
            case "alipay/synchronousNotify": {
                Matcher m = Pattern.compile("out_trade_no\"?\\s*[:=]\\s*\"?(\\w+)").matcher(p.getOrDefault("response", ""));
                Order o = m.find() ? orders.get(m.group(1)) : null;
                if (o == null || !o.userId.equals(user.id)) {
                    return result(BAD_REQUEST, "no such order", null).toString();
                }
                if (o.paid) {
                    return result(ORDER_DONE, "order already completed", null).toString();
                }
                o.paid = true;
                user.coin += o.coin;
                return result(OK, "paid", null).toString();
            }
            case "util/countChannel":
                channelCounts.merge(p.getOrDefault("type", ""), 1, Integer::sum);
                return result(OK, "counted", null).toString();
            default:
                return null;
        }
    }

    /**
     * A chapter with its neighbours, AES-encrypted. A free chapter is read by anyone; a VIP one
     * needs a logged-in reader (11077, sent with the chapter's data and no text) who bought it: otherwise a price check answers 12000 and a
     * purchase takes the price from the coins, or answers 11069 when they fall short. Reading a
     * chapter with a user records it in the read history. A null user with pay false is the
     * content endpoint, which sends no user.
     */
    static String chapter(Map<String, String> p, User user, boolean pay) throws Exception {
        JsonObject c = chapters.get(p.getOrDefault("chapter_id", ""));
        String bookId = p.containsKey("book_id") ? p.get("book_id") : p.getOrDefault("id", "");
        if (c == null || !str(c, "book_id").equals(bookId)) {
            return aes(result(BAD_REQUEST, "no such chapter", null));
        }
        String id = str(c, "id");
        String content = texts.get(id);
        int code = OK;
        if (str(c, "is_vip").equals("1") && (user == null || !user.bought.contains(id))) {
            if (user == null && p.containsKey("user_id")) {
                code = NOT_LOGGED_IN;
            } else if (user == null || !pay) {
                code = NEED_PURCHASE;
            } else if (user.coin < CHAPTER_PRICE) {
                code = NO_MONEY;
            } else {
                buy(user, c);
            }
        }
        if (code != OK) {
            content = "";
        } else if (user != null) {
            user.reads.remove(bookId);
            user.reads.put(bookId, id);
        }
        JsonArray list = books.get(bookId).getAsJsonArray("models");
        int index = Integer.parseInt(id) % 100 - 1;
        return aes(result(code, code == OK ? "ok" : code == NO_MONEY ? "not enough coins"
                        : code == NOT_LOGGED_IN ? "please log in" : "chapter needs buying",
                obj("id", id, "chapter_id", id, "title", str(c, "title"), "content", content,
                        "prevChapter", index > 0 ? list.get(index - 1) : null, "nowChapter", c,
                        "nextChapter", index + 1 < list.size() ? list.get(index + 1) : null,
                        "money", user == null ? 0 : user.coin, "price", CHAPTER_PRICE)));
    }

    static void buy(User user, JsonObject chapter) {
        user.coin -= CHAPTER_PRICE;
        user.bought.add(str(chapter, "id"));
        user.spending.add(obj("book_name", str(books.get(str(chapter, "book_id")), "name"),
                "chapter_title", str(chapter, "title"), "coin", String.valueOf(CHAPTER_PRICE), "create_time", now()));
    }

    /** 11063 for no code, 11064 for a code that is not the last one sent to phone, else 0. */
    static int checkCode(String phone, String code) {
        if (code == null || code.isEmpty()) {
            return CODE_EMPTY;
        }
        if (!code.equals(verifyCodes.get(phone))) {
            return CODE_WRONG;
        }
        verifyCodes.remove(phone);
        return OK;
    }

    static User newUser(String nickname) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.nickname = nickname;
        users.put(u.id, u);
        return u;
    }

    static User byPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.cellphone)) {
                return u;
            }
        }
        return null;
    }

    static User byOpenid(boolean qq, String openid) {
        for (User u : users.values()) {
            if (openid.equals(qq ? u.qqOpenid : u.wxOpenid)) {
                return u;
            }
        }
        return null;
    }

    /** The book as the app's BookInfo reads it (also the rows of the special lists). */
    static JsonObject bookInfo(JsonObject b) {
        JsonArray models = b.getAsJsonArray("models");
        JsonObject last = models.get(models.size() - 1).getAsJsonObject();
        JsonObject category = categories.get(str(b, "series"));
        return obj("id", str(b, "id"), "name", str(b, "name"), "cover", cover(b), "allonym", str(b, "author"),
                "series_id", str(b, "series"), "is_vip", isVip(b), "status", "1", "progress", str(b, "progress"),
                "words", str(b, "words"), "keywords", str(b, "keywords"),
                "info_descr", obj("id", str(b, "id"), "book_id", str(b, "id"), "summary", str(b, "summary")),
                "info_category", obj("id", str(category, "id"), "name", str(category, "name")),
                "chapterid", obj("id", firstChapter(b)),
                "info_renewal", obj("chapter_id", str(last, "id"), "title", str(last, "title")));
    }

    static List<JsonElement> bookInfos(Predicate<JsonObject> filter) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject b : books.values()) {
            if (filter.test(b)) {
                list.add(bookInfo(b));
            }
        }
        return list;
    }

    static String isVip(JsonObject b) {
        return b.get("free").getAsInt() < b.getAsJsonArray("models").size() ? "1" : "0";
    }

    static String firstChapter(JsonObject b) {
        return str(b.getAsJsonArray("models").get(0), "id");
    }

    static String cover(JsonObject b) {
        return baseUrl() + "img/book_" + str(b, "id") + ".png";
    }

    static JsonObject paged(List<JsonElement> list, Map<String, String> p) {
        return paged(list, p, PAGE_SIZE);
    }

    /** One page of list (page counts from 1; 0 or none is the first) with the paging fields. */
    static JsonObject paged(List<JsonElement> list, Map<String, String> p, int size) {
        String given = p.getOrDefault("page", "");
        int page = given.matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(given)) : 1;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            data.add(list.get(i));
        }
        JsonObject answer = result(OK, "ok", data);
        JsonObject result = answer.getAsJsonObject("result");
        result.addProperty("num", data.size());
        result.addProperty("cur_page", page);
        result.addProperty("total_num", String.valueOf(list.size()));
        result.addProperty("total_page", (list.size() + size - 1) / size);
        return answer;
    }

    static JsonObject wechatOrder(Order o) throws Exception {
        o.payMode = "wechat";
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", WECHAT_APP_ID);
        fields.put("partnerid", WECHAT_PARTNER_ID);
        fields.put("prepayid", "wx" + o.id);
        fields.put("noncestr", Long.toHexString(random.nextLong()));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            signed.append(f.getKey()).append('=').append(f.getValue()).append('&');
        }
        JsonObject data = new JsonObject();
        fields.forEach(data::addProperty);
        data.addProperty("sign", md5(signed + "key=" + WECHAT_SIGN_KEY));
        return data;
    }

    /** The Alipay order fields, signed (RSA2) with the server's private key. */
    static JsonObject alipayOrder(Order o, int money) throws Exception {
        o.payMode = "alipay";
        Map<String, String> fields = new TreeMap<>();
        fields.put("app_id", ALIPAY_APP_ID);
        fields.put("biz_content", obj("out_trade_no", o.id, "total_amount", money + ".00",
                "subject", o.coin + " coins", "product_code", "QUICK_MSECURITY_PAY").toString());
        fields.put("charset", "utf-8");
        fields.put("format", "json");
        fields.put("method", "alipay.trade.app.pay");
        fields.put("notify_url", baseUrl() + "alipay/notify");
        fields.put("sign_type", "RSA2");
        fields.put("timestamp", o.created);
        fields.put("version", "1.0");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(f.getKey()).append('=').append(f.getValue());
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey());
        signature.update(signed.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject data = new JsonObject();
        fields.forEach(data::addProperty);
        data.addProperty("sign", Base64.getEncoder().encodeToString(signature.sign()));
        return data;
    }

    static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject result = obj("status", obj("code", code, "msg", msg));
        if (data != null) {
            result.add("data", data);
        }
        return obj("result", result);
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                o.add((String) pairs[i], (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty((String) pairs[i], (Number) value);
            } else if (value != null) {
                o.addProperty((String) pairs[i], value.toString());
            }
        }
        return o;
    }

    static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }

    static String baseUrl() {
        return System.getProperty("bookstore.api", "http://127.0.0.1:18081/client/");
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    static PrivateKey privateKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    /** The "data" field: Base64 RSA blocks joined by ';', each a piece of the "a=b&c=d" text. */
    static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey());
        StringBuilder text = new StringBuilder();
        for (String block : data.replace(' ', '+').split(";")) {
            if (!block.trim().isEmpty()) {
                text.append(new String(cipher.doFinal(Base64.getMimeDecoder().decode(block)), StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }

    /**
     * RSA blocks: the UTF-8 JSON cut into pieces of at most 117 bytes (never inside a character),
     * each encrypted with the public key, as a JSON array of Base64 texts.
     */
    static String rsa(JsonObject answer) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        JsonArray blocks = new JsonArray();
        for (int start = 0, end; start < bytes.length; start = end) {
            end = Math.min(bytes.length, start + 117);
            while (end < bytes.length && (bytes[end] & 0xC0) == 0x80) {
                end--;
            }
            blocks.add(Base64.getEncoder().encodeToString(cipher.doFinal(bytes, start, end - start)));
        }
        return blocks.toString();
    }

    /** Base64 text of the UTF-8 JSON under AES/ECB/PKCS5Padding with the shared key. */
    static String aes(JsonObject answer) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(answer.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** "a=b&c=d" into fields, URL-decoded when decode is set, as forms and the decrypted data are. */
    static void fields(Map<String, String> into, String text, boolean decode) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode ? URLDecoder.decode(key, StandardCharsets.UTF_8) : key,
                    decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
        }
    }

    /** The bytes of the multipart part named "file". */
    static byte[] filePart(byte[] body, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("name=\"file\"");
        int start = name < 0 ? -1 : text.indexOf("\r\n\r\n", name);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start + 4);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }

    /** Covers and banners: a plain coloured PNG each; avatars: the uploaded bytes. */
    static byte[] image(String name) throws IOException {
        Matcher m = Pattern.compile("(book|banner|avatar)_(\\d+)\\.png").matcher(name);
        if (!m.matches()) {
            return null;
        }
        if (m.group(1).equals("avatar")) {
            synchronized (BookstoreServer.class) {
                return avatars.get(m.group(2));
            }
        }
        boolean book = m.group(1).equals("book");
        int[] colours = {0x8E5A3C, 0x3C6E8E, 0x5A8E3C, 0x8E3C6E, 0x6E5A8E, 0x3C8E7A};
        BufferedImage img = new BufferedImage(book ? 90 : 320, 120, BufferedImage.TYPE_INT_RGB);
        int colour = colours[Integer.parseInt(m.group(2)) % colours.length];
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
