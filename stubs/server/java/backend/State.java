/*
 * Keeps all server data in memory as maps and lists of nested record classes, with the shared
 * counter next() handing out ids such as those of bills. session, member and group throw Backend
 * failures when nothing matches, while friendsOf and blacklist create an empty entry on first use.
 * session accepts a token only if it Base64-decodes to three '#'-separated parts, the middle one
 * "android", whose id and code match a stored member. bill stores m.money as it stands at the
 * call, so a row shows the new balance only if the balance was changed first.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory state of the backend stand-in (part of the backend replacement, see {@link Backend}): members and
 * sessions, SMS codes, friends, groups, gifts, bills, collections, stickers, uploads. Guarded by {@link Backend#LOCK}.
 */
final class State {

    static final SecureRandom RANDOM = new SecureRandom();

    static final class Member {
        int id;
        String phone, pwd, tradePwd, name, image, gender = "", area = "", payCode, realName = "", certNo = "",
                alipay = "", androidCode, cookieCode = "", created, lastLogin = "";
        long money, frozen;
    }

    static final class Code {
        final String code, purpose;

        Code(String code, String purpose) {
            this.code = code;
            this.purpose = purpose;
        }
    }

    /** A friend request (Friendship_*): status 0 pending, 1 accepted, 2 rejected. */
    static final class Request {
        int id, from, to, status;
        String message, remark, created;
    }

    static final class Group {
        int id, owner, needVerify, protect, banDay;
        String name, image, notice = "", banLastTime = "", created;
        final Map<Integer, GMember> members = new LinkedHashMap<>();
        final Set<Integer> asking = new LinkedHashSet<>(); // asked to join by the code, owner to agree

        int status() {
            return banDay > 0 && banLastTime.compareTo(time(System.currentTimeMillis())) > 0 ? 1 : 0;
        }
    }

    static final class GMember {
        int member, manage, nickShow = 1, joinMember;
        String nickname = "", joinMethod, created;
    }

    /** A red packet or transfer: type 0 personal (target = member), 1 group (target = group). */
    static final class Gift {
        int id, type, member, target, count, countRest, average;
        long money, rest;
        String remark, created;
        final List<Long> shares = new ArrayList<>(); // still to hand out, in order
        final List<Share> grabs = new ArrayList<>();
    }

    static final class Share {
        int id, member;
        long money;
        String created;
    }

    static final class Bill {
        int id, member, type; // type 1/2 income, 3/4 expense
        String name, created;
        long money, balance;
        long at;
    }

    static final class Collect {
        int id, member, type, target;
        String content, name, image, extra, created;
    }

    static final class Expression {
        int id, type, member, sort;
        String url, width, height, created;
    }

    static final class Upload {
        final String name, contentType;
        final byte[] bytes;

        Upload(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A top-up order or a withdrawal handed to a payment provider; never completed here. */
    static final class Order {
        int id, member;
        String channel, account, realName, status, created;
        long money, fee;
    }

    static final class Feedback {
        int member, type;
        String target, content, list, created;
    }

    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<Integer, Request> requests = new LinkedHashMap<>();
    /** owner -> friend -> the owner's remark for that friend. */
    final Map<Integer, Map<Integer, String>> friends = new HashMap<>();
    final Map<Integer, Set<Integer>> blacks = new HashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Gift> gifts = new HashMap<>();
    final List<Bill> bills = new ArrayList<>();
    final Map<Integer, Collect> collects = new LinkedHashMap<>();
    final Map<Integer, Expression> expressions = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    int seq = 1, memberSeq = 10001;

    State() {
        Others.seedStickers(this);
    }

    int next() {
        return seq++;
    }

    // ---- sessions and lookups --------------------------------------------------------------------

    /** The caller of a membertoken: Base64 of "<Member_ID>#android#<Member_AndroidCode>"; else code 11. */
    Member session(String token) {
        String[] parts;
        try {
            parts = new String(java.util.Base64.getMimeDecoder().decode(token.replaceAll("\\s", "")),
                    StandardCharsets.UTF_8).split("#");
        } catch (IllegalArgumentException e) {
            parts = new String[0];
        }
        Member m = null;
        if (parts.length == 3 && parts[0].matches("\\d{1,9}") && parts[1].equals("android")) {
            m = members.get(Integer.parseInt(parts[0]));
        }
        if (m == null || m.androidCode == null || !m.androidCode.equals(parts[2])) {
            throw new Backend.Fail(11, "登录已失效，请重新登录");
        }
        return m;
    }

    Member member(int id) {
        Member m = members.get(id);
        if (m == null) {
            throw Backend.fail("用户不存在");
        }
        return m;
    }

    Member byPhone(String phone) {
        for (Member m : members.values()) {
            if (m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    Map<Integer, String> friendsOf(int id) {
        return friends.computeIfAbsent(id, k -> new LinkedHashMap<>());
    }

    boolean isFriend(int a, int b) {
        return friendsOf(a).containsKey(b);
    }

    boolean blocked(int owner, int other) {
        return blacks.getOrDefault(owner, Set.of()).contains(other);
    }

    Set<Integer> blacklist(int owner) {
        return blacks.computeIfAbsent(owner, k -> new LinkedHashSet<>());
    }

    /** The viewer's remark for a member, "" if none. */
    String remark(Member viewer, int other) {
        String r = viewer == null ? null : friendsOf(viewer.id).get(other);
        return r == null ? "" : r;
    }

    Group group(int id) {
        Group g = groups.get(id);
        if (g == null) {
            throw Backend.fail("群不存在");
        }
        return g;
    }

    /** A balance change, recorded as a bill row (signed cents). */
    void bill(Member m, int type, String name, long signed) {
        Bill b = new Bill();
        b.id = next();
        b.member = m.id;
        b.type = type;
        b.name = name;
        b.money = signed;
        b.balance = m.money;
        b.at = System.currentTimeMillis();
        b.created = time(b.at);
        bills.add(b);
    }

    // ---- helpers -----------------------------------------------------------------------------------

    static String time(long at) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String hash(String secret) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("jinliao:" + secret).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String token(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("0123456789abcdefghijklmnopqrstuvwxyz".charAt(RANDOM.nextInt(36)));
        }
        return sb.toString();
    }
}
