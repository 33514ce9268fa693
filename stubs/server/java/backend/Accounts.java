package backend;

import static backend.Backend.MEMBER;
import static backend.Backend.YEEPAY;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;
import static backend.Backend.state;

import backend.Backend.J;
import backend.Backend.Req;
import backend.State.Member;
import backend.State.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, account side (part of {@link Backend}): SMS codes, register, login, passwords, profile,
 * real name, other members, friends and friend requests, blacklist, address-book match, search, version.
 */
final class Accounts {

    private Accounts() {
    }

    static void register() {
        route(MEMBER, "getregistercode", Accounts::registerCode);
        route(MEMBER, "getforgetcode", Accounts::forgetCode);
        route(MEMBER, "registermember", Accounts::registerMember);
        route(MEMBER, "login", Accounts::login);
        route(MEMBER, "findpassword", Accounts::findPassword);
        route(MEMBER, "changepassword", Accounts::changePassword);
        route(MEMBER, "resettradepassword", Accounts::resetTradePassword);
        route(MEMBER, "editphone", Accounts::editPhone);
        route(MEMBER, "getinfo", Accounts::info);
        route(MEMBER, "editmember", Accounts::editMember);
        route(MEMBER, "editmemberbyfile", Accounts::editMemberByFile);
        route(YEEPAY, "realverify", Accounts::realVerify);
        route(MEMBER, "getotherinfo", Accounts::otherInfo);
        route(MEMBER, "searchmember", Accounts::searchMember);
        route(MEMBER, "addfriendship", Accounts::addFriend);
        route(MEMBER, "newfriendshiplist", Accounts::requests);
        route(MEMBER, "agreefriendship", Accounts::agreeFriend);
        route(MEMBER, "rejectfriendship", Accounts::rejectFriend);
        route(MEMBER, "friendshiplist", Accounts::friendList);
        route(MEMBER, "deletefriendship", Accounts::deleteFriend);
        route(MEMBER, "remarkfriendship", Accounts::remarkFriend);
        route(MEMBER, "blackfriendship", Accounts::black);
        route(MEMBER, "whitefriendship", Accounts::white);
        route(MEMBER, "blacklist", Accounts::blacklist);
        route(MEMBER, "matchbooklist", Accounts::matchBook);
        route(MEMBER, "searchkeyword", Accounts::searchKeyword);
        route(MEMBER, "getversion", Accounts::version);
    }

    // ---- rows shared by many replies --------------------------------------------------------------

    /** What anyone may see of a member, with the caller's remark. */
    static J person(Req r, Member m) {
        return new J().with("Member_ID", m.id).with("Member_Name", m.name).with("Member_Image", r.url(m.image))
                .with("Member_Remark", state.remark(r.me, m.id)).with("Member_PayCode", m.payCode)
                .with("Member_Area", m.area);
    }

    /** A friend-list row (also sent as a business card). */
    static J friendRow(Req r, Member m) {
        String remark = state.remark(r.me, m.id);
        return person(r, m).with("nameSpelling", spelling(remark.isEmpty() ? m.name : remark));
    }

    /** First letter A-Z of a name (pinyin initial for common Chinese characters), else "#". */
    static String spelling(String name) {
        if (name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        if (c < 128) {
            return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        if (!Charset.isSupported("GB2312")) {
            return "#";
        }
        byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        int code = b.length == 2 ? (b[0] & 0xff) << 8 | b[1] & 0xff : 0;
        int[] starts = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
                0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
        for (int i = starts.length - 1; i >= 0; i--) {
            if (code >= starts[i]) {
                return code <= 0xD7F9 ? String.valueOf("ABCDEFGHJKLMNOPQRSTWXYZ".charAt(i)) : "#";
            }
        }
        return "#";
    }

    // ---- codes, register, login, passwords ------------------------------------------------------

    private static String phone(Req r, String key) {
        String phone = r.need(key, "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw fail("手机号格式不正确");
        }
        return phone;
    }

    private static J issue(String phone, String purpose) {
        String code = String.format("%06d", State.RANDOM.nextInt(1_000_000));
        state.codes.put(phone, new State.Code(code, purpose));
        // The code only goes to standard output and into state.codes, where Backend.lastCode reads
        // it back, whereas the real service sends it to the phone by SMS.
        System.out.println("Backend: SMS code for " + phone + " is " + code);
        return ok();
    }

    private static void check(String phone, String code, String purpose) {
        State.Code c = state.codes.get(phone);
        if (code.isEmpty()) {
            throw fail("请输入验证码");
        }
        if (c == null || !c.purpose.equals(purpose) || !c.code.equals(code)) {
            throw fail("验证码错误");
        }
    }

    private static J registerCode(Req r) {
        String phone = phone(r, "phone");
        if (state.byPhone(phone) != null) {
            throw fail("该手机号已注册");
        }
        return issue(phone, "register");
    }

    private static J forgetCode(Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (state.byPhone(phone) == null) {
            throw fail("该手机号未注册");
        }
        return issue(phone, "forget");
    }

    private static J registerMember(Req r) {
        String phone = phone(r, "phone");
        if (state.byPhone(phone) != null) {
            throw fail("该手机号已注册");
        }
        check(phone, r.str("code"), "register");
        String password = r.need("password", "请输入密码");
        String trade = r.need("tradepassword", "请设置支付密码");
        String name = r.need("name", "请输入昵称");
        state.codes.remove(phone);
        Member m = new Member();
        m.id = state.memberSeq++;
        m.phone = phone;
        m.pwd = State.hash(password);
        m.tradePwd = State.hash(trade);
        m.name = name;
        m.image = "/avatar/m" + m.id + ".png";
        m.payCode = String.valueOf(8_800_000 + m.id);
        m.created = State.now();
        state.members.put(m.id, m);
        return ok();
    }

    private static J login(Req r) {
        Member m = state.byPhone(r.str("phone"));
        if (m == null || !m.pwd.equals(State.hash(r.str("password")))) {
            throw fail("账号或密码错误");
        }
        m.androidCode = State.token(32); // ends every older session
        m.cookieCode = State.token(16);
        m.lastLogin = State.now();
        J info = new J().with("Member_ID", m.id).with("Member_AndroidCode", m.androidCode).with("Member_Token", "")
                .with("Member_Image", r.url(m.image)).with("Member_Name", m.name).with("Member_CookieCode", m.cookieCode)
                .with("Member_Money", Backend.yuan(m.money)).with("Member_PayCode", m.payCode)
                .with("Member_Phone", m.phone);
        String uid = String.valueOf(m.id);
        r.after.add(() -> info.put("Member_Token", ImCloud.tokenFor(uid)));
        return ok().with("info", info);
    }

    private static J findPassword(Req r) {
        String phone = r.need("phone", "请输入手机号");
        check(phone, r.str("code"), "forget");
        String password = r.need("password", "请输入新密码");
        Member m = state.byPhone(phone);
        if (m == null) {
            throw fail("该手机号未注册");
        }
        state.codes.remove(phone);
        m.pwd = State.hash(password);
        return ok();
    }

    private static J changePassword(Req r) {
        if (!r.me.pwd.equals(State.hash(r.str("oldpassword")))) {
            throw fail("原密码错误");
        }
        r.me.pwd = State.hash(r.need("password", "请输入新密码"));
        return ok();
    }

    private static J resetTradePassword(Req r) {
        String phone = r.need("phone", "请输入手机号");
        check(phone, r.str("code"), "forget");
        String trade = r.need("tradepassword", "请输入新的支付密码");
        Member m = state.byPhone(phone);
        if (m == null) {
            throw fail("该手机号未注册");
        }
        state.codes.remove(phone);
        m.tradePwd = State.hash(trade);
        return ok();
    }

    private static J editPhone(Req r) {
        String old = r.need("phone", "原手机号为空，请重新登录");
        Member m = state.byPhone(old);
        if (m == null) {
            throw fail("原手机号不存在");
        }
        check(old, r.str("code"), "forget");
        String phone = phone(r, "newphone");
        if (state.byPhone(phone) != null) {
            throw fail("新手机号已注册");
        }
        check(phone, r.str("newcode"), "register");
        state.codes.remove(old);
        state.codes.remove(phone);
        m.phone = phone;
        return ok();
    }

    // ---- my profile -----------------------------------------------------------------------------------

    private static J info(Req r) {
        Member m = r.me;
        return ok().with("info", new J().with("Member_ID", m.id).with("Member_Name", m.name)
                .with("Member_Image", r.url(m.image)).with("Member_Phone", m.phone).with("Member_RealName", m.realName)
                .with("Member_PayCode", m.payCode).with("Member_Gender", m.gender).with("Member_Area", m.area)
                .with("Member_InviteImage", r.url("/qr/m" + m.id + ".png")).with("Member_Money", Backend.yuan(m.money))
                .with("Member_FrozenMoney", Backend.yuan(m.frozen)).with("Member_Alipay", m.alipay)
                .with("Member_Create", m.created));
    }

    private static J editMember(Req r) {
        if (!r.params.containsKey("name") && !r.params.containsKey("gender")) {
            throw fail("没有要修改的资料");
        }
        String name = r.params.containsKey("name") ? r.need("name", "昵称不能为空") : r.me.name;
        r.me.name = name;
        if (r.params.containsKey("gender")) {
            r.me.gender = r.str("gender");
        }
        return ok();
    }

    private static J editMemberByFile(Req r) {
        r.me.image = Others.upload(r);
        return ok();
    }

    private static J realVerify(Req r) {
        String name = r.need("realname", "请输入真实姓名");
        String cert = r.need("certno", "请输入身份证号").toUpperCase();
        if (!cert.matches("\\d{17}[\\dX]")) {
            throw fail("身份证号格式不正确");
        }
        if (!r.me.realName.isEmpty()) {
            throw fail("已完成实名认证");
        }
        r.me.realName = name;
        r.me.certNo = cert;
        return ok();
    }

    // ---- other members, friends ------------------------------------------------------------------

    private static Member other(Req r) {
        return state.member(r.id("otherid", "用户不存在"));
    }

    private static J otherInfo(Req r) {
        Member o = other(r);
        return ok().with("isfriend", state.isFriend(r.me.id, o.id) ? 1 : 0)
                .with("isblack", state.blocked(r.me.id, o.id) ? 1 : 0).with("other", person(r, o));
    }

    private static J searchMember(Req r) {
        String text = r.need("phone", "请输入手机号或今聊号");
        for (Member m : state.members.values()) {
            if (m.phone.equals(text) || m.payCode.equals(text)) {
                return ok().with("isfriend", state.isFriend(r.me.id, m.id) ? 1 : 0).with("info", person(r, m));
            }
        }
        throw fail("用户不存在");
    }

    private static J addFriend(Req r) {
        Member o = other(r);
        return ask(r, o, r.str("remark"), r.str("message"));
    }

    /** A friend request from the caller to o; the other side hears of it as a system message. */
    private static J ask(Req r, Member o, String remark, String message) {
        if (o.id == r.me.id) {
            throw fail("不能添加自己为好友");
        }
        if (state.isFriend(r.me.id, o.id)) {
            throw fail("对方已经是你的好友");
        }
        if (state.blocked(o.id, r.me.id)) {
            throw fail("对方拒绝添加你为好友");
        }
        Request q = null;
        for (Request x : state.requests.values()) {
            if (x.from == r.me.id && x.to == o.id && x.status == 0) {
                q = x;
            }
        }
        if (q == null) {
            q = new Request();
            q.id = state.next();
            q.from = r.me.id;
            q.to = o.id;
            state.requests.put(q.id, q);
        }
        q.message = message.isEmpty() ? "你好，我是" + r.me.name : message;
        q.remark = remark;
        q.created = State.now();
        notice(r, o.id, r.me.id, "好友申请！");
        return ok();
    }

    /** A SYSTEM text message with extra "addfriend": the app refreshes its contacts on it. */
    private static void notice(Req r, int to, int from, String text) {
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        content.addProperty("extra", "addfriend");
        String json = content.toString(), toId = String.valueOf(to), fromId = String.valueOf(from);
        r.notice(() -> ImCloud.notifyUser(toId, "SYSTEM", fromId, fromId, "RC:TxtMsg", json));
    }

    private static J requests(Req r) {
        List<J> rows = new ArrayList<>();
        List<Request> all = new ArrayList<>(state.requests.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Request q = all.get(i);
            if (q.to == r.me.id && q.status == 0) {
                rows.add(person(r, state.member(q.from)).with("Friendship_ID", q.id).with("Friendship_Member", q.from)
                        .with("Friendship_Target", q.to).with("Friendship_Status", q.status)
                        .with("Friendship_Message", q.message).with("Friendship_Create", q.created));
            }
        }
        return ok().with("list", r.page(rows));
    }

    private static J agreeFriend(Req r) {
        int id = r.id("friendid", "好友申请不存在");
        Request q = state.requests.get(id);
        if (q == null || q.to != r.me.id || q.status != 0) {
            // From the address-book match the id is a Member_ID: accept that member's request, else add them
            // at once (the app then says 成功添加好友).
            q = null;
            for (Request x : state.requests.values()) {
                if (x.from == id && x.to == r.me.id && x.status == 0) {
                    q = x;
                }
            }
            if (q == null) {
                Member o = state.members.get(id);
                if (o == null || o.id == r.me.id) {
                    throw fail("好友申请不存在");
                }
                if (state.blocked(o.id, r.me.id)) {
                    throw fail("对方拒绝添加你为好友");
                }
                state.friendsOf(r.me.id).putIfAbsent(o.id, "");
                state.friendsOf(o.id).putIfAbsent(r.me.id, "");
                notice(r, o.id, r.me.id, r.me.name + "已添加你为好友");
                return ok();
            }
        }
        for (Request x : state.requests.values()) { // settles requests both ways
            if (x.status == 0 && (x.from == q.from && x.to == q.to || x.from == q.to && x.to == q.from)) {
                x.status = 1;
            }
        }
        state.friendsOf(q.from).put(q.to, q.remark);
        state.friendsOf(q.to).putIfAbsent(q.from, "");
        notice(r, q.from, r.me.id, r.me.name + "已同意你的好友申请");
        return ok();
    }

    private static J rejectFriend(Req r) {
        Request q = state.requests.get(r.id("friendid", "好友申请不存在"));
        if (q == null || q.to != r.me.id || q.status != 0) {
            throw fail("好友申请不存在");
        }
        q.status = 2;
        return ok();
    }

    private static J friendList(Req r) {
        List<J> rows = new ArrayList<>();
        for (int id : state.friendsOf(r.me.id).keySet()) {
            rows.add(friendRow(r, state.member(id)));
        }
        return ok().with("list", r.page(rows));
    }

    private static J deleteFriend(Req r) {
        Member o = other(r);
        if (!state.isFriend(r.me.id, o.id)) {
            throw fail("对方不是你的好友");
        }
        state.friendsOf(r.me.id).remove(o.id);
        state.friendsOf(o.id).remove(r.me.id);
        return ok();
    }

    private static J remarkFriend(Req r) {
        Member o = other(r);
        if (!state.isFriend(r.me.id, o.id)) {
            throw fail("对方不是你的好友");
        }
        state.friendsOf(r.me.id).put(o.id, r.str("remark"));
        return ok();
    }

    private static J black(Req r) {
        Member o = other(r);
        if (o.id == r.me.id) {
            throw fail("不能将自己加入黑名单");
        }
        state.blacklist(r.me.id).add(o.id);
        return ok();
    }

    private static J white(Req r) {
        state.blacklist(r.me.id).remove(other(r).id);
        return ok();
    }

    private static J blacklist(Req r) {
        List<J> rows = new ArrayList<>();
        for (int id : state.blacklist(r.me.id)) {
            Member m = state.member(id);
            rows.add(new J().with("Member_ID", m.id).with("Member_Name", m.name).with("Member_Image", r.url(m.image)));
        }
        return ok().with("list", r.page(rows));
    }

    /** Which of the caller's phone contacts are members ("booklist": JSON array of {name, phone}). */
    private static J matchBook(Req r) {
        List<J> rows = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        JsonArray book;
        try {
            JsonElement e = r.str("booklist").isEmpty() ? new JsonArray() : JsonParser.parseString(r.str("booklist"));
            book = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            throw fail("通讯录格式不正确");
        }
        for (JsonElement e : book) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("phone")) {
                continue;
            }
            JsonObject c = e.getAsJsonObject();
            String phone = c.get("phone").getAsString().replaceAll("\\D", "");
            if (phone.length() == 13 && phone.startsWith("86")) {
                phone = phone.substring(2);
            }
            Member m = state.byPhone(phone);
            if (m == null || m.id == r.me.id || seen.contains(m.id)) {
                continue;
            }
            seen.add(m.id);
            String name = c.has("name") && !c.get("name").isJsonNull() ? c.get("name").getAsString() : "";
            rows.add(new J().with("Member_ID", m.id).with("Member_Name", m.name).with("Member_Remark", name)
                    .with("Member_Image", r.url(m.image)).with("Member_Friendship", state.isFriend(r.me.id, m.id) ? 1 : 0)
                    .with("Member_Area", m.area).with("Member_Phone", m.phone).with("Member_Gender", m.gender)
                    .with("Member_PayCode", m.payCode));
        }
        return ok().with("list", rows);
    }

    private static J searchKeyword(Req r) {
        String key = r.str("keyword");
        List<J> friends = new ArrayList<>();
        List<J> groups = new ArrayList<>();
        if (!key.isEmpty()) {
            for (Map.Entry<Integer, String> f : state.friendsOf(r.me.id).entrySet()) {
                Member m = state.member(f.getKey());
                if (m.name.contains(key) || f.getValue().contains(key) || m.payCode.equals(key)) {
                    friends.add(friendRow(r, m));
                }
            }
            for (State.Group g : state.groups.values()) {
                if (g.members.containsKey(r.me.id) && g.name.contains(key)) {
                    groups.add(Groups.groupRow(r, g));
                }
            }
        }
        return ok().with("friendlist", friends).with("grouplist", groups);
    }

    /**
     * The newest app version: by default the one the app runs (versionCode from -Dbackend.versionCode, default 1,
     * the manifest's), so the app is not pushed to update.
     */
    private static J version(Req r) {
        return ok().with("versionCode", System.getProperty("backend.versionCode", "1"))
                .with("versionAndroid", System.getProperty("backend.versionName", r.str("version")))
                .with("downloadUrl", r.url(System.getProperty("backend.downloadPath", "/upload/JinLiao.apk")));
    }
}
