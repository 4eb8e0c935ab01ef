// Stand-in for the platform's account and pay server that the platform SDK (com.baidu.platformsdk)
// talks to. Plain Java on com.sun.net.httpserver at 127.0.0.1. Every answer is computed from the
// request and a small in-memory state. Payments stay unpaid: orders are made in status 0 (submitted),
// and only a test's own markPaid marks one paid. Balances change only through a test's own call.
//
// Wire (shared/design.md): POST to any path {"ActID":n,"EncryptType":n,"Params":{..},"Body":{..}},
// answered {"ResultCode":n,"ResultMsg":"..","Body":{..},"BasicConfigVersion":".."}. An unknown act, a bad
// token or bad input gets a non-zero ResultCode (ERR_* below) and a message.
// GET serves pages. wap/pay?CashOrderSerial=S is the WAP pay page; it takes no money. Its links go to
// the result address wap/result?CashOrderSerial=S&Status=N&Message=M (Status 1 paid, 1000 submitted
// and unpaid, 0 cancelled). Any other path is a plain placeholder page (config URLs, upgrade URL, ...).
// Amounts: the long amounts the SDK sends (TotalAmount, Money) are in jiao (UNITS_PER_YUAN to a yuan), the
// unit the SDK's channel amounts convert to; balances and coupons are kept in the same unit.
// Amounts sent back are yuan decimals ("12.30"); the channel list's AmountLimit/AmountList are yuan.
// A voucher's or Kudian's ActionInfo is the JSON text {"ActionType":"Voucher"|"Kudian","ActionId":id}.
// A payment names the one it uses by sending that text back as its ActionInfo.
//
// Test hooks (only tests and the README example call them): start(port), url(), stop();
// createUser(userName, password) -> uid; openSession(uid) -> access token; user(uid) -> the User, whose
// public fields a test may set (balance in jiao, payPassword, email, phone, question1/answer1,
// question2/answer2, guest, verified); addVoucher(uid, jiao, conditionJiao) and addKudian(uid, fen) -> the
// Coupon; markPaid(cashOrderSerial); order(cashOrderSerial) -> the Order; lastSmsCode(phone);
// lastMailCode(email); issueAuthCode(uid); failNext(act, code, msg): the next request of that act gets
// this answer; setChannels(jsonArray) replaces the channel list; setConfig(key, value) changes the basic
// config and its version; addAnnouncement(title, content, startMs, endMs); addActivity(id, msg, url);
// setAd(img, url); setGameUpdate(versionCode, versionName, force); setWalletPluginVersion(v): the
// lowest wallet plug-in version act 386 accepts (default 2).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {
    // Result codes.
    public static final int ERR_ACT = 1, ERR_FORMAT = 2, ERR_TOKEN = 1001, ERR_PASSWORD = 1002,
            ERR_EXISTS = 1003, ERR_CODE = 1004, ERR_NOT_FOUND = 1005, ERR_REFUSED = 2001, ERR_PENDING = 2002,
            WALLET_UPGRADE = 386101, WALLET_REFUSED = 386102;

    // Pay acts whose request files name no id (the requests issue 3 writes mirror these).
    public static final int ACT_CHANNEL_PAY = 353;       // ChannelPayRequest: PayRequest body -> CashOrderSerial, Parameter
    public static final int ACT_QQ_WALLET_PAY = 356;     // QqWalletPayRequest: PayRequest body -> CashOrderSerial, Parameter
    public static final int ACT_SIGNED_PAY = 370;        // SignedPayRequest: + Extra, Signature, SignData -> CashOrderSerial, Parameter
    public static final int ACT_USER_ASSETS = 372;       // UserAssetsRequest: AccessToken -> AccountMoney, VoucherMoney,
                                                         //   KudianMoney (yuan), VoucherCount, KudianCount
    public static final int ACT_BANK_CARD_BIND = 375;    // BankCardOperationRequest.createBind: AccessToken, CardNo
    public static final int ACT_BANK_CARD_UNBIND = 377;  // .createUnbind: AccessToken, CardNo
    public static final int ACT_BANK_CARD_DEFAULT = 384; // .createSetDefault: AccessToken, CardNo
    // Act 386 (weixin.CashOrderRequest) reads its three values under these keys; 402 (cloud) also CloudExtraInfo.
    public static final String KEY_PRODUCT_INFO = "ProductInfo", KEY_PAY_EXTRA = "PayExtra",
            KEY_CALLBACK_URL = "CallbackUrl", KEY_CLOUD_EXTRA_INFO = "CloudExtraInfo";

    public static final int UNITS_PER_YUAN = 10;

    /** An account; tests may set its public fields. */
    public static class User {
        public final String uid;
        public String userName, password, payPassword, email, phone, question1, answer1, question2, answer2;
        public String loginToken;
        public boolean guest, verified;
        public long balance;
        public final List<Coupon> vouchers = new ArrayList<>(), kudians = new ArrayList<>();
        public final List<Card> cards = new ArrayList<>();

        User(String uid, String userName) {
            this.uid = uid;
            this.userName = userName;
        }
    }

    /** A voucher or a Kudian: money and the smallest order it serves, in jiao; type is the wire code. */
    public static class Coupon {
        public final String id;
        public long money, condition;
        public int type = 1, rebateType;
        public String name, expireTime = "2099-12-31";

        Coupon(String id, long money, long condition) {
            this.id = id;
            this.money = money;
            this.condition = condition;
        }
    }

    public static class Card {
        public final String bindId, number, phone;
        public boolean confirmed, isDefault;

        Card(String bindId, String number, String phone) {
            this.bindId = bindId;
            this.number = number;
            this.phone = phone;
        }
    }

    /** status: 0 submitted (unpaid), 1 paid, 2 failed. */
    public static class Order {
        public final String serial, uid, time = LocalDateTime.now().format(TIME);
        public final int act;
        public String cooperatorSerial, itemName, payId, actionInfo, bankSerial, bindId, smsCode;
        public long amount, couponMoney;
        public int status;

        Order(String serial, String uid, int act) {
            this.serial = serial;
            this.uid = uid;
            this.act = act;
        }
    }

    static class Refused extends RuntimeException {
        final int code;
        final JsonObject body;

        Refused(int code, String msg, JsonObject body) {
            super(msg);
            this.code = code;
            this.body = body;
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String CHANNELS = """
        [{"ID":"AliPay","Name":"Alipay","Channel":[{"ID":"AliFast","Name":"Alipay","PayID":"1001","PayType":"1","AmountLimit":"1,5000"}]},
         {"ID":"TencentPay","Name":"Tenpay","Channel":[{"ID":"TencentWap","Name":"Tenpay WAP","PayID":"1002","PayType":"2",
           "AmountLimit":"1,2000","AmountList":"10,30,50,100"}]},
         {"ID":"WeixinWallet","Name":"WeChat","Channel":[{"ID":"WeixinWallet","Name":"WeChat Pay","PayID":"1003","PayType":"3",
           "AmountLimit":"1,3000","AmountList":"6,30,68,128"}]},
         {"ID":"QuickPay","Name":"Bank card","Channel":[{"ID":"CreditCard","Name":"Quick pay","PayID":"1004","PayType":"4",
           "AmountLimit":"1,5000","CardNoLengthLimit":"16,19","CardValidLengthLimit":"4","CardChecksumLengthLimit":"3"}]},
         {"ID":"RechargeCardPay","Name":"Phone card","Channel":[{"ID":"RechargeCard","Name":"Phone card","PayID":"1005",
           "PayType":"5","BankID":"MOBILE","AmountList":"10,20,30,50,100","CardNoLengthLimit":"17","CardPswLengthLimit":"18"}]},
         {"ID":"GameCardPay","Name":"Game card","Channel":[{"ID":"GameCard","Name":"Game card","PayID":"1006","PayType":"6",
           "BankID":"GAME","AmountList":"5,10,30","Ratio":"0.8","CardNoLengthLimit":"16","CardPswLengthLimit":"16"}]},
         {"ID":"BaiduBeanPay","Name":"Beans","Channel":[{"ID":"BaiduBean","Name":"Beans","PayID":"1007","PayType":"7"}]},
         {"ID":"KubiPay","Name":"Kubi","Channel":[{"ID":"Kubi","Name":"Kubi","PayID":"1008","PayType":"8"}]},
         {"ID":"Bean91Pay","Name":"91 beans","Channel":[{"ID":"Bean91","Name":"91 beans","PayID":"1009","PayType":"9"}]},
         {"ID":"QQWalletPay","Name":"QQ wallet","Channel":[{"ID":"QQWallet","Name":"QQ wallet","PayID":"1010","PayType":"10"}]},
         {"ID":"YiBaoCashCardPay","Name":"Cash card","Channel":[{"ID":"YiBaoCashCard","Name":"Cash card","PayID":"1011",
           "PayType":"11","CardNoLengthLimit":"16"}]},
         {"ID":"WeixinQr","Name":"WeChat QR","Channel":[{"ID":"WeixinQr","Name":"WeChat QR","PayID":"1012","PayType":"12"}]},
         {"ID":"AliQrPay","Name":"Alipay QR","Channel":[{"ID":"AliQrPay","Name":"Alipay QR","PayID":"1013","PayType":"13"}]},
         {"ID":"Mo9Pay","Name":"Mo9","Channel":[{"ID":"Mo9Credit","Name":"Mo9 credit","PayID":"1014","PayType":"14"}]}]""";
    // The in-platform coin channel listed for each AccountPreferType (0, 1, 2); the other two are left out.
    private static final String[] COIN_CHANNELS = {"BaiduBeanPay", "KubiPay", "Bean91Pay"};

    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private int seq = 10000, configVersion = 1, walletPluginVersion = 2;
    private JsonArray channels = JsonParser.parseString(CHANNELS).getAsJsonArray();
    private final JsonArray announcements = new JsonArray(), activities = new JsonArray();
    private String adImg = "", adUrl = "";
    private JsonObject gameUpdate;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), smsCodes = new HashMap<>(),
            mailCodes = new HashMap<>(), tickets = new HashMap<>(), authCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Refused> failures = new HashMap<>();
    private final JsonObject config = new JsonObject();

    public static PlatformServer start(int port) {
        PlatformServer server = new PlatformServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public static void main(String[] args) {
        System.out.println("platform server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- test hooks ----

    public synchronized String createUser(String userName, String password) {
        User u = newUser(userName);
        u.password = password;
        return u.uid;
    }

    public synchronized String openSession(String uid) {
        String token = "AT" + Long.toHexString(random.nextLong());
        sessions.put(token, uid);
        return token;
    }

    public synchronized User user(String uid) {
        return users.get(uid);
    }

    public synchronized Coupon addVoucher(String uid, long money, long condition) {
        Coupon c = new Coupon(next("V"), money, condition);
        c.name = "Voucher " + yuan(money);
        users.get(uid).vouchers.add(c);
        return c;
    }

    public synchronized Coupon addKudian(String uid, long money) {
        Coupon c = new Coupon(next("K"), money, 0);
        c.name = "Kudian " + yuan(money);
        users.get(uid).kudians.add(c);
        return c;
    }

    public synchronized boolean markPaid(String cashOrderSerial) {
        Order o = orders.get(cashOrderSerial);
        if (o != null) {
            o.status = 1;
        }
        return o != null;
    }

    public synchronized Order order(String cashOrderSerial) {
        return orders.get(cashOrderSerial);
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String lastMailCode(String email) {
        return mailCodes.get(email);
    }

    public synchronized String issueAuthCode(String uid) {
        String code = next("AC");
        authCodes.put(code, uid);
        return code;
    }

    public synchronized void failNext(int act, int code, String msg) {
        failures.put(act, new Refused(code, msg, null));
    }

    public synchronized void setChannels(String jsonArray) {
        channels = JsonParser.parseString(jsonArray).getAsJsonArray();
    }

    public synchronized void setConfig(String key, String value) {
        config.addProperty(key, value);
        configVersion++;
    }

    public synchronized void addAnnouncement(String title, String content, long startMs, long endMs) {
        JsonObject a = new JsonObject();
        a.addProperty("Id", next("N"));
        a.addProperty("Title", title);
        a.addProperty("Content", content);
        a.addProperty("StartTime", startMs);
        a.addProperty("EndTime", endMs);
        announcements.add(a);
    }

    public synchronized void addActivity(String id, String msg, String url) {
        JsonObject a = new JsonObject();
        a.addProperty("ActivityId", id);
        a.addProperty("ActivityMsg", msg);
        a.addProperty("ActivityUrl", url);
        activities.add(a);
    }

    public synchronized void setAd(String img, String url) {
        adImg = img;
        adUrl = url;
    }

    public synchronized void setGameUpdate(int versionCode, String versionName, boolean force) {
        gameUpdate = new JsonObject();
        gameUpdate.addProperty("HasUpdate", 1);
        gameUpdate.addProperty("VersionCode", versionCode);
        gameUpdate.addProperty("VersionName", versionName);
        gameUpdate.addProperty("DownloadUrl", url() + "game/update-" + versionCode + ".apk");
        gameUpdate.addProperty("Force", force ? 1 : 0);
    }

    public synchronized void setWalletPluginVersion(int version) {
        walletPluginVersion = version;
    }

    // ---- exchange ----

    private void handle(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean get = "GET".equals(ex.getRequestMethod());
        String answer;
        synchronized (this) {
            answer = get ? page(ex.getRequestURI()) : answer(text).toString();
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (get ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String text) {
        JsonObject env = new JsonObject(), body;
        int code = 0;
        String msg = "";
        try {
            JsonObject req = JsonParser.parseString(text).getAsJsonObject();
            int act = req.has("ActID") ? req.get("ActID").getAsInt() : -1;
            Refused failure = failures.remove(act);
            if (failure != null) {
                throw failure;
            }
            body = dispatch(act, obj(req, "Body"));
        } catch (Refused r) {
            code = r.code;
            msg = r.getMessage();
            body = r.body != null ? r.body : new JsonObject();
        } catch (RuntimeException e) {
            code = ERR_FORMAT;
            msg = "malformed request: " + e.getMessage();
            body = new JsonObject();
        }
        env.addProperty("ResultCode", code);
        env.addProperty("ResultMsg", msg);
        env.add("Body", body);
        env.addProperty("BasicConfigVersion", String.valueOf(configVersion));
        return env;
    }

    private JsonObject dispatch(int act, JsonObject b) {
        switch (act) {
            case 300: case 400: return channelList(b);
            case 301: case 401: return balance(b);
            case 302: case 303: return orderList(act, b);
            case 304: return orderQuery(b, "CashOrderSerial");
            case 305: return orderQuery(b, "CooperatorOrderSerial");
            case 350: case 365: case 366: case 368: case 376: return cashPay(act, b);
            case 351: case 352: case 367: case 403: case ACT_CHANNEL_PAY: case ACT_QQ_WALLET_PAY: case ACT_SIGNED_PAY:
                return parameterPay(act, b);
            case 354: case 355: return jumpPay(act, b);
            case 357: case 378: return cardList(b);
            case 358: case 379: return newCardPay(act, b);
            case 359: case 380: return boundCardPay(act, b);
            case 360: case 381: return payConfirm(b);
            case 361: case 362: return prepaidCard(act, b);
            case 363: case 382: return payQuery(b);
            case 364: case 383: return bindQuery(b);
            case 369: return couponPay(b);
            case 371: return with(new JsonObject(), "Announcements", announcements.deepCopy());
            case ACT_USER_ASSETS: return userAssets(b);
            case 374: return activityList(b);
            case ACT_BANK_CARD_BIND: case ACT_BANK_CARD_UNBIND: case ACT_BANK_CARD_DEFAULT: return cardOperation(act, b);
            case 386: case 402: return walletOrder(act, b);
            case 387: case 388: return packagePay(act, b);
            default: throw new Refused(ERR_ACT, "unknown act " + act, null);
        }
    }

    // ---- pay acts ----

    private JsonObject channelList(JsonObject b) {
        long type = number(s(b, "AccountPreferType"));
        JsonArray out = new JsonArray();
        for (JsonElement item : channels) {
            String id = item.isJsonObject() ? s(item.getAsJsonObject(), "ID") : "";
            int coin = List.of(COIN_CHANNELS).indexOf(id);
            if (coin < 0 || coin == (type >= 0 && type < COIN_CHANNELS.length ? type : 0)) {
                out.add(item);
            }
        }
        return with(new JsonObject(), "PaymentChannel", out);
    }

    private JsonObject balance(JsonObject b) {
        User u = session(b);
        String type = s(b, "BalanceType");
        long money = number(s(b, "Money"));
        JsonObject o = with(new JsonObject(), "AccountMoney", yuan(u.balance));
        o.addProperty("PayPasswordSet", u.payPassword == null ? "0" : "2");
        o.addProperty("VoucherIsSupFloat", 0);
        o.addProperty("KudianSupFloat", 0);
        JsonArray vouchers = new JsonArray(), kudians = new JsonArray();
        for (Coupon c : "2".equals(type) ? List.<Coupon>of() : u.vouchers) {
            JsonObject v = with(new JsonObject(), "ActionInfo", action("Voucher", c.id));
            v.addProperty("VouchersMoney", new BigDecimal(yuan(c.money)));
            v.addProperty("ExpireTime", c.expireTime);
            v.addProperty("VoucherType", c.type);
            v.addProperty("VoucherName", c.name);
            v.addProperty("voucherTitle", c.name);
            v.addProperty("conditionAvalibleDesc", c.condition > 0 ? "Orders from " + yuan(c.condition) : "Any order");
            v.addProperty("AbleUser", usable(c, money) ? "1" : "0");
            v.addProperty("DiffConditionMoneyDecimal", yuan(Math.max(0, c.condition - money)));
            v.addProperty("AboutToExpire", LocalDate.parse(c.expireTime).isBefore(LocalDate.now().plusDays(3)) ? "1" : "0");
            v.addProperty("RebateType", c.rebateType);
            vouchers.add(v);
        }
        for (Coupon c : "1".equals(type) ? List.<Coupon>of() : u.kudians) {
            JsonObject k = with(new JsonObject(), "ActionInfo", action("Kudian", c.id));
            k.addProperty("KudianMoney", new BigDecimal(yuan(c.money)));
            k.addProperty("ExpireTime", c.expireTime);
            k.addProperty("KudianType", c.type);
            kudians.add(k);
        }
        o.add("VouchersList", vouchers);
        o.add("KudianList", kudians);
        return o;
    }

    private JsonObject cashPay(int act, JsonObject b) {
        Order o = order(act, b);
        User u = users.get(o.uid);
        if (act == 368 && (u.payPassword == null || !u.payPassword.equals(s(b, "PayPassword")))) {
            throw new Refused(ERR_PASSWORD, "pay password wrong", null);
        }
        if ((act == 365 || act == 368) && u.balance < o.amount) {
            throw new Refused(ERR_REFUSED, "balance insufficient", null);
        }
        keep(o);
        return with(with(new JsonObject(), "CashOrderSerial", o.serial), "AccountMoney", yuan(u.balance));
    }

    private JsonObject couponPay(JsonObject b) {
        Order o = order(369, b);
        User u = users.get(o.uid);
        Coupon c = coupon(u, o.actionInfo);
        if (c == null || !usable(c, o.amount)) {
            throw new Refused(ERR_REFUSED, "no usable voucher or Kudian chosen", null);
        }
        o.couponMoney = Math.min(c.money, o.amount);
        if (u.balance < o.amount - o.couponMoney) {
            throw new Refused(ERR_REFUSED, "balance insufficient", null);
        }
        return with(new JsonObject(), "CashOrderSerial", keep(o).serial);
    }

    private JsonObject parameterPay(int act, JsonObject b) {
        if (act == ACT_SIGNED_PAY && (s(b, "Signature").isEmpty() || s(b, "SignData").isEmpty())) {
            throw new Refused(ERR_REFUSED, "signature missing", null);
        }
        Order o = keep(order(act, b));
        String param = parameter(o) + (act == 403 ? "&IP=" + enc(s(b, "IP")) : "");
        return with(with(new JsonObject(), "CashOrderSerial", o.serial), "Parameter", param);
    }

    private JsonObject jumpPay(int act, JsonObject b) {
        Order o = keep(order(act, b));
        return with(with(new JsonObject(), "CashOrderSerial", o.serial), "JumpURL", payPage(o));
    }

    private JsonObject packagePay(int act, JsonObject b) {
        Order o = keep(order(act, b));
        JsonObject out = with(new JsonObject(), "CashOrderSerial", o.serial);
        out.addProperty("Status", o.status);
        out.addProperty("JumpInfo", payPage(o) + (act == 387 ? "&Package=" + enc(s(b, "SdkPackageName")) : ""));
        return act == 388 ? with(out, "Parameter", parameter(o)) : out;
    }

    private JsonObject walletOrder(int act, JsonObject b) {
        if (act == 386 && number(s(b, KEY_PAY_EXTRA)) < walletPluginVersion) {
            JsonObject up = with(new JsonObject(), "UpgradeUrl", url() + "wallet/plugin-" + walletPluginVersion + ".apk");
            up.addProperty("UpgradeVersion", walletPluginVersion);
            throw new Refused(WALLET_UPGRADE, "wallet plug-in missing or too old", up);
        }
        Order o;
        try {
            o = keep(order(act, b));
        } catch (Refused r) {
            throw r.code == ERR_TOKEN ? r : new Refused(WALLET_REFUSED, r.getMessage(), null);
        }
        String extra = act == 402 ? "&Cloud=" + enc(s(b, KEY_CLOUD_EXTRA_INFO)) : "";
        return with(with(new JsonObject(), "CashOrderSerial", o.serial), "Parameter", parameter(o) + extra);
    }

    private JsonObject prepaidCard(int act, JsonObject b) {
        JsonObject ch = channel(s(b, "PayID"));
        if (ch == null || !s(ch, "BankID").equals(s(b, "BankId"))) {
            throw new Refused(ERR_REFUSED, "no such card channel", null);
        }
        if (!lengthIn(s(ch, "CardNoLengthLimit"), s(b, "CardNo")) || !lengthIn(s(ch, "CardPswLengthLimit"), s(b, "CardPwd"))) {
            throw new Refused(ERR_REFUSED, "card number or password has the wrong length", null);
        }
        return with(new JsonObject(), "CashOrderSerial", keep(order(act, b)).serial);
    }

    private JsonObject cardList(JsonObject b) {
        User u = session(b);
        JsonArray list = new JsonArray();
        for (int pass = 0; pass < 2; pass++) {
            for (Card c : u.cards) {
                if (c.confirmed && c.isDefault == (pass == 0)) {
                    JsonObject o = with(new JsonObject(), "BindId", c.bindId);
                    o.addProperty("CardLast", c.number.substring(c.number.length() - 4));
                    o.addProperty("CardName", (c.number.startsWith("4") ? "Visa" : c.number.startsWith("5") ? "MasterCard"
                            : c.number.startsWith("62") ? "UnionPay" : "Bank") + " card");
                    list.add(o);
                }
            }
        }
        return with(new JsonObject(), "CardList", list);
    }

    private JsonObject newCardPay(int act, JsonObject b) {
        User u = session(b);
        String no = s(b, "CardNo"), phone = s(b, "MobilePhone");
        if (!luhn(no) || !phone.matches("\\d{6,15}")) {
            throw new Refused(ERR_REFUSED, "card number or phone invalid", null);
        }
        if (act == 379 ? age(s(b, "IdCard")) < 0 || s(b, "RealName").isEmpty()
                : !s(b, "ValidThru").matches("\\d{4}") || !s(b, "Cvv2").matches("\\d{3}")) {
            throw new Refused(ERR_REFUSED, act == 379 ? "identity invalid" : "expiry or CVV2 invalid", null);
        }
        Card card = findCard(u, no, null);
        if (card == null) {
            u.cards.add(card = new Card(next("B"), no, phone));
        }
        return smsOrder(order(act, b), card, phone);
    }

    private JsonObject boundCardPay(int act, JsonObject b) {
        User u = session(b);
        Card card = findCard(u, null, s(b, "BindId"));
        String phone = card == null ? null : card.phone != null ? card.phone : u.phone;
        if (card == null || !card.confirmed || phone == null) {
            throw new Refused(ERR_NOT_FOUND, "no bound card with a phone for this BindId", null);
        }
        return smsOrder(order(act, b), card, phone);
    }

    private JsonObject smsOrder(Order o, Card card, String phone) {
        o.bankSerial = next("BO");
        o.smsCode = code();
        o.bindId = card.bindId;
        smsCodes.put(phone, o.smsCode);
        JsonObject out = with(new JsonObject(), "SmsConfirm", "1");
        out.addProperty("CashOrderSerial", keep(o).serial);
        out.addProperty("BankOrderSerial", o.bankSerial);
        return out;
    }

    private JsonObject payConfirm(JsonObject b) {
        User u = session(b);
        Order o = orders.get(s(b, "CashOrderSerial"));
        if (o == null || !o.uid.equals(u.uid) || !s(b, "BankOrderSerial").equals(o.bankSerial)) {
            throw new Refused(ERR_NOT_FOUND, "no such bank order", null);
        }
        if (o.smsCode == null || !o.smsCode.equals(s(b, "ValidateCode"))) {
            throw new Refused(ERR_CODE, "validate code wrong", null);
        }
        o.smsCode = null;
        Card card = findCard(u, null, o.bindId);
        if (card != null) {
            card.confirmed = true;
        }
        return new JsonObject();
    }

    private JsonObject payQuery(JsonObject b) {
        User u = session(b);
        for (Order o : orders.values()) {
            if (o.uid.equals(u.uid) && s(b, "BankOrderSerial").equals(o.bankSerial)) {
                if (o.status != 1) {
                    throw new Refused(o.status == 2 ? ERR_REFUSED : ERR_PENDING, "payment not completed", null);
                }
                return new JsonObject();
            }
        }
        throw new Refused(ERR_NOT_FOUND, "no such bank order", null);
    }

    private JsonObject bindQuery(JsonObject b) {
        Card card = findCard(session(b), null, s(b, "BindId"));
        if (card == null || !card.confirmed) {
            throw new Refused(card == null ? ERR_NOT_FOUND : ERR_PENDING, "card binding not confirmed", null);
        }
        return new JsonObject();
    }

    private JsonObject cardOperation(int act, JsonObject b) {
        User u = session(b);
        String no = s(b, "CardNo");
        Card card = findCard(u, no, null);
        if (act == ACT_BANK_CARD_BIND) {
            if (!luhn(no) || card != null) {
                throw new Refused(card != null ? ERR_EXISTS : ERR_REFUSED, "card invalid or already bound", null);
            }
            u.cards.add(card = new Card(next("B"), no, null));
            card.confirmed = true;
        } else if (card == null) {
            throw new Refused(ERR_NOT_FOUND, "card not bound", null);
        } else if (act == ACT_BANK_CARD_UNBIND) {
            u.cards.remove(card);
        } else {
            for (Card c : u.cards) {
                c.isDefault = c == card;
            }
        }
        return new JsonObject();
    }

    private JsonObject orderList(int act, JsonObject b) {
        User u = session(b);
        String type = s(b, "OrderType"), time = s(b, "OrderTime");
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.uid.equals(u.uid) && (type.isEmpty() || type.equals("0") || type.equals(typeCode(o)))
                    && o.time.startsWith(time)) {
                list.add(o);
            }
        }
        int size = (int) Math.max(1, number(s(b, "PageSize"))), index = (int) Math.max(1, number(s(b, "PageIndex")));
        JsonArray page = new JsonArray();
        for (Order o : list.subList(Math.min(list.size(), (index - 1) * size), Math.min(list.size(), index * size))) {
            String name = channel(o.payId) == null ? "Account" : s(item(o.payId), "Name");
            JsonObject e = with(new JsonObject(), "Amount", yuan(o.amount));
            e.addProperty("StartDateTime", o.time);
            e.addProperty("ItemName", o.itemName.isEmpty() ? o.serial : o.itemName);
            if (act == 302) {
                e.addProperty("OrderType", Integer.parseInt(typeCode(o)));
                e.addProperty("OrderSerial", o.serial);
                e.addProperty("Channel", name);
                e.addProperty("OrderMoney", yuan(o.amount - o.couponMoney));
            } else {
                e.addProperty("AppName", "Game");
                e.addProperty("OrderType", typeCode(o));
                e.addProperty("CashOrderSerial", o.serial);
                e.addProperty("OrderStatus", String.valueOf(o.status));
                e.addProperty("StateMsg", statusMsg(o));
                e.addProperty("PayName", name);
                e.addProperty("VoucherOutMoney", yuan(o.couponMoney));
            }
            page.add(e);
        }
        JsonObject out = with(new JsonObject(), "OrderList", page);
        out.addProperty("TotalPage", (list.size() + size - 1) / size);
        return out;
    }

    private JsonObject orderQuery(JsonObject b, String key) {
        User u = session(b);
        for (Order o : orders.values()) {
            if (o.uid.equals(u.uid) && s(b, key).equals(key.startsWith("Cash") ? o.serial : o.cooperatorSerial)) {
                JsonObject out = with(new JsonObject(), "CashOrderSerial", o.serial);
                out.addProperty("CooperatorOrderSerial", o.cooperatorSerial);
                out.addProperty("OrderMoney", yuan(o.amount));
                out.addProperty("OrderStatus", String.valueOf(o.status));
                out.addProperty("StatusMsg", statusMsg(o));
                return o.actionInfo.isEmpty() ? out : with(out, "ActivityInfo", o.actionInfo);
            }
        }
        throw new Refused(ERR_NOT_FOUND, "no such order", null);
    }

    private JsonObject userAssets(JsonObject b) {
        User u = session(b);
        long voucherMoney = 0, kudianMoney = 0;
        for (Coupon c : u.vouchers) {
            voucherMoney += c.money;
        }
        for (Coupon c : u.kudians) {
            kudianMoney += c.money;
        }
        JsonObject out = with(new JsonObject(), "AccountMoney", yuan(u.balance));
        out.addProperty("VoucherMoney", yuan(voucherMoney));
        out.addProperty("KudianMoney", yuan(kudianMoney));
        out.addProperty("VoucherCount", u.vouchers.size());
        out.addProperty("KudianCount", u.kudians.size());
        return out;
    }

    private JsonObject activityList(JsonObject b) {
        session(b);
        JsonObject out = with(new JsonObject(), "ActivityList", activities.deepCopy());
        if (activities.size() > 0) {
            out.add("ActivityInfo", JsonParser.parseString(action("Activity",
                    s(activities.get(0).getAsJsonObject(), "ActivityId"))));
        }
        out.addProperty("AdImg", adImg);
        out.addProperty("AdUrl", adUrl);
        return out;
    }

    // ---- pay helpers ----

    /** An order from a PayRequest body; checks the session, the Uid, the amount and the channel's limits. */
    private Order order(int act, JsonObject b) {
        User u = session(b);
        if (!s(b, "Uid").isEmpty() && !s(b, "Uid").equals(u.uid)) {
            throw new Refused(ERR_TOKEN, "Uid does not match the access token", null);
        }
        Order o = new Order(next("CO"), u.uid, act);
        o.cooperatorSerial = s(b, "CooperatorOrderSerial");
        o.itemName = s(b, "MerchandiseName");
        o.payId = s(b, "PayID");
        o.actionInfo = s(b, "ActionInfo");
        o.amount = number(s(b, "TotalAmount"));
        if (o.amount <= 0) {
            throw new Refused(ERR_FORMAT, "TotalAmount invalid", null);
        }
        JsonObject ch = channel(o.payId);
        String[] limit = ch == null ? new String[0] : (s(ch, "AmountLimit") + ",").split(",", -1);
        if (limit.length > 2 && (!limit[0].isBlank() && o.amount < units(limit[0])
                || !limit[1].isBlank() && o.amount > units(limit[1]))) {
            throw new Refused(ERR_REFUSED, "amount outside the channel's limits " + s(ch, "AmountLimit"), null);
        }
        return o;
    }

    private Order keep(Order o) {
        orders.put(o.serial, o);
        return o;
    }

    private String payPage(Order o) {
        return url() + "wap/pay?CashOrderSerial=" + o.serial;
    }

    private String parameter(Order o) {
        return "CashOrderSerial=" + o.serial + "&PayID=" + enc(o.payId) + "&Amount=" + yuan(o.amount);
    }

    private JsonObject item(String payId) {
        for (JsonElement item : channels) {
            JsonArray specs = item.isJsonObject() ? item.getAsJsonObject().getAsJsonArray("Channel") : null;
            for (JsonElement spec : specs == null ? new JsonArray() : specs) {
                if (spec.isJsonObject() && s(spec.getAsJsonObject(), "PayID").equals(payId)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject channel(String payId) {
        JsonObject item = payId.isEmpty() ? null : item(payId);
        if (item != null) {
            for (JsonElement spec : item.getAsJsonArray("Channel")) {
                if (s(spec.getAsJsonObject(), "PayID").equals(payId)) {
                    return spec.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private String typeCode(Order o) {
        JsonObject ch = channel(o.payId);
        return ch == null ? "0" : String.valueOf(number(s(ch, "PayType")));
    }

    private static String statusMsg(Order o) {
        return o.status == 1 ? "Paid" : o.status == 2 ? "Failed" : "Submitted, not paid";
    }

    private static boolean usable(Coupon c, long amount) {
        return amount >= c.condition && !LocalDate.parse(c.expireTime).isBefore(LocalDate.now());
    }

    private static Coupon coupon(User u, String actionInfo) {
        try {
            JsonObject a = JsonParser.parseString(actionInfo).getAsJsonObject();
            for (Coupon c : "Kudian".equals(s(a, "ActionType")) ? u.kudians : u.vouchers) {
                if (c.id.equals(s(a, "ActionId"))) {
                    return c;
                }
            }
        } catch (RuntimeException e) {
            // not an ActionInfo of a voucher or Kudian
        }
        return null;
    }

    private static String action(String type, String id) {
        return with(with(new JsonObject(), "ActionType", type), "ActionId", id).toString();
    }

    private static Card findCard(User u, String number, String bindId) {
        for (Card c : u.cards) {
            if (c.number.equals(number) || c.bindId.equals(bindId)) {
                return c;
            }
        }
        return null;
    }

    private static boolean lengthIn(String limits, String value) {
        if (value.isEmpty()) {
            return false;
        }
        for (String l : limits.split(",")) {
            if (l.trim().isEmpty() || l.trim().equals(String.valueOf(value.length()))) {
                return true;
            }
        }
        return false;
    }

    static boolean luhn(String n) {
        if (!n.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }

    /** Age from an 18-character resident id number (checksum and birth date checked), or -1 when invalid. */
    static int age(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            boolean ok = "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17)) && birth.isBefore(LocalDate.now());
            return ok ? Period.between(birth, LocalDate.now()).getYears() : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- common ----

    private User session(JsonObject b) {
        User u = users.get(sessions.get(s(b, "AccessToken")));
        if (u == null) {
            throw new Refused(ERR_TOKEN, "access token invalid", null);
        }
        return u;
    }

    private User newUser(String userName) {
        for (User u : users.values()) {
            if (u.userName.equalsIgnoreCase(userName)) {
                throw new Refused(ERR_EXISTS, "user name taken", null);
            }
        }
        User u = new User(next(""), userName);
        u.loginToken = "LT" + Long.toHexString(random.nextLong());
        users.put(u.uid, u);
        return u;
    }

    private String next(String prefix) {
        return prefix + ++seq;
    }

    private String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private String page(URI uri) {
        Map<String, String> q = new HashMap<>();
        for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = uri.getPath(), serial = q.getOrDefault("CashOrderSerial", "");
        Order o = orders.get(serial);
        if (path.endsWith("/wap/pay")) {
            String text = o == null ? "No order " + esc(serial) : esc(o.itemName) + ": " + yuan(o.amount)
                    + " yuan. This stand-in takes no payment.";
            return html("Pay", "<p>" + text + "</p>" + (o == null ? "" : link(o, "done", o.status == 1 ? 1 : 1000, "Done"))
                    + link(o, "cancel", 0, "Cancel"));
        }
        return html(path, "<p>" + esc(path.endsWith("/wap/result") ? "Pay result: " + q.get("Message")
                : "Stand-in page " + path) + "</p>");
    }

    private String link(Order o, String id, int status, String label) {
        String msg = status == 0 ? "Cancelled" : o == null ? "" : statusMsg(o);
        return "<p><a id=\"" + id + "\" href=\"" + url() + "wap/result?CashOrderSerial=" + (o == null ? "" : o.serial)
                + "&Status=" + status + "&Message=" + enc(msg) + "\">" + label + "</a></p>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
            e = JsonParser.parseString(e.getAsString());
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonObject with(JsonObject o, String key, Object value) {
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    /** A whole number, or -1 when the text is not one. */
    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String yuan(long units) {
        return BigDecimal.valueOf(units).divide(BigDecimal.valueOf(UNITS_PER_YUAN)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static long units(String yuan) {
        return new BigDecimal(yuan.trim()).multiply(BigDecimal.valueOf(UNITS_PER_YUAN)).setScale(0, RoundingMode.HALF_UP).longValue();
    }
}
