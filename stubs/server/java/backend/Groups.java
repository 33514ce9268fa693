package backend;

import static backend.Backend.MEMBER;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;
import static backend.Backend.state;

import backend.Backend.J;
import backend.Backend.Req;
import backend.State.GMember;
import backend.State.Group;
import backend.State.Member;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Backend stand-in, groups (part of {@link Backend}): create, add, rename, quit, kick, owner and managers,
 * notice, join verification, nicknames, protect mode, QR join (with verification on, a request the owner
 * agrees to: JL:ownerInvite to the owner, agreejoingroups). The IM group of group 7 is "g_7"; member
 * changes reach the group as RC:GrpNtf notices through {@link ImCloud#notifyGroup}.
 */
final class Groups {

    private Groups() {
    }

    static void register() {
        route(MEMBER, "joingroups", Groups::join);
        route(MEMBER, "querygroups", Groups::query);
        route(MEMBER, "quitgroups", Groups::quit);
        route(MEMBER, "kickgroups", Groups::kick);
        route(MEMBER, "setnoticegroups", Groups::notice);
        route(MEMBER, "setverifygroups", Groups::verify);
        route(MEMBER, "transfergroups", Groups::transfer);
        route(MEMBER, "setpersonalgroups", Groups::personal);
        route(MEMBER, "addgroupsmanage", r -> manage(r, 1));
        route(MEMBER, "deletegroupsmanage", r -> manage(r, 0));
        route(MEMBER, "selectgroupsmanage", Groups::managers);
        route(MEMBER, "scangroups", Groups::scan);
        route(MEMBER, "agreejoingroups", Groups::agree);
        route(MEMBER, "groupslist", Groups::list);
    }

    /** The {@link ImCloud#groupMembers} hook: member ids of group "g_7" (or "7"). */
    static List<String> memberIds(String groupId) {
        List<String> ids = new ArrayList<>();
        try {
            int id = Integer.parseInt(groupId.startsWith("g_") ? groupId.substring(2) : groupId);
            synchronized (Backend.LOCK) {
                Group g = state.groups.get(id);
                if (g != null) {
                    for (int m : g.members.keySet()) {
                        ids.add(String.valueOf(m));
                    }
                }
            }
        } catch (NumberFormatException e) {
            return Collections.emptyList();
        }
        return ids;
    }

    static J groupRow(Req r, Group g) {
        return new J().with("Groups_ID", g.id).with("Groups_Name", g.name).with("Groups_Image", r.url(g.image))
                .with("Groups_Count", g.members.size()).with("Groups_NeedVerify", g.needVerify)
                .with("Groups_Notice", g.notice).with("Groups_InviteImage", r.url("/qr/g" + g.id + ".png"))
                .with("Groups_Member", g.owner).with("Groups_Status", g.status()).with("Groups_BanDay", g.banDay)
                .with("Groups_BanLastTime", g.banLastTime).with("Groups_Create", g.created);
    }

    private static J userRow(Req r, Group g, GMember gm) {
        Member m = state.member(gm.member);
        String shown = gm.nickname.isEmpty() ? m.name : gm.nickname;
        return Accounts.person(r, m).with("GroupMember_Name", shown).with("GroupMember_AtName", shown)
                .with("GroupMember_Manage", gm.manage).with("GroupMember_PrivateSet", g.protect)
                .with("GroupMember_IsFriendship", state.isFriend(r.me.id, m.id) ? 1 : 0)
                .with("GroupMember_JoinMethod", gm.joinMethod);
    }

    /** Owner first, then managers, then the others in joining order. */
    private static List<J> users(Req r, Group g, boolean managersOnly) {
        List<J> rows = new ArrayList<>();
        for (int pass = 0; pass < 3; pass++) {
            for (GMember gm : g.members.values()) {
                int rank = gm.member == g.owner ? 0 : gm.manage != 0 ? 1 : 2;
                if (rank == pass && (!managersOnly || rank == 1)) {
                    rows.add(userRow(r, g, gm));
                }
            }
        }
        return rows;
    }

    private static Group group(Req r) {
        return state.group(r.groupId());
    }

    private static GMember mine(Req r, Group g) {
        GMember gm = g.members.get(r.me.id);
        if (gm == null) {
            throw fail("你不是该群成员");
        }
        return gm;
    }

    private static void owner(Req r, Group g) {
        if (g.owner != r.me.id) {
            throw fail("只有群主可以操作");
        }
    }

    private static boolean admin(Group g, int member) {
        GMember gm = g.members.get(member);
        return g.owner == member || gm != null && gm.manage != 0;
    }

    private static List<Integer> ids(Req r) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String s : r.need("userIdlist", "请选择群成员").split(",")) {
            if (!s.trim().isEmpty()) {
                try {
                    ids.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException e) {
                    throw fail("成员列表不正确");
                }
            }
        }
        return new ArrayList<>(ids);
    }

    private static void add(Group g, Member m, String method, int inviter) {
        GMember gm = new GMember();
        gm.member = m.id;
        gm.joinMethod = method;
        gm.joinMember = inviter;
        gm.created = State.now();
        g.members.put(m.id, gm);
    }

    /** An RC:GrpNtf notice (RongCloud's group notification content) to the members of "g_<id>". */
    private static void notify(Req r, Group g, String operation, List<Member> targets, String message) {
        JsonArray ids = new JsonArray();
        JsonArray names = new JsonArray();
        for (Member t : targets) {
            ids.add(String.valueOf(t.id));
            names.add(t.name);
        }
        JsonObject data = new JsonObject();
        data.addProperty("operatorNickname", r.me.name);
        data.add("targetUserIds", ids);
        data.add("targetUserDisplayNames", names);
        if (operation.equals("Rename")) {
            data.addProperty("targetGroupName", g.name);
        }
        JsonObject content = new JsonObject();
        content.addProperty("operatorUserId", String.valueOf(r.me.id));
        content.addProperty("operation", operation);
        content.addProperty("data", data.toString());
        content.addProperty("message", message);
        String json = content.toString(), target = "g_" + g.id, from = String.valueOf(r.me.id);
        r.notice(() -> ImCloud.notifyGroup(target, from, "RC:GrpNtf", json));
        if (operation.equals("Kicked")) { // those removed hear of it too
            for (Member t : targets) {
                String to = String.valueOf(t.id);
                r.notice(() -> ImCloud.notifyUser(to, "GROUP", target, from, "RC:GrpNtf", json));
            }
        }
    }

    private static String names(List<Member> ms) {
        StringBuilder sb = new StringBuilder();
        for (Member m : ms) {
            sb.append(sb.length() == 0 ? "" : "、").append(m.name);
        }
        return sb.toString();
    }

    /** joingroups: create a group (no groupId), add members, or rename (groupName). */
    private static J join(Req r) {
        if (r.str("groupId").isEmpty()) {
            List<Member> others = new ArrayList<>();
            for (int id : ids(r)) {
                Member m = state.member(id);
                if (id != r.me.id) {
                    if (!state.isFriend(r.me.id, id)) {
                        throw fail(m.name + "不是你的好友");
                    }
                    others.add(m);
                }
            }
            if (others.isEmpty()) {
                throw fail("请至少选择一位好友");
            }
            Group g = new Group();
            g.id = state.next();
            g.owner = r.me.id;
            List<Member> first = new ArrayList<>(others.subList(0, Math.min(2, others.size())));
            first.add(0, r.me);
            g.name = names(first);
            g.image = "/avatar/g" + g.id + ".png";
            g.created = State.now();
            add(g, r.me, "创建群聊", r.me.id);
            for (Member m : others) {
                add(g, m, r.me.name + " 邀请加入", r.me.id);
            }
            state.groups.put(g.id, g);
            notify(r, g, "Create", others, r.me.name + "邀请" + names(others) + "加入了群聊");
            return ok().with("needverify", g.needVerify).with("groups", groupRow(r, g));
        }
        Group g = group(r);
        mine(r, g);
        if (r.params.containsKey("groupName")) {
            g.name = r.need("groupName", "群名称不能为空");
            notify(r, g, "Rename", new ArrayList<>(), r.me.name + "修改群名称为" + g.name);
            return ok().with("needverify", g.needVerify).with("groups", groupRow(r, g));
        }
        if (g.needVerify == 1 && !admin(g, r.me.id)) {
            throw fail("该群已开启进群验证，只有群主和管理员可以邀请");
        }
        List<Member> added = new ArrayList<>();
        for (int id : ids(r)) {
            Member m = state.member(id);
            if (!g.members.containsKey(id)) {
                if (!state.isFriend(r.me.id, id)) {
                    throw fail(m.name + "不是你的好友");
                }
                added.add(m);
            }
        }
        for (Member m : added) {
            add(g, m, r.me.name + " 邀请加入", r.me.id);
        }
        if (!added.isEmpty()) {
            notify(r, g, "Add", added, r.me.name + "邀请" + names(added) + "加入了群聊");
        }
        return ok().with("needverify", g.needVerify).with("groups", groupRow(r, g));
    }

    private static J query(Req r) {
        Group g = group(r);
        GMember gm = g.members.get(r.me.id);
        J own = new J().with("GroupMember_Groups", g.id).with("GroupMember_Member", r.me.id)
                .with("GroupMember_Name", gm == null ? "" : gm.nickname).with("GroupMember_NickShow", gm == null ? 0 : gm.nickShow)
                .with("GroupMember_PrivateSet", g.protect).with("GroupMember_JoinMethod", gm == null ? "" : gm.joinMethod)
                .with("GroupMember_JoinMember", gm == null ? 0 : gm.joinMember)
                .with("GroupMember_Create", gm == null ? "" : gm.created);
        int isOwner = g.owner == r.me.id ? 1 : gm != null && gm.manage != 0 ? 2 : 0;
        return ok().with("isowner", isOwner).with("groups", groupRow(r, g)).with("groupmember", own)
                .with("users", gm == null ? new ArrayList<>() : users(r, g, false));
    }

    private static J quit(Req r) {
        Group g = group(r);
        mine(r, g);
        g.members.remove(r.me.id);
        if (g.members.isEmpty()) {
            state.groups.remove(g.id);
            return ok();
        }
        if (g.owner == r.me.id) { // the first manager, else the longest member, takes over
            GMember next = g.members.values().iterator().next();
            for (GMember gm : g.members.values()) {
                if (gm.manage != 0) {
                    next = gm;
                    break;
                }
            }
            g.owner = next.member;
            next.manage = 0;
        }
        List<Member> me = new ArrayList<>();
        me.add(r.me);
        notify(r, g, "Quit", me, r.me.name + "退出了群聊");
        return ok();
    }

    private static J kick(Req r) {
        Group g = group(r);
        mine(r, g);
        if (!admin(g, r.me.id)) {
            throw fail("只有群主和管理员可以移出成员");
        }
        List<Member> out = new ArrayList<>();
        for (int id : ids(r)) {
            GMember gm = g.members.get(id);
            if (gm == null) {
                throw fail("对方不是该群成员");
            }
            if (id == r.me.id || id == g.owner) {
                throw fail("不能移出群主或自己");
            }
            if (g.owner != r.me.id && gm.manage != 0) {
                throw fail("管理员只能移出普通成员");
            }
            out.add(state.member(id));
        }
        for (Member m : out) {
            g.members.remove(m.id);
        }
        notify(r, g, "Kicked", out, r.me.name + "将" + names(out) + "移出了群聊");
        return ok().with("groups", groupRow(r, g));
    }

    private static J notice(Req r) {
        Group g = group(r);
        mine(r, g);
        if (!admin(g, r.me.id)) {
            throw fail("只有群主和管理员可以设置群公告");
        }
        g.notice = r.str("content");
        return ok();
    }

    private static J verify(Req r) {
        Group g = group(r);
        owner(r, g);
        String v = r.str("verify");
        if (!v.equals("0") && !v.equals("1")) {
            throw fail("参数错误");
        }
        g.needVerify = Integer.parseInt(v);
        return ok().with("groups", groupRow(r, g));
    }

    private static J transfer(Req r) {
        Group g = group(r);
        owner(r, g);
        GMember next = g.members.get(r.id("userId", "请选择新群主"));
        if (next == null) {
            throw fail("对方不是该群成员");
        }
        if (next.member == r.me.id) {
            throw fail("你已经是群主");
        }
        g.owner = next.member;
        next.manage = 0;
        return ok();
    }

    /** setpersonalgroups: my nickname and nickname display; the protect switch is the owner's. */
    private static J personal(Req r) {
        Group g = group(r);
        GMember gm = mine(r, g);
        if (r.params.containsKey("nickshow")) {
            gm.nickShow = r.str("nickshow").equals("1") ? 1 : 0;
        }
        if (r.params.containsKey("privateset") && g.owner == r.me.id) {
            g.protect = r.str("privateset").equals("1") ? 1 : 0;
        }
        if (r.params.containsKey("nickname")) {
            gm.nickname = r.str("nickname");
        }
        return ok();
    }

    private static J manage(Req r, int manage) {
        Group g = group(r);
        owner(r, g);
        List<GMember> chosen = new ArrayList<>();
        for (int id : ids(r)) {
            GMember gm = g.members.get(id);
            if (gm == null || id == g.owner) {
                throw fail("只能设置群成员为管理员");
            }
            chosen.add(gm);
        }
        for (GMember gm : chosen) {
            gm.manage = manage;
        }
        return ok().with("groups", groupRow(r, g));
    }

    private static J managers(Req r) {
        Group g = group(r);
        owner(r, g);
        return ok().with("list", users(r, g, true)).with("groups", groupRow(r, g));
    }

    /**
     * scangroups: join by the group QR code ({"type":"addgroups","id":"7"}). With verification on, the
     * owner gets the request (JL:ownerInvite, from the one asking) and the answer is a refusal to show.
     */
    private static J scan(Req r) {
        Group g = group(r);
        if (!g.members.containsKey(r.me.id)) {
            if (g.needVerify == 1) {
                if (g.asking.add(r.me.id)) {
                    JsonObject ask = new JsonObject();
                    ask.addProperty("Groups_ID", g.id);
                    ask.addProperty("Groups_Name", g.name);
                    ask.addProperty("Member_ID", r.me.id);
                    ask.addProperty("Member_Name", r.me.name);
                    JsonObject content = new JsonObject();
                    content.addProperty("content", ask.toString());
                    String json = content.toString(), to = String.valueOf(g.owner), from = String.valueOf(r.me.id);
                    r.notice(() -> ImCloud.notifyUser(to, "PRIVATE", from, from, "JL:ownerInvite", json));
                }
                return fail("该群已开启进群验证，已向群主发送入群申请").reply();
            }
            add(g, r.me, "扫码加入", 0);
            List<Member> me = new ArrayList<>();
            me.add(r.me);
            notify(r, g, "Add", me, r.me.name + "通过扫描二维码加入了群聊");
        }
        return ok().with("groups", groupRow(r, g));
    }

    /** agreejoingroups: the owner or a manager lets in one who asked by the group code. */
    private static J agree(Req r) {
        Group g = group(r);
        if (!admin(g, r.me.id)) {
            throw fail("只有群主和管理员可以同意入群申请");
        }
        int id = r.id("userId", "入群申请不存在");
        if (g.members.containsKey(id)) {
            throw fail("对方已经是群成员");
        }
        if (!g.asking.remove(id)) {
            throw fail("入群申请不存在");
        }
        Member m = state.member(id);
        add(g, m, "扫码加入", r.me.id);
        List<Member> added = new ArrayList<>();
        added.add(m);
        notify(r, g, "Add", added, r.me.name + "同意" + m.name + "加入了群聊");
        return ok().with("groups", groupRow(r, g));
    }

    private static J list(Req r) {
        List<J> rows = new ArrayList<>();
        for (Group g : state.groups.values()) {
            if (g.members.containsKey(r.me.id)) {
                rows.add(groupRow(r, g));
            }
        }
        return ok().with("list", r.page(rows));
    }
}
