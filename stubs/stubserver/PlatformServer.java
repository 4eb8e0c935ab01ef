// Stand-in for the platform's account and pay server, which the platform SDK (com.baidu.platformsdk)
// talks to: plain Java on com.sun.net.httpserver at 127.0.0.1, every answer computed from the request
// and a small in-memory state. Payments stay unpaid: orders are made in status 0 (submitted); only a
// test's own markPaid marks one paid, and only a test sets a balance. The direct payments (acts 365 and 368
// from the balance, 369 with a voucher or Kudian) keep their order submitted and answer ERR_REFUSED "payment
// not taken", unless a test's own takeDirectPayments(true) lets them charge the balance, use up the voucher
// or Kudian, mark the order paid and answer 0.
//
// Wire (shared/design.md): POST to any path {"ActID":n,"EncryptType":n,"Params":{..},"Body":{..}} ->
// {"ResultCode":n,"ResultMsg":"..","Body":{..},"BasicConfigVersion":".."}; an unknown act, a bad token or
// bad input gets a non-zero ResultCode (ERR_*) and a message. GET wap/pay?CashOrderSerial=S is the WAP pay
// page (it takes no money); its links go to the result address wap/result?CashOrderSerial=S&Status=N&
// Message=M (Status 1 paid, 1000 submitted and unpaid, 0 cancelled). Other GETs get a placeholder page.
// Amounts the SDK sends as whole numbers (TotalAmount, Money) are jiao (UNITS_PER_YUAN to a yuan), the unit
// its channel amounts convert to, and balances and coupons are kept in it; amounts sent back, AmountLimit
// and AmountList are yuan ("12.30"). A voucher's or Kudian's ActionInfo is the JSON
// text {"ActionType":"Voucher"|"Kudian","ActionId":id}; a payment names the one it uses by sending that
// text back as its ActionInfo. weixin.CashOrderRequest's values go under ProductInfo, PayExtra (act 386
// reads the wallet plug-in version there), CallbackUrl and, for act 402, CloudExtraInfo.
//
// Test hooks (tests and the README example only): start(port), url(), stop(); createUser(name, password)
// -> uid; openSession(uid) -> access token; user(uid) -> User, whose public fields a test may set
// (balance in jiao, payPassword, email, phone, question/answer 1 and 2, guest, verified);
// addVoucher(uid, jiao, conditionJiao), addKudian(uid, jiao) -> Coupon; markPaid(serial); order(serial);
// lastSmsCode(phone); lastMailCode(email); issueAuthCode(uid); failNext(act, code, msg): the next request
// of that act gets this answer; setConfig(key, value), which also moves the
// config version; addAnnouncement(title, content, startMs, endMs); addActivity(id, msg, url);
// setAd(img, url); setGameUpdate(versionCode, versionName, force); setWalletPluginVersion(v), the lowest
// version act 386 accepts (default 2); takeDirectPayments(take).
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
import java.util.function.Predicate;

public class PlatformServer {
    // Account acts, one per account coder; issue 4's coders mirror the ids and body keys. "|" separates a
    // coder's factory forms. LOGIN = {Uid, UserName, AccessToken, LoginToken, Guest 0/1, Verified 0/1};
    // each login opens a new session; LoginToken is the account's lasting auto-login credential.
    // AutoLoginToken, LoginContext and Response are objects holding Uid and LoginToken, or a live
    // AccessToken. SECURITY = {BindEmail, BindPhone, Question1, Question2}; AUTH = {Verified 1, Age,
    // Adult 0/1}. A session act's UserName, when sent, must be the session's user.
    public static final int
        ACT_PASSWORD_LOGIN = 101,      // PasswordLoginCoder: UserName, Password -> LOGIN
        ACT_JSON_LOGIN = 102,          // JsonLoginCoder: Response (an earlier LOGIN) -> LOGIN
        ACT_PHONE_LOGIN = 103,         // PhoneLoginCoder: Phone, Code | Phone, Tid -> LOGIN (account made on first use)
        ACT_CONTEXT_LOGIN = 104,       // ContextLoginCoder: LoginContext, DisplayName -> LOGIN
        ACT_PASSPORT_LOGIN = 105,      // PassportLoginCoder: UserName, Password | UserName (or bound phone), Password,
                                       //   Alt "1" -> LOGIN
        ACT_SESSION_LOGIN = 106,       // SessionLoginCoder: LoginContext, Param -> LOGIN
        ACT_AUTO_LOGIN = 107,          // AutoLoginCoder: DisplayName, AutoLoginToken -> LOGIN
        ACT_GUEST_AUTO_LOGIN = 108,    // GuestAutoLoginCoder: DisplayName, AutoLoginToken (none: a new guest) -> LOGIN
        ACT_THIRD_PARTY_CONFIG = 109,  // ThirdPartyConfigCoder: Channel -> Channel, AuthUrl
        ACT_THIRD_PARTY_LOGIN = 110,   // ThirdPartyLoginCoder: ChannelId, DisplayName -> LOGIN
        ACT_BIND_PHONE = 111,          // BindPhoneCoder: AccessToken, Phone -> Tid (sends an SMS code) | AccessToken,
                                       //   Phone, UserInput (that code or the mail code): binds | AccessToken, Answer1, Answer2
        ACT_MODIFY_PASSWORD = 112,     // ModifyPasswordCoder: AccessToken, OldPassword, NewPassword | AccessToken,
                                       //   NewPassword, UserName, Captcha (the SMS code to the bound phone) |
                                       //   AccessToken, Answer1, Answer2, Password (the new one), Text
        ACT_SECURITY_INFO = 113,       // SecurityInfoCoder: AccessToken -> SECURITY; sends a mail code to BindEmail
        ACT_UNBIND_PHONE = 114,        // UnbindPhoneCoder: AccessToken, UserInput (the mail code)
        ACT_SECURITY_QUESTION = 115,   // SecurityQuestionCoder: AccessToken -> SECURITY
        ACT_SECURITY_VERIFY = 116,     // SecurityVerifyCoder: AccessToken, Answer1
        ACT_ACCOUNT_INFO_UPDATE = 117, // AccountInfoUpdateCoder: AccessToken (a guest's), Tourist (its uid), Bduss (a
                                       //   full account's live token): the guest's session passes to that account
        ACT_SECURITY_PHONE = 118,      // SecurityPhoneCoder: AccessToken, Input1 | Phone, Code: the SMS code to the
                                       //   bound phone unbinds it
        ACT_VERIFY_CODE = 119,         // VerifyCodeCoder: AccessToken, UserInput, Phone, Type | Context, Input1 (the
                                       //   phone), Input2, Type -> Tid; sends an SMS code
        ACT_EMAIL_CODE = 120,          // EmailCodeCoder: AccessToken, SecureEmail, DisplayName: sends a mail code
        ACT_AUTHENTICATE = 121,        // AuthenticateCoder: UserName, IdNumber -> AUTH
        ACT_ID_AUTHENTICATE = 122,     // IdAuthenticateCoder: UserName, UserId, UserInput (the id number) -> AUTH
        ACT_GAME_UPDATE = 123,         // GameUpdateCoder: VersionCode (the app's) -> HasUpdate 0/1, VersionCode,
                                       //   VersionName, DownloadUrl, Force 0/1
        ACT_LOGIN_STATUS = 124,        // LoginStatusCoder: AccessToken (the current one) -> Logined 0/1, Uid
        ACT_TOKEN_LOGIN = 125,         // TokenLoginCoder: UserName, DisplayName, Password -> LOGIN
        ACT_REGISTER = 126,            // RegisterCoder: UserName, Password (6 or more) -> LOGIN
        ACT_VERIFY_IDENTITY = 127,     // VerifyIdentityCoder: AccessToken, UserName, PwdOrPhone
        ACT_SMS_LOGIN = 128,           // SmsLoginCoder: SmsCode, SessionParam (a Tid) -> LOGIN
        ACT_TOKEN_VALIDITY = 129,      // TokenValidityCoder: UserName, DisplayName, AccessToken -> Uid, UserName
        ACT_ACCOUNT_REFRESH = 130,     // AccountRefreshCoder: AccessToken, UserName, Param -> LOGIN (same token)
        ACT_SESSION_UPDATE = 131,      // SessionUpdateCoder: AccessToken, UserName, NeedOtp -> LOGIN (new token; old ends)
        ACT_SUBMIT_VERIFY = 132,       // SubmitVerifyCoder: AccessToken, UserName, Param (the SMS code to the bound phone)
        ACT_TOKEN_REQUEST = 133,       // TokenRequestCoder: AccessToken, UserName -> LOGIN (same token)
        ACT_REMOTE_LOGOUT = 134,       // RemoteLogoutCoder: AccessToken, Contents: ends the session
        ACT_USERNAME_LOGIN = 135,      // UsernameLoginCoder: UserName -> LOGIN
        ACT_PHONE_NUMBER_LOGIN = 136,  // PhoneNumberLoginCoder: PhoneNumber (a bound phone) -> LOGIN
        ACT_ACCOUNT_ID_LOGIN = 137,    // AccountIdLoginCoder: AccountId (a uid) -> LOGIN
        ACT_BOT_GAME_LOGIN = 138,      // BotGameAccessTokenLoginCoder: Token (a live access token) -> LOGIN
        ACT_COOKIE_LOGIN = 139,        // CookieLoginCoder: Token (a LoginToken) -> LOGIN
        ACT_AUTH_CODE_LOGIN = 140,     // AuthCodeLoginCoder: AuthCode (from issueAuthCode; used once) -> LOGIN
        ACT_BASIC_CONFIG = 150,        // BasicConfigRequest: -> the basic config's keys and values
        ACT_ANNOUNCEMENTS = 371,       // RawJsonRequest: -> Announcements [{Id, Title, Content, StartTime, EndTime (ms)}]
        // Pay requests that the first commit names without an act id:
        ACT_CHANNEL_PAY = 353,         // ChannelPayRequest: PayRequest body -> CashOrderSerial, Parameter
        ACT_QQ_WALLET_PAY = 356,       // QqWalletPayRequest: PayRequest body -> CashOrderSerial, Parameter
        ACT_SIGNED_PAY = 370,          // SignedPayRequest: and Extra, Signature, SignData -> CashOrderSerial, Parameter
        ACT_USER_ASSETS = 372,         // UserAssetsRequest: AccessToken -> AccountMoney, VoucherMoney, KudianMoney, VoucherCount
        ACT_BANK_CARD_BIND = 375,      // BankCardOperationRequest.createBind: AccessToken, CardNo
        ACT_BANK_CARD_UNBIND = 377,    // BankCardOperationRequest.createUnbind: AccessToken, CardNo
        ACT_BANK_CARD_DEFAULT = 384;   // BankCardOperationRequest.createSetDefault: AccessToken, CardNo
    public static final int ERR_ACT = 1, ERR_FORMAT = 2, ERR_TOKEN = 1001, ERR_PASSWORD = 1002, ERR_EXISTS = 1003,
            ERR_CODE = 1004, ERR_NOT_FOUND = 1005, ERR_REFUSED = 2001, ERR_PENDING = 2002, WALLET_UPGRADE = 386101,
            WALLET_REFUSED = 386102, UNITS_PER_YUAN = 10;

    public static class User {
        public final String uid;
        public String userName, loginToken, password, payPassword, email, phone, question1, answer1, question2, answer2;
        public boolean guest, verified;
        public long balance;
        public final List<Coupon> vouchers = new ArrayList<>(), kudians = new ArrayList<>();
        public final List<Card> cards = new ArrayList<>();

        User(String uid, String userName) {
            this.uid = uid;
            this.userName = userName;
        }
    }

    /** A voucher or Kudian: money and the least order it serves, in jiao; type is its wire code. */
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
        public String cooperatorSerial, itemName, payId, actionInfo, bankSerial, bindId, smsCode;
        public long amount, couponMoney;
        public int status;

        Order(String serial, String uid) {
            this.serial = serial;
            this.uid = uid;
        }
    }

    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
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
        [{"ID":"AliPay","Name":"Alipay","Channel":[{"ID":"AliFast","Name":"Alipay","PayID":"1001","PayType":"1",
           "AmountLimit":"1,5000"}]},
         {"ID":"TencentPay","Name":"Tenpay","Channel":[{"ID":"TencentWap","Name":"Tenpay WAP","PayID":"1002","PayType":"2",
           "AmountLimit":"1,2000","AmountList":"10,30,50,100"}]},
         {"ID":"WeixinWallet","Name":"WeChat","Channel":[{"ID":"WeixinWallet","Name":"WeChat Pay","PayID":"1003",
           "PayType":"3","AmountLimit":"1,3000","AmountList":"6,30,68,128"}]},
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
    // The in-platform coin channel listed for AccountPreferType 0, 1 and 2; the other two are left out.
    private static final List<String> COIN_CHANNELS = List.of("BaiduBeanPay", "KubiPay", "Bean91Pay");

    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private int seq = 10000, configVersion = 1, walletPluginVersion = 2;
    private boolean takeDirectPayments;
    private final JsonArray channels = JsonParser.parseString(CHANNELS).getAsJsonArray();
    private final JsonArray announcements = new JsonArray(), activities = new JsonArray();
    private final JsonObject config = new JsonObject();
    private JsonObject gameUpdate;
    private String adImg = "", adUrl = "";
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), smsCodes = new HashMap<>(),
            mailCodes = new HashMap<>(), tickets = new HashMap<>(), authCodes = new HashMap<>();
    private final Map<Integer, Refused> failures = new HashMap<>();

    public static PlatformServer start(int port) {
        PlatformServer server = new PlatformServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.http.createContext("/", server::handle);
        server.http.start();
        for (String key : new String[] {"GetPassword_PayBaidu", "GetPassword_Pay91", "GetPassword_UserBaidu",
                "GetPassword_UserDuoku", "GetPassword_User91", "BaiduUserCssUrl", "BaiduPhoneAssistant_SiteUrl",
                "BaiduPassportReigster_Url"}) {
            server.config.addProperty(key, server.url() + "page/" + key);
        }
        server.config.addProperty("BaiduServicePhone", "400-000-0000");
        server.config.addProperty("Task_IsOpen", "1");
        server.config.addProperty("AnnounceTimeInterval", "30");
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- test hooks ----

    public synchronized String createUser(String userName, String password) {
        check(byName(userName) == null, ERR_EXISTS, "user name taken");
        User u = new User(next(""), userName);
        u.loginToken = "LT" + Long.toHexString(random.nextLong());
        u.password = password;
        users.put(u.uid, u);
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
        users.get(uid).kudians.add(c);
        return c;
    }

    public synchronized boolean markPaid(String serial) {
        Order o = orders.get(serial);
        if (o != null) {
            o.status = 1;
        }
        return o != null;
    }

    public synchronized Order order(String serial) {
        return orders.get(serial);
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

    public synchronized void setConfig(String key, String value) {
        config.addProperty(key, value);
        configVersion++;
    }

    public synchronized void addAnnouncement(String title, String content, long startMs, long endMs) {
        announcements.add(json("Id", next("N"), "Title", title, "Content", content, "StartTime", startMs, "EndTime", endMs));
    }

    public synchronized void addActivity(String id, String msg, String url) {
        activities.add(json("ActivityId", id, "ActivityMsg", msg, "ActivityUrl", url));
    }

    public synchronized void setAd(String img, String url) {
        adImg = img;
        adUrl = url;
    }

    public synchronized void setGameUpdate(int versionCode, String versionName, boolean force) {
        // Any GET to this download address gets the placeholder HTML page from page(), not a
        // package to install.
        gameUpdate = json("HasUpdate", 1, "VersionCode", versionCode, "VersionName", versionName,
                "DownloadUrl", url() + "game/update-" + versionCode + ".apk", "Force", force ? 1 : 0);
    }

    public synchronized void setWalletPluginVersion(int version) {
        walletPluginVersion = version;
    }

    public synchronized void takeDirectPayments(boolean take) {
        takeDirectPayments = take;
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
        Refused result;
        try {
            JsonObject req = JsonParser.parseString(text).getAsJsonObject();
            int act = req.has("ActID") ? req.get("ActID").getAsInt() : -1;
            result = failures.remove(act);
            if (result == null) {
                result = new Refused(0, "", dispatch(act, obj(req, "Body")));
            }
        } catch (Refused r) {
            result = r;
        } catch (RuntimeException e) {
            result = new Refused(ERR_FORMAT, "malformed request: " + e.getMessage(), null);
        }
        return json("ResultCode", result.code, "ResultMsg", result.getMessage(),
                "Body", result.body != null ? result.body : json(), "BasicConfigVersion", String.valueOf(configVersion));
    }

    private JsonObject dispatch(int act, JsonObject b) {
        switch (act) {
            case 300: case 400: return channelList(b);
            case 301: case 401: return balance(b);
            case 302: case 303: return orderList(act, b);
            case 304: return orderQuery(b, o -> s(b, "CashOrderSerial").equals(o.serial));
            case 305: return orderQuery(b, o -> s(b, "CooperatorOrderSerial").equals(o.cooperatorSerial));
            case 350: case 365: case 366: case 368: case 376: return cashPay(act, b);
            case 351: case 352: case ACT_CHANNEL_PAY: case ACT_QQ_WALLET_PAY: case 367: case ACT_SIGNED_PAY: case 386: case 402: case 403:
                return parameterPay(act, b);
            case 354: case 355: case 387: case 388: return jumpPay(act, b);
            case 357: case 378: return cardList(session(b));
            case 358: case 359: case 379: case 380: return cardPay(act, b);
            case 360: case 381: return payConfirm(b);
            case 361: case 362: return prepaidCard(act, b);
            case 363: case 382:
                Order o = find(session(b), x -> s(b, "BankOrderSerial").equals(x.bankSerial));
                check(o.status == 1, o.status == 2 ? ERR_REFUSED : ERR_PENDING, "payment not completed");
                return json();
            case 364: case 383:
                Card card = card(session(b), null, s(b, "BindId"));
                check(card != null && card.confirmed, card == null ? ERR_NOT_FOUND : ERR_PENDING, "card binding not confirmed");
                return json();
            case 369: return couponPay(b);
            case ACT_ANNOUNCEMENTS: return json("Announcements", announcements.deepCopy());
            case ACT_USER_ASSETS: return userAssets(session(b));
            case 374:
                session(b);
                JsonElement info = activities.size() == 0 ? null
                        : JsonParser.parseString(action("Activity", s(activities.get(0).getAsJsonObject(), "ActivityId")));
                return json("ActivityList", activities.deepCopy(), "ActivityInfo", info, "AdImg", adImg, "AdUrl", adUrl);
            case ACT_BANK_CARD_BIND: case ACT_BANK_CARD_UNBIND: case ACT_BANK_CARD_DEFAULT: return cardOperation(act, b);
            default: return account(act, b);
        }
    }

    // ---- pay acts ----

    private JsonObject channelList(JsonObject b) {
        long type = number(s(b, "AccountPreferType"));
        JsonArray out = new JsonArray();
        for (JsonElement item : channels) {
            int coin = COIN_CHANNELS.indexOf(item.isJsonObject() ? s(item.getAsJsonObject(), "ID") : "");
            if (coin < 0 || coin == (type > 0 && type < COIN_CHANNELS.size() ? type : 0)) {
                out.add(item);
            }
        }
        return json("PaymentChannel", out);
    }

    private JsonObject balance(JsonObject b) {
        User u = session(b);
        String type = s(b, "BalanceType");
        long money = number(s(b, "Money"));
        JsonArray vouchers = new JsonArray(), kudians = new JsonArray();
        for (Coupon c : "2".equals(type) ? List.<Coupon>of() : u.vouchers) {
            boolean soon = LocalDate.parse(c.expireTime).isBefore(LocalDate.now().plusDays(3));
            vouchers.add(json("VouchersMoney", new BigDecimal(yuan(c.money)), "ExpireTime", c.expireTime,
                    "ActionInfo", action("Voucher", c.id), "VoucherType", c.type, "VoucherName", c.name, "voucherTitle", c.name,
                    "conditionAvalibleDesc", c.condition > 0 ? "Orders from " + yuan(c.condition) : "Any order",
                    "AbleUser", usable(c, money) ? "1" : "0", "DiffConditionMoneyDecimal", yuan(Math.max(0, c.condition - money)),
                    "AboutToExpire", soon ? "1" : "0", "RebateType", c.rebateType));
        }
        for (Coupon c : "1".equals(type) ? List.<Coupon>of() : u.kudians) {
            kudians.add(json("KudianMoney", new BigDecimal(yuan(c.money)), "ExpireTime", c.expireTime,
                    "ActionInfo", action("Kudian", c.id), "KudianType", c.type));
        }
        return json("AccountMoney", yuan(u.balance), "PayPasswordSet", u.payPassword == null ? "0" : "2",
                "VoucherIsSupFloat", 0, "KudianSupFloat", 0, "VouchersList", vouchers, "KudianList", kudians);
    }

    private JsonObject cashPay(int act, JsonObject b) {
        Order o = order(act, b);
        User u = users.get(o.uid);
        check(act != 368 || u.payPassword != null && u.payPassword.equals(s(b, "PayPassword")), ERR_PASSWORD,
                "pay password wrong");
        check(act != 365 && act != 368 || u.balance >= o.amount, ERR_REFUSED, "balance insufficient");
        keep(o);
        if (act == 365 || act == 368) {
            u.balance -= take(o).amount;
        }
        return json("CashOrderSerial", o.serial, "AccountMoney", yuan(u.balance));
    }

    private JsonObject couponPay(JsonObject b) {
        Order o = order(369, b);
        User u = users.get(o.uid);
        Coupon c = coupon(u, o.actionInfo);
        check(c != null && usable(c, o.amount), ERR_REFUSED, "no usable voucher or Kudian chosen");
        o.couponMoney = Math.min(c.money, o.amount);
        check(u.balance >= o.amount - o.couponMoney, ERR_REFUSED, "balance insufficient");
        u.balance -= take(keep(o)).amount - o.couponMoney;
        u.vouchers.remove(c);
        u.kudians.remove(c);
        return json("CashOrderSerial", o.serial);
    }

    /** Refuses a direct payment, its kept order still submitted, unless a test called takeDirectPayments(true). */
    private Order take(Order o) {
        check(takeDirectPayments, ERR_REFUSED, "payment not taken: the stand-in takes no money");
        o.status = 1;
        return o;
    }

    private JsonObject parameterPay(int act, JsonObject b) {
        if (act == 386 && number(s(b, "PayExtra")) < walletPluginVersion) {
            throw new Refused(WALLET_UPGRADE, "wallet plug-in missing or too old", json("UpgradeUrl",
                    url() + "wallet/plugin-" + walletPluginVersion + ".apk", "UpgradeVersion", walletPluginVersion));
        }
        check(act != ACT_SIGNED_PAY || !s(b, "Signature").isEmpty() && !s(b, "SignData").isEmpty(), ERR_REFUSED,
                "signature missing");
        Order o;
        try {
            o = keep(order(act, b));
        } catch (Refused r) {
            throw act != 386 && act != 402 || r.code == ERR_TOKEN ? r : new Refused(WALLET_REFUSED, r.getMessage(), null);
        }
        String extra = act == 403 ? "&IP=" + enc(s(b, "IP")) : act == 402 ? "&Cloud=" + enc(s(b, "CloudExtraInfo")) : "";
        return json("CashOrderSerial", o.serial, "Parameter", parameter(o) + extra);
    }

    private JsonObject jumpPay(int act, JsonObject b) {
        Order o = keep(order(act, b));
        String page = url() + "wap/pay?CashOrderSerial=" + o.serial;
        if (act < 387) {
            return json("CashOrderSerial", o.serial, "JumpURL", page);
        }
        return json("CashOrderSerial", o.serial, "Status", o.status, "Parameter", act == 388 ? parameter(o) : null,
                "JumpInfo", act == 387 ? page + "&Package=" + enc(s(b, "SdkPackageName")) : page);
    }

    private JsonObject prepaidCard(int act, JsonObject b) {
        JsonObject ch = channel(s(b, "PayID"));
        check(ch.size() > 0 && s(ch, "BankID").equals(s(b, "BankId")), ERR_REFUSED, "no such card channel");
        check(lengthIn(s(ch, "CardNoLengthLimit"), s(b, "CardNo")) && lengthIn(s(ch, "CardPswLengthLimit"), s(b, "CardPwd")),
                ERR_REFUSED, "card number or password has the wrong length");
        return json("CashOrderSerial", keep(order(act, b)).serial);
    }

    private JsonObject cardList(User u) {
        JsonArray list = new JsonArray();
        for (int pass = 0; pass < 2; pass++) {
            for (Card c : u.cards) {
                if (c.confirmed && c.isDefault == (pass == 0)) {
                    list.add(json("BindId", c.bindId, "CardLast", c.number.substring(c.number.length() - 4),
                            "CardName", c.number.startsWith("4") ? "Visa" : c.number.startsWith("5") ? "MasterCard" : "Bank card"));
                }
            }
        }
        return json("CardList", list);
    }

    /** Quick pay: a new card (358, 379) or a bound one (359, 380); the SMS code goes to the card's phone. */
    private JsonObject cardPay(int act, JsonObject b) {
        User u = session(b);
        Card card;
        String phone;
        if (act == 359 || act == 380) {
            card = card(u, null, s(b, "BindId"));
            phone = card == null ? null : card.phone != null ? card.phone : u.phone;
            check(card != null && card.confirmed && phone != null, ERR_NOT_FOUND, "no bound card with a phone for BindId");
        } else {
            String no = s(b, "CardNo");
            phone = s(b, "MobilePhone");
            check(luhn(no) && phone.matches("\\d{6,15}"), ERR_REFUSED, "card number or phone invalid");
            check(act == 379 ? age(s(b, "IdCard")) >= 0 && !s(b, "RealName").isEmpty()
                    : s(b, "ValidThru").matches("\\d{4}") && s(b, "Cvv2").matches("\\d{3}"), ERR_REFUSED,
                    "identity, expiry or CVV2 invalid");
            card = card(u, no, null);
            if (card == null) {
                u.cards.add(card = new Card(next("B"), no, phone));
            }
        }
        Order o = order(act, b);
        o.bankSerial = next("BO");
        o.smsCode = code();
        o.bindId = card.bindId;
        smsCodes.put(phone, o.smsCode);
        return json("SmsConfirm", "1", "CashOrderSerial", keep(o).serial, "BankOrderSerial", o.bankSerial);
    }

    private JsonObject payConfirm(JsonObject b) {
        User u = session(b);
        Order o = find(u, x -> x.serial.equals(s(b, "CashOrderSerial")) && s(b, "BankOrderSerial").equals(x.bankSerial));
        check(s(b, "ValidateCode").equals(o.smsCode), ERR_CODE, "validate code wrong");
        o.smsCode = null;
        Card card = card(u, null, o.bindId);
        if (card != null) {
            card.confirmed = true;
        }
        return json();
    }

    private JsonObject cardOperation(int act, JsonObject b) {
        User u = session(b);
        String no = s(b, "CardNo");
        Card card = card(u, no, null);
        if (act == ACT_BANK_CARD_BIND) {
            check(card == null, ERR_EXISTS, "card already bound");
            check(luhn(no), ERR_REFUSED, "card number invalid");
            u.cards.add(card = new Card(next("B"), no, null));
            card.confirmed = true;
        } else {
            check(card != null, ERR_NOT_FOUND, "card not bound");
            if (act == ACT_BANK_CARD_UNBIND) {
                u.cards.remove(card);
            }
            for (Card c : u.cards) {
                c.isDefault = act == ACT_BANK_CARD_DEFAULT ? c == card : c.isDefault;
            }
        }
        return json();
    }

    private JsonObject orderList(int act, JsonObject b) {
        User u = session(b);
        String type = s(b, "OrderType");
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.uid.equals(u.uid) && (type.isEmpty() || type.equals("0") || type.equals(String.valueOf(typeCode(o))))
                    && o.time.startsWith(s(b, "OrderTime"))) {
                list.add(o);
            }
        }
        int size = (int) Math.max(1, number(s(b, "PageSize"))), index = (int) Math.max(1, number(s(b, "PageIndex")));
        JsonArray page = new JsonArray();
        for (Order o : list.subList(Math.min(list.size(), (index - 1) * size), Math.min(list.size(), index * size))) {
            JsonObject ch = channel(o.payId);
            String name = ch.size() == 0 ? "Account" : s(ch, "Name");
            String item = o.itemName.isEmpty() ? o.serial : o.itemName;
            page.add(act == 302
                    ? json("OrderType", typeCode(o), "OrderSerial", o.serial, "Amount", yuan(o.amount), "StartDateTime", o.time,
                        "Channel", name, "OrderMoney", yuan(o.amount - o.couponMoney), "ItemName", item)
                    : json("AppName", "Game", "OrderType", String.valueOf(typeCode(o)), "CashOrderSerial", o.serial,
                        "ItemName", item, "Amount", yuan(o.amount), "StartDateTime", o.time, "OrderStatus",
                        String.valueOf(o.status), "StateMsg", statusMsg(o), "PayName", name,
                        "VoucherOutMoney", yuan(o.couponMoney)));
        }
        return json("TotalPage", (list.size() + size - 1) / size, "OrderList", page);
    }

    private JsonObject orderQuery(JsonObject b, Predicate<Order> which) {
        Order o = find(session(b), which);
        return json("CashOrderSerial", o.serial, "CooperatorOrderSerial", o.cooperatorSerial, "OrderMoney", yuan(o.amount),
                "OrderStatus", String.valueOf(o.status), "StatusMsg", statusMsg(o),
                "ActivityInfo", o.actionInfo.isEmpty() ? null : o.actionInfo);
    }

    private JsonObject userAssets(User u) {
        long voucherMoney = u.vouchers.stream().mapToLong(c -> c.money).sum();
        long kudianMoney = u.kudians.stream().mapToLong(c -> c.money).sum();
        return json("AccountMoney", yuan(u.balance), "VoucherMoney", yuan(voucherMoney), "KudianMoney", yuan(kudianMoney),
                "VoucherCount", u.vouchers.size());
    }

    /** An unkept order from a PayRequest body, once the session, Uid, amount and the channel's limits hold. */
    private Order order(int act, JsonObject b) {
        User u = session(b);
        check(s(b, "Uid").isEmpty() || s(b, "Uid").equals(u.uid), ERR_TOKEN, "Uid is not the access token's");
        Order o = new Order(next("CO"), u.uid);
        o.cooperatorSerial = s(b, "CooperatorOrderSerial");
        o.itemName = s(b, "MerchandiseName");
        o.payId = s(b, "PayID");
        o.actionInfo = s(b, "ActionInfo");
        o.amount = number(s(b, "TotalAmount"));
        check(o.amount > 0, ERR_FORMAT, "TotalAmount invalid");
        String[] limit = (s(channel(o.payId), "AmountLimit") + ",").split(",", -1);
        check(limit.length < 3 || (limit[0].isBlank() || o.amount >= units(limit[0]))
                && (limit[1].isBlank() || o.amount <= units(limit[1])), ERR_REFUSED, "amount outside the channel's limits");
        return o;
    }

    private Order keep(Order o) {
        orders.put(o.serial, o);
        return o;
    }

    private Order find(User u, Predicate<Order> which) {
        Order o = first(orders.values(), x -> x.uid.equals(u.uid) && which.test(x));
        check(o != null, ERR_NOT_FOUND, "no such order");
        return o;
    }

    private String parameter(Order o) {
        return "CashOrderSerial=" + o.serial + "&PayID=" + enc(o.payId) + "&Amount=" + yuan(o.amount);
    }

    /** The channel spec with this PayID, or an empty object. */
    private JsonObject channel(String payId) {
        for (JsonElement item : channels) {
            JsonElement specs = item.isJsonObject() ? item.getAsJsonObject().get("Channel") : null;
            for (JsonElement spec : specs != null && specs.isJsonArray() ? specs.getAsJsonArray() : new JsonArray()) {
                if (spec.isJsonObject() && !payId.isEmpty() && payId.equals(s(spec.getAsJsonObject(), "PayID"))) {
                    return spec.getAsJsonObject();
                }
            }
        }
        return new JsonObject();
    }

    private int typeCode(Order o) {
        return (int) Math.max(0, number(s(channel(o.payId), "PayType")));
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
            return first("Kudian".equals(s(a, "ActionType")) ? u.kudians : u.vouchers, c -> c.id.equals(s(a, "ActionId")));
        } catch (RuntimeException e) {
            // not the ActionInfo of a voucher or Kudian
        }
        return null;
    }

    private static String action(String type, String id) {
        return json("ActionType", type, "ActionId", id).toString();
    }

    private static Card card(User u, String number, String bindId) {
        return first(u.cards, c -> c.number.equals(number) || c.bindId.equals(bindId));
    }

    private static boolean lengthIn(String limits, String value) {
        for (String l : limits.split(",")) {
            if (!value.isEmpty() && (l.isBlank() || l.trim().equals(String.valueOf(value.length())))) {
                return true;
            }
        }
        return false;
    }

    static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return n.matches("\\d{12,19}") && sum % 10 == 0;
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

    // ---- account acts ----

    private JsonObject account(int act, JsonObject b) {
        User u;
        String phone;
        switch (act) {
            case ACT_PASSWORD_LOGIN: case ACT_TOKEN_LOGIN: case ACT_PASSPORT_LOGIN:
                u = byName(s(b, "UserName"));
                if (u == null && act == ACT_PASSPORT_LOGIN && "1".equals(s(b, "Alt"))) {
                    u = byPhone(s(b, "UserName"), false);
                }
                check(u != null && s(b, "Password").equals(u.password), ERR_PASSWORD, "user name or password wrong");
                return login(u);
            case ACT_JSON_LOGIN: return login(byCredential(obj(b, "Response"), false));
            case ACT_CONTEXT_LOGIN: case ACT_SESSION_LOGIN: return login(byCredential(obj(b, "LoginContext"), false));
            case ACT_AUTO_LOGIN: case ACT_GUEST_AUTO_LOGIN:
                return login(byCredential(obj(b, "AutoLoginToken"), act == ACT_GUEST_AUTO_LOGIN));
            case ACT_BOT_GAME_LOGIN: return login(byCredential(json("AccessToken", s(b, "Token")), false));
            case ACT_COOKIE_LOGIN:
                u = first(users.values(), x -> x.loginToken.equals(s(b, "Token")));
                check(u != null, ERR_TOKEN, "Token invalid");
                return login(u);
            case ACT_PHONE_LOGIN: case ACT_SMS_LOGIN:
                phone = act == ACT_PHONE_LOGIN ? s(b, "Phone") : tickets.getOrDefault(s(b, "SessionParam"), "");
                if (b.has("Tid")) {
                    check(phone.equals(tickets.get(s(b, "Tid"))), ERR_CODE, "Tid invalid");
                } else {
                    checkCode(phone, s(b, act == ACT_PHONE_LOGIN ? "Code" : "SmsCode"));
                }
                tickets.values().remove(phone);
                return login(byPhone(phone, true));
            case ACT_THIRD_PARTY_LOGIN:
                String name = s(b, "ChannelId") + ":" + s(b, "DisplayName");
                return login(byName(name) != null ? byName(name) : users.get(createUser(name, null)));
            case ACT_REGISTER:
                check(!s(b, "UserName").isBlank() && s(b, "Password").length() >= 6, ERR_FORMAT,
                        "user name empty or password shorter than 6");
                return login(users.get(createUser(s(b, "UserName"), s(b, "Password"))));
            case ACT_USERNAME_LOGIN: return login(found(byName(s(b, "UserName"))));
            case ACT_PHONE_NUMBER_LOGIN: return login(found(byPhone(s(b, "PhoneNumber"), false)));
            case ACT_ACCOUNT_ID_LOGIN: return login(found(users.get(s(b, "AccountId"))));
            case ACT_AUTH_CODE_LOGIN: return login(found(users.get(authCodes.remove(s(b, "AuthCode")))));
            case ACT_LOGIN_STATUS:
                String uid = sessions.get(s(b, "AccessToken"));
                return json("Logined", uid == null ? 0 : 1, "Uid", uid);
            case ACT_THIRD_PARTY_CONFIG:
                check(!s(b, "Channel").isEmpty(), ERR_FORMAT, "Channel empty");
                return json("Channel", s(b, "Channel"), "AuthUrl", url() + "thirdparty/auth?Channel=" + enc(s(b, "Channel")));
            case ACT_VERIFY_CODE:
                if (b.has("AccessToken")) {
                    session(b);
                }
                return sendSms(s(b, b.has("Phone") ? "Phone" : "Input1"));
            case ACT_EMAIL_CODE:
                check(s(b, "SecureEmail").contains("@"), ERR_FORMAT, "SecureEmail invalid");
                // The mail code is only stored, for lastMailCode to read; no mail is sent to the
                // address.
                mailCodes.put(s(b, "SecureEmail"), code());
                return json();
            case ACT_AUTHENTICATE: case ACT_ID_AUTHENTICATE:
                u = found(act == ACT_AUTHENTICATE ? byName(s(b, "UserName")) : users.get(s(b, "UserId")));
                int age = age(s(b, act == ACT_AUTHENTICATE ? "IdNumber" : "UserInput"));
                check(age >= 0, ERR_FORMAT, "id number invalid");
                u.verified = true;
                return json("Verified", 1, "Age", age, "Adult", age >= 18 ? 1 : 0);
            case ACT_GAME_UPDATE:
                return gameUpdate != null && number(s(b, "VersionCode")) < gameUpdate.get("VersionCode").getAsLong()
                        ? gameUpdate.deepCopy() : json("HasUpdate", 0);
            case ACT_BASIC_CONFIG: return config.deepCopy();
            case ACT_SECURITY_PHONE:
                if (!b.has("AccessToken")) {
                    checkCode(s(b, "Phone"), s(b, "Code"));
                    found(byPhone(s(b, "Phone"), false)).phone = null;
                    return json();
                }
                return sessionAct(act, b, session(b));
            case ACT_BIND_PHONE: case ACT_MODIFY_PASSWORD: case ACT_SECURITY_INFO: case ACT_UNBIND_PHONE:
            case ACT_SECURITY_QUESTION: case ACT_SECURITY_VERIFY: case ACT_ACCOUNT_INFO_UPDATE: case ACT_VERIFY_IDENTITY:
            case ACT_TOKEN_VALIDITY: case ACT_ACCOUNT_REFRESH: case ACT_SESSION_UPDATE: case ACT_SUBMIT_VERIFY:
            case ACT_TOKEN_REQUEST: case ACT_REMOTE_LOGOUT: return sessionAct(act, b, session(b));
            default: throw new Refused(ERR_ACT, "unknown act " + act, null);
        }
    }

    private JsonObject sessionAct(int act, JsonObject b, User u) {
        String token = s(b, "AccessToken"), in = s(b, "UserInput");
        check(s(b, "UserName").isEmpty() || s(b, "UserName").equals(u.userName), ERR_TOKEN, "the token is not UserName's");
        switch (act) {
            case ACT_TOKEN_VALIDITY: return json("Uid", u.uid, "UserName", u.userName);
            case ACT_ACCOUNT_REFRESH: case ACT_TOKEN_REQUEST: return loginBody(u, token);
            case ACT_SESSION_UPDATE:
                sessions.remove(token);
                return login(u);
            case ACT_REMOTE_LOGOUT: sessions.remove(token); break;
            case ACT_SUBMIT_VERIFY: checkCode(u.phone, s(b, "Param")); break;
            case ACT_SECURITY_PHONE: checkCode(u.phone, s(b, "Input1")); u.phone = null; break;
            case ACT_SECURITY_VERIFY: checkAnswers(u, s(b, "Answer1"), u.answer2); break;
            case ACT_VERIFY_IDENTITY:
                check(s(b, "PwdOrPhone").equals(u.password) || s(b, "PwdOrPhone").equals(u.phone), ERR_PASSWORD,
                        "password or phone wrong");
                break;
            case ACT_SECURITY_INFO: case ACT_SECURITY_QUESTION:
                if (act == ACT_SECURITY_INFO && u.email != null) {
                    mailCodes.put(u.email, code());
                }
                return json("BindEmail", u.email, "BindPhone", u.phone, "Question1", u.question1, "Question2", u.question2);
            case ACT_UNBIND_PHONE:
                check(u.email != null && in.equals(mailCodes.get(u.email)), ERR_CODE, "mail code wrong");
                u.phone = null;
                break;
            case ACT_BIND_PHONE:
                if (b.has("Answer1")) {
                    checkAnswers(u, s(b, "Answer1"), s(b, "Answer2"));
                    break;
                }
                if (!b.has("UserInput")) {
                    return sendSms(s(b, "Phone"));
                }
                checkPhone(s(b, "Phone"));
                if (u.email == null || !in.equals(mailCodes.get(u.email))) {
                    checkCode(s(b, "Phone"), in);
                }
                u.phone = s(b, "Phone");
                break;
            case ACT_MODIFY_PASSWORD:
                String pwd = s(b, b.has("Answer1") ? "Password" : "NewPassword");
                check(pwd.length() >= 6, ERR_FORMAT, "password shorter than 6");
                if (b.has("OldPassword")) {
                    check(s(b, "OldPassword").equals(u.password), ERR_PASSWORD, "old password wrong");
                } else if (b.has("Captcha")) {
                    checkCode(u.phone, s(b, "Captcha"));
                } else {
                    checkAnswers(u, s(b, "Answer1"), s(b, "Answer2"));
                }
                u.password = pwd;
                break;
            case ACT_ACCOUNT_INFO_UPDATE:
                User full = users.get(sessions.get(s(b, "Bduss")));
                check(u.guest && u.uid.equals(s(b, "Tourist")) && full != null && !full.guest, ERR_TOKEN,
                        "Tourist or Bduss invalid");
                sessions.put(token, full.uid);
                break;
        }
        return json();
    }

    private JsonObject login(User u) {
        return loginBody(u, openSession(u.uid));
    }

    private JsonObject loginBody(User u, String token) {
        return json("Uid", u.uid, "UserName", u.userName, "AccessToken", token, "LoginToken", u.loginToken,
                "Guest", u.guest ? 1 : 0, "Verified", u.verified ? 1 : 0);
    }

    /** The account an AutoLoginToken, LoginContext or Response names; for a guest login without one, a new guest. */
    private User byCredential(JsonObject c, boolean guest) {
        if (guest && s(c, "Uid").isEmpty() && s(c, "AccessToken").isEmpty()) {
            User u = users.get(createUser("Guest" + (seq + 1), null));
            u.guest = true;
            return u;
        }
        User u = users.get(c.has("AccessToken") ? sessions.get(s(c, "AccessToken")) : s(c, "Uid"));
        check(u != null && (c.has("AccessToken") || u.loginToken.equals(s(c, "LoginToken"))), ERR_TOKEN, "login token invalid");
        return u;
    }

    private User byName(String name) {
        return first(users.values(), u -> u.userName.equalsIgnoreCase(name));
    }

    private User byPhone(String phone, boolean create) {
        User u = first(users.values(), x -> phone.equals(x.phone));
        if (u == null && create) {
            u = users.get(createUser(phone, null));
            u.phone = phone;
        }
        return u;
    }

    private static User found(User u) {
        check(u != null, ERR_NOT_FOUND, "no such account");
        return u;
    }

    private static void checkPhone(String phone) {
        check(phone.matches("\\d{6,15}"), ERR_FORMAT, "phone invalid");
    }

    private JsonObject sendSms(String phone) {
        checkPhone(phone);
        // The code is only stored, for lastSmsCode to read; no text message goes out, whereas the
        // platform's server sends it to the phone by SMS.
        smsCodes.put(phone, code());
        String tid = next("T");
        tickets.put(tid, phone);
        return json("Tid", tid);
    }

    /** Uses up the SMS code last sent to phone, or refuses when code is not that one. */
    private void checkCode(String phone, String code) {
        check(phone != null && !code.isEmpty() && code.equals(smsCodes.get(phone)), ERR_CODE, "verification code wrong");
        smsCodes.remove(phone);
    }

    private static void checkAnswers(User u, String answer1, String answer2) {
        check(u.answer1 != null && u.answer1.equals(answer1) && (u.answer2 == null || u.answer2.equals(answer2)),
                ERR_PASSWORD, "security answer wrong");
    }

    // ---- common ----

    private User session(JsonObject b) {
        User u = users.get(sessions.get(s(b, "AccessToken")));
        check(u != null, ERR_TOKEN, "access token invalid");
        return u;
    }

    /** The first item that matches, or null. */
    private static <T> T first(Iterable<T> items, Predicate<? super T> which) {
        for (T t : items) {
            if (which.test(t)) {
                return t;
            }
        }
        return null;
    }

    private static void check(boolean ok, int code, String msg) {
        if (!ok) {
            throw new Refused(code, msg, null);
        }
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
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String path = uri.getPath(), serial = q.getOrDefault("CashOrderSerial", "");
        Order o = orders.get(serial);
        if (path.endsWith("/wap/pay")) {
            String text = o == null ? "No order " + serial : o.itemName + ": " + yuan(o.amount) + " yuan. This stand-in takes no payment.";
            return html("Pay", "<p>" + esc(text) + "</p>" + (o == null ? "" : link(o, "done", o.status == 1 ? 1 : 1000, "Done"))
                    + link(o, "cancel", 0, "Cancel"));
        }
        return html(path, "<p>" + esc(path.endsWith("/wap/result") ? "Pay result: " + q.get("Message") : "Stand-in page " + path) + "</p>");
    }

    private String link(Order o, String id, int status, String label) {
        String msg = status == 0 ? "Cancelled" : statusMsg(o);
        return "<p><a id=\"" + id + "\" href=\"" + esc(url() + "wap/result?CashOrderSerial=" + (o == null ? "" : o.serial)
                + "&Status=" + status + "&Message=" + enc(msg)) + "\">" + label + "</a></p>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The object under key, also when it was sent as JSON text; else an empty one. */
    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
            e = JsonParser.parseString(e.getAsString());
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** An object from key, value pairs; null values are left out. */
    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String key = (String) kv[i];
            if (kv[i + 1] instanceof JsonElement) {
                o.add(key, (JsonElement) kv[i + 1]);
            } else if (kv[i + 1] instanceof Number) {
                o.addProperty(key, (Number) kv[i + 1]);
            } else if (kv[i + 1] != null) {
                o.addProperty(key, kv[i + 1].toString());
            }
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
