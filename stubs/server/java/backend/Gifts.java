package backend;

import static backend.Backend.GIFT;
import static backend.Backend.YEEPAY;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;
import static backend.Backend.state;
import static backend.Backend.yuan;

import backend.Backend.J;
import backend.Backend.Req;
import backend.State.Bill;
import backend.State.Gift;
import backend.State.Group;
import backend.State.Member;
import backend.State.Order;
import backend.State.Share;
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, money (part of {@link Backend}): red packets and transfers (send, grab or receive, details;
 * the sender of a group packet hears of each grab, JL:redPacketNtf), bills, withdrawals, and the payment-provider
 * requests (WeChat, Alipay, YeePay), which only create unpaid orders: no top-up ever credits money here.
 */
final class Gifts {

    static final String BLESSING = "恭喜发财，大吉大利";

    private Gifts() {
    }

    static void register() {
        route(GIFT, "sendpersonalgift", Gifts::sendPersonal);
        route(GIFT, "sendgroupgift", Gifts::sendGroup);
        route(GIFT, "sharegift", Gifts::share);
        route(GIFT, "giftdetail", Gifts::detail);
        route(GIFT, "getbilllist", Gifts::bills);
        route(YEEPAY, "withdraw", Gifts::withdraw);
        route(YEEPAY, "wxcash", Gifts::wxCash);
        route(YEEPAY, "alipaycash", Gifts::aliPayCash);
        route(YEEPAY, "cash", Gifts::yeePay);
        route(YEEPAY, "yeepaybalance", r -> ok().with("balance", String.format("%.2f", yuan(r.me.money))));
        route(YEEPAY, "yeepaywithdraw", Gifts::yeePay);
    }

    static J giftRow(Gift g) {
        return new J().with("Gift_ID", g.id).with("Gift_Type", g.type).with("Gift_Target", g.target)
                .with("Gift_Member", g.member).with("Gift_Count", g.count).with("Gift_CountRest", g.countRest)
                .with("Gift_Money", yuan(g.money)).with("Gift_Rest", yuan(g.rest)).with("Gift_Average", g.average)
                .with("Gift_Remark", g.remark).with("Gift_Status", g.countRest > 0 ? 0 : 1).with("Gift_Create", g.created);
    }

    /** Checks the trade password and the balance, then debits. */
    private static void pay(Req r, long cents, String billName) {
        if (!r.me.tradePwd.equals(State.hash(r.str("tradepwd")))) {
            throw fail("支付密码错误");
        }
        if (r.me.money < cents) {
            throw fail("余额不足");
        }
        r.me.money -= cents;
        state.bill(r.me, 3, billName, -cents);
    }

    private static Gift gift(Req r, int type, int target, long money, int count, int average) {
        Gift g = new Gift();
        g.id = state.next();
        g.type = type;
        g.member = r.me.id;
        g.target = target;
        g.money = money;
        g.rest = money;
        g.count = count;
        g.countRest = count;
        g.average = average;
        g.remark = r.str("remark").isEmpty() ? BLESSING : r.str("remark");
        g.created = State.now();
        state.gifts.put(g.id, g);
        return g;
    }

    /** sendpersonalgift: a private red packet or a transfer (the app sends both alike). */
    private static J sendPersonal(Req r) {
        Member to = state.member(r.id("userid", "用户不存在"));
        if (to.id == r.me.id) {
            throw fail("不能发给自己");
        }
        if (state.blocked(to.id, r.me.id)) {
            throw fail("对方拒绝接收");
        }
        long money = r.money("money");
        pay(r, money, "发给" + to.name);
        Gift g = gift(r, 0, to.id, money, 1, 0);
        g.shares.add(money);
        return ok().with("gift", giftRow(g));
    }

    /** sendgroupgift: a group red packet, split at random (average 0) or in equal shares (1). */
    private static J sendGroup(Req r) {
        Group grp = state.group(r.groupId());
        if (!grp.members.containsKey(r.me.id)) {
            throw fail("你不是该群成员");
        }
        if (grp.status() == 1) {
            throw fail("该群已被封停");
        }
        int count = r.id("count", "请输入红包个数");
        if (count <= 0) {
            throw fail("请输入红包个数");
        }
        long money = r.money("money");
        if (money < count) {
            throw fail("单个红包金额不能低于0.01元");
        }
        int average = r.str("average").equals("1") ? 1 : 0;
        if (average == 1 && money % count != 0) {
            throw fail("金额无法平分");
        }
        pay(r, money, "发出群红包");
        Gift g = gift(r, 1, grp.id, money, count, average);
        long rest = money;
        for (int left = count; left > 1; left--) {
            long share = money / count;
            if (average == 0) { // at least 0.01 each, at most twice the mean of what is left
                long cap = Math.min(rest - (left - 1), 2 * rest / left);
                share = 1 + Math.floorMod(State.RANDOM.nextLong(), cap);
            }
            g.shares.add(share);
            rest -= share;
        }
        g.shares.add(rest);
        return ok().with("money", yuan(money)).with("gift", giftRow(g));
    }

    private static Gift gift(Req r) {
        Gift g = state.gifts.get(r.id("giftid", "红包不存在"));
        if (g == null) {
            throw fail("红包不存在");
        }
        return g;
    }

    private static boolean inGroup(Gift g, int member) {
        Group grp = state.groups.get(g.target);
        return g.type != 0 && grp != null && grp.members.containsKey(member);
    }

    private static Share shareOf(Gift g, int member) {
        for (Share s : g.grabs) {
            if (s.member == member) {
                return s;
            }
        }
        return null;
    }

    /** sharegift: grab a share of a red packet, or receive a transfer. */
    private static J share(Req r) {
        Gift g = gift(r);
        if (g.type == 0 ? g.target != r.me.id : !inGroup(g, r.me.id)) {
            throw fail(g.type == 0 ? "只有收款人可以领取" : "你不是该群成员");
        }
        if (shareOf(g, r.me.id) != null) {
            throw fail("你已经领取过了");
        }
        if (g.countRest == 0) {
            throw fail("手慢了，红包派完了");
        }
        Share s = new Share();
        s.id = state.next();
        s.member = r.me.id;
        s.money = g.shares.remove(0);
        s.created = State.now();
        g.grabs.add(s);
        g.rest -= s.money;
        g.countRest--;
        r.me.money += s.money;
        state.bill(r.me, 1, g.type == 0 ? "来自" + state.member(g.member).name : "领取群红包", s.money);
        if (g.type != 0 && g.member != r.me.id) { // JL:redPacketNtf to the sender (a personal gift may be a transfer: no notice)
            JsonObject c = new JsonObject();
            c.addProperty("content", r.me.name + "领取了你的红包");
            String to = String.valueOf(g.member), from = String.valueOf(r.me.id), json = c.toString();
            r.notice(() -> ImCloud.notifyUser(to, "GROUP", "g_" + g.target, from, "JL:redPacketNtf", json));
        }
        return ok().with("money", yuan(s.money)).with("gift", giftRow(g));
    }

    /** giftdetail: the gift as the caller sees it. */
    private static J detail(Req r) {
        Gift g = gift(r);
        boolean party = g.type == 0 ? r.me.id == g.member || r.me.id == g.target : inGroup(g, r.me.id) || r.me.id == g.member;
        if (!party) {
            throw fail("无权查看该红包");
        }
        Share mine = shareOf(g, r.me.id);
        boolean could = g.countRest > 0 && mine == null && (g.type == 0 || inGroup(g, r.me.id));
        Member owner = state.member(g.member);
        Share best = null;
        List<J> rows = new ArrayList<>();
        for (Share s : g.grabs) {
            if (best == null || s.money > best.money) {
                best = s;
            }
            rows.add(Accounts.person(r, state.member(s.member)).with("Share_ID", s.id).with("Share_Gift", g.id)
                    .with("Share_Member", s.member).with("Share_Money", yuan(s.money)).with("Share_Create", s.created));
        }
        boolean luck = g.type != 0 && g.average == 0 && g.count > 1 && g.countRest == 0;
        String target = g.type == 0 ? state.member(g.target).name
                : state.groups.containsKey(g.target) ? state.groups.get(g.target).name : "";
        return ok().with("couldshare", could ? 1 : 0).with("money", mine == null ? 0.0 : yuan(mine.money))
                .with("owner", owner.name).with("ownerimage", r.url(owner.image)).with("targetname", target)
                .with("bestid", luck ? best.id : 0).with("gift", giftRow(g)).with("list", rows);
    }

    /** getbilllist: my bills, newest first, paged, grouped by month (headers carry the month's totals). */
    private static J bills(Req r) {
        List<Bill> mine = new ArrayList<>();
        for (int i = state.bills.size() - 1; i >= 0; i--) {
            if (state.bills.get(i).member == r.me.id) {
                mine.add(state.bills.get(i));
            }
        }
        Map<String, J> months = new LinkedHashMap<>();
        for (Bill b : r.page(mine)) {
            String ym = b.created.substring(0, 7);
            J month = months.get(ym);
            if (month == null) {
                long in = 0, out = 0;
                for (Bill x : mine) {
                    if (x.created.startsWith(ym)) {
                        in += x.money > 0 ? x.money : 0;
                        out += x.money < 0 ? -x.money : 0;
                    }
                }
                month = new J().with("year", Integer.parseInt(ym.substring(0, 4))).with("month", Integer.parseInt(ym.substring(5)))
                        .with("monthname", ym.substring(0, 4) + "年" + ym.substring(5) + "月").with("income", in / 100)
                        .with("expend", out / 100).with("totalincome", (in - out) / 100).with("list", new ArrayList<J>());
                months.put(ym, month);
            }
            @SuppressWarnings("unchecked")
            List<J> list = (List<J>) month.get("list");
            list.add(new J().with("Bill_ID", b.id).with("Bill_Member", b.member).with("Bill_Type", b.type)
                    .with("Bill_Name", b.name).with("Bill_Content", String.format("%+.2f", yuan(b.money)))
                    .with("Bill_Money", Math.abs(b.money) / 100).with("Bill_Balance", yuan(b.balance))
                    .with("Bill_Create", b.created).with("Bill_Image", ""));
        }
        return ok().with("count", mine.size()).with("list", new ArrayList<>(months.values()));
    }

    /** withdraw: the amount (fee 0.5% + 2 taken from it) is frozen until the payout, which never happens here. */
    private static J withdraw(Req r) {
        long money = r.money("money");
        String account = r.need("bankaccount", "请输入银行卡号");
        String name = r.need("realname", "请输入真实姓名");
        if (r.me.realName.isEmpty()) {
            throw fail("请先完成实名认证");
        }
        if (!name.equals(r.me.realName)) {
            throw fail("姓名与实名认证信息不一致");
        }
        long fee = Math.round(money * 0.005) + 200;
        if (money <= fee) {
            throw fail("提现金额不足以支付手续费");
        }
        if (r.me.money < money) {
            throw fail("余额不足");
        }
        r.me.money -= money;
        r.me.frozen += money;
        r.me.alipay = account;
        Order o = order(r, "withdraw", money);
        o.fee = fee;
        o.account = account;
        o.realName = name;
        o.status = "pending";
        state.bill(r.me, 4, "提现", -money);
        return ok().with("url", "");
    }

    private static Order order(Req r, String channel, long money) {
        Order o = new Order();
        o.id = state.next();
        o.member = r.me.id;
        o.channel = channel;
        o.money = money;
        o.status = "unpaid";
        o.created = State.now();
        state.orders.add(o);
        return o;
    }

    /** cash, yeepaywithdraw: an unpaid YeePay order, with the url of the stand-in YeePay page ({@code /yeepay/}). */
    private static J yeePay(Req r) {
        Order o = order(r, "yeepay", r.money("money"));
        return ok().with("url", r.url("/yeepay/" + o.id + ".html"));
    }

    private static String sign(String text) {
        return Base64.getEncoder().encodeToString(State.hash(text).getBytes(StandardCharsets.UTF_8));
    }

    /** wxcash: an unpaid WeChat order; the app hands it to the WeChat SDK. */
    private static J wxCash(Req r) {
        Order o = order(r, "wx", r.money("money"));
        // WeChat Pay issues the prepayid from its own unified-order call, but here it is made
        // locally as "wx" followed by the order id, so no WeChat order exists behind it.
        J data = new J().with("appid", System.getProperty("backend.wxAppId", ""))
                .with("partnerid", System.getProperty("backend.wxPartnerId", "")).with("prepayid", "wx" + o.id)
                .with("package", "Sign=WXPay").with("noncestr", State.token(32))
                .with("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat Pay signs the parameters as key=value pairs sorted by key, joined with "&" and
        // followed by the merchant key. Here the sign is instead the first 32 characters of
        // State.hash over the text form of data, upper-cased, with no merchant key.
        data.put("sign", State.hash(data.toString()).substring(0, 32).toUpperCase());
        return ok().with("wxdata", data);
    }

    /** alipaycash: an unpaid Alipay order string; the app hands it to the Alipay SDK. */
    private static J aliPayCash(Req r) {
        Order o = order(r, "alipay", r.money("money"));
        String biz = "{\"out_trade_no\":\"" + o.id + "\",\"total_amount\":\"" + String.format("%.2f", yuan(o.money))
                + "\",\"subject\":\"余额充值\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        Map<String, String> p = new LinkedHashMap<>();
        p.put("app_id", System.getProperty("backend.alipayAppId", ""));
        p.put("biz_content", biz);
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", o.created);
        p.put("version", "1.0");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        // Alipay signs the unencoded, key-sorted parameters with the merchant's RSA private key
        // (SHA256withRSA for RSA2). Here sign only Base64-encodes State.hash of the already
        // URL-encoded text, with no key, although sign_type still says RSA2.
        sb.append("&sign=").append(URLEncoder.encode(sign(sb.toString()), StandardCharsets.UTF_8));
        return ok().with("alipaydata", sb.toString());
    }
}
