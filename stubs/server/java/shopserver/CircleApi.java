// Replacement of the shop's backend (the real one can't be had): community circles, their members, topics
// and replies.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import shopserver.ShopServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static shopserver.ShopServer.fail;
import static shopserver.Store.filter;
import static shopserver.Store.find;
import static shopserver.Store.json;

class CircleApi {

    static void register(ShopServer s) {
        s.on("api/Circle/hot_list", r -> {
            List<JSONObject> l = open(r.st);
            l.sort(Comparator.comparing((JSONObject c) -> c.getString("is_hot")).thenComparingInt(c -> members(r.st, c).size()).reversed());
            return views(r, l.subList(0, Math.min(6, l.size())));
        });
        s.on("api/Circle/circle_list", r -> views(r, r.page(open(r.st))));
        s.on("api/Circle/my_circle", r -> {
            JSONObject m = r.user();
            return views(r, filter(r.st.circles, c -> isIn(r.st, c, m) > 0));
        });
        s.on("api/Circle/search", r -> views(r, filter(open(r.st), c -> c.getString("circle_name").contains(r.param("keyword"))
                || c.getString("circle_desc").contains(r.param("keyword")))));
        s.on("api/Circle/circle_info", r -> view(r.st, circle(r), r.member()));
        s.on("api/Circle/create", CircleApi::create);
        s.on("api/Circle/apply_join", CircleApi::join);
        s.on("api/Circle/quit", r -> {
            JSONObject m = r.user(), c = circle(r);
            if (m.getString("member_id").equals(c.getString("circle_masterid"))) throw fail("圈主不能退出圈子");
            if (!r.st.circleMembers.removeIf(x -> x.getString("circle_id").equals(c.getString("circle_id"))
                    && x.getString("member_id").equals(m.getString("member_id")))) throw fail("您不是该圈成员");
            r.msg = "已成功退出";
            return "1";
        });
        s.on("api/Circle/manage_edit", r -> {
            JSONObject m = r.user(), c = circle(r);
            if (!m.getString("member_id").equals(c.getString("circle_masterid"))) throw fail("只有圈主可以管理圈子");
            if (r.param("circle_desc").isEmpty()) throw fail("圈子简介不能为空");
            if (r.param("circle_notice").isEmpty()) throw fail("圈子公告不能为空");
            c.put("circle_desc", r.param("circle_desc"));
            c.put("circle_notice", r.param("circle_notice"));
            c.put("circle_noticetime", Store.secs());
            if (!r.files.isEmpty()) c.put("circle_img", r.st.url("upload/" + r.st.save(r.files.get(0))));
            r.msg = "设置成功";
            return "1";
        });
        s.on("api/Circle/theme_list", r -> {
            String id = circle(r).getString("circle_id");
            List<JSONObject> l = filter(r.st.topics, t -> t.getString("circle_id").equals(id));
            l.sort(Comparator.comparingLong((JSONObject t) -> t.getLongValue("theme_addtime")).reversed());
            return topics(r.st, r.page(l));
        });
        s.on("api/Circle/theme_rank", CircleApi::rank);
        s.on("api/Circle/theme_detail", CircleApi::detail);
        s.on("api/Circle/theme_add", CircleApi::postTopic);
        s.on("api/Circle/upload_affix", r -> {
            r.user();
            if (r.files.isEmpty()) throw fail("请选择图片");
            List<String> names = new ArrayList<>();
            for (ShopServer.Part p : r.files) names.add(r.st.save(p));
            return String.join(",", names);
        });
        s.on("api/Circle/reply_add", CircleApi::reply);
    }

    static List<JSONObject> open(Store st) {
        return filter(st.circles, c -> "1".equals(c.getString("circle_status")));
    }

    static JSONObject circle(Req r) {
        JSONObject c = find(r.st.circles, "circle_id", r.param("circle_id"));
        if (c == null) throw fail("圈子不存在");
        return c;
    }

    static List<JSONObject> members(Store st, JSONObject c) {
        return filter(st.circleMembers, x -> x.getString("circle_id").equals(c.getString("circle_id")) && "1".equals(x.getString("state")));
    }

    /** 1 member (or owner), 2 application pending, 0 not a member. */
    static int isIn(Store st, JSONObject c, JSONObject m) {
        if (m == null) return 0;
        for (JSONObject x : st.circleMembers)
            if (x.getString("circle_id").equals(c.getString("circle_id")) && x.getString("member_id").equals(m.getString("member_id")))
                return "1".equals(x.getString("state")) ? 1 : 2;
        return 0;
    }

    static JSONObject view(Store st, JSONObject c, JSONObject m) {
        JSONObject master = st.memberById(c.getString("circle_masterid"));
        String id = c.getString("circle_id"), status = c.getString("circle_status");
        return json("circle_id", id, "circle_name", c.getString("circle_name"), "circle_desc", c.getString("circle_desc"),
                "circle_img", c.getString("circle_img"), "circle_masterid", c.getString("circle_masterid"),
                "circle_mastername", master == null ? "" : Store.memberName(master), "circle_notice", c.getString("circle_notice"),
                "circle_pursuereason", c.getString("circle_pursuereason"), "circle_status", status,
                "circle_statusinfo", "1".equals(status) ? "正常" : "2".equals(status) ? "审核中" : "0".equals(status) ? "已关闭" : "审核未通过", "circle_joinaudit", "1",
                "circle_addtime", c.getString("circle_addtime"), "is_hot", c.getString("is_hot"), "is_recommend", c.getString("is_hot"),
                "circle_mcount", String.valueOf(members(st, c).size()),
                "circle_thcount", String.valueOf(filter(st.topics, t -> t.getString("circle_id").equals(id)).size()),
                "new_verifycount", String.valueOf(filter(st.circleMembers, x -> x.getString("circle_id").equals(id) && "0".equals(x.getString("state"))).size()),
                "is_in", isIn(st, c, m));
    }

    static List<JSONObject> views(Req r, List<JSONObject> l) {
        JSONObject m = r.member();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : l) out.add(view(r.st, c, m));
        return out;
    }

    static Object create(Req r) {
        JSONObject m = r.user();
        if (r.param("circle_name").isEmpty()) throw fail("圈子名称不能为空");
        if (r.param("circle_desc").isEmpty()) throw fail("圈子简介不能为空");
        if (r.param("circle_pursuereason").isEmpty()) throw fail("申请理由不能为空");
        if (find(r.st.circles, "circle_name", r.param("circle_name")) != null) throw fail("圈子名称已存在");
        JSONObject c = json("circle_id", r.st.id(), "circle_name", r.param("circle_name"), "circle_desc", r.param("circle_desc"),
                "circle_img", r.st.base + "img/circle.png", "circle_masterid", m.getString("member_id"), "circle_notice", "",
                "circle_pursuereason", r.param("circle_pursuereason"), "circle_status", "2", "is_hot", "0", "circle_addtime", Store.secs());
        r.st.circles.add(c);
        r.st.circleMembers.add(json("circle_id", c.getString("circle_id"), "member_id", m.getString("member_id"), "state", "1"));
        r.msg = "创建成功，请等待审核";
        return view(r.st, c, m);
    }

    static Object join(Req r) {
        JSONObject m = r.user(), c = circle(r);
        if (!"1".equals(c.getString("circle_status"))) throw fail("该圈子暂不能加入");
        int in = isIn(r.st, c, m);
        if (in == 1) throw fail("您已是该圈成员");
        if (in == 2) throw fail("您的申请正在审核中");
        if (r.param("apply_content").isEmpty()) throw fail("请填写申请理由");
        r.st.circleMembers.add(json("circle_id", c.getString("circle_id"), "member_id", m.getString("member_id"), "state", "0",
                "apply_content", r.param("apply_content"), "intro", r.param("intro")));
        r.msg = "申请已提交，请等待圈主审核";
        return "1";
    }

    static void approveCircle(Store st, String circleId) {
        setStatus(st, circleId, "1");
    }

    static void setStatus(Store st, String circleId, String status) {
        JSONObject c = find(st.circles, "circle_id", circleId);
        if (c == null) throw fail("圈子不存在");
        c.put("circle_status", status);
    }

    static void approveJoin(Store st, String circleId, String memberId) {
        for (JSONObject x : st.circleMembers)
            if (x.getString("circle_id").equals(circleId) && x.getString("member_id").equals(memberId)) {
                x.put("state", "1");
                return;
            }
        throw fail("没有该成员的申请");
    }

    // ---- topics and replies ----

    static List<JSONObject> topics(Store st, List<JSONObject> l) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : l) {
            JSONObject m = st.memberById(t.getString("member_id"));
            List<JSONObject> affix = new ArrayList<>();
            for (Object a : t.getJSONArray("affix")) affix.add(json("affix_filename", st.url((String) a), "affix_filethumb", st.url((String) a)));
            out.add(json("theme_id", t.getString("theme_id"), "circle_id", t.getString("circle_id"), "theme_name", t.getString("theme_name"),
                    "theme_content", t.getString("theme_content"), "member_id", t.getString("member_id"), "member_name", Store.memberName(m),
                    "member_avatar", st.avatar(m), "theme_addtime", t.getString("theme_addtime"),
                    "theme_commentcount", String.valueOf(repliesOf(st, t.getString("theme_id")).size()),
                    "theme_likecount", t.getString("theme_likecount"), "affix_list", affix));
        }
        return out;
    }

    static List<JSONObject> repliesOf(Store st, String themeId) {
        return filter(st.replies, x -> x.getString("theme_id").equals(themeId));
    }

    /** type: new_themelist (newest), hot_themelist (most liked), reply_themelis (most replied); open circles only. */
    static Object rank(Req r) {
        Store st = r.st;
        List<String> ids = new ArrayList<>();
        for (JSONObject c : open(st)) ids.add(c.getString("circle_id"));
        List<JSONObject> l = filter(st.topics, t -> ids.contains(t.getString("circle_id")));
        Comparator<JSONObject> c;
        switch (r.param("type")) {
            case "hot_themelist": c = Comparator.comparingInt(t -> t.getIntValue("theme_likecount")); break;
            case "reply_themelis": c = Comparator.comparingInt(t -> repliesOf(st, t.getString("theme_id")).size()); break;
            default: c = Comparator.comparingLong(t -> t.getLongValue("theme_addtime"));
        }
        l.sort(c.reversed());
        return topics(st, l.subList(0, Math.min(10, l.size())));
    }

    static JSONObject replyView(Store st, JSONObject x) {
        JSONObject m = st.memberById(x.getString("member_id")), to = find(st.replies, "reply_id", x.getString("reply_replyid"));
        JSONObject toMember = to == null ? null : st.memberById(to.getString("member_id"));
        return json("reply_id", x.getString("reply_id"), "theme_id", x.getString("theme_id"), "member_id", x.getString("member_id"),
                "member_name", Store.memberName(m), "member_avatar", st.avatar(m), "reply_addtime", x.getString("reply_addtime"),
                "reply_content", x.getString("reply_content"), "reply_replyid", x.getString("reply_replyid"),
                "reply_replyname", toMember == null ? "" : Store.memberName(toMember), "child", new JSONArray());
    }

    /** The top reply a reply belongs under. */
    static String root(Store st, JSONObject x) {
        JSONObject to = find(st.replies, "reply_id", x.getString("reply_replyid"));
        return to == null ? x.getString("reply_id") : root(st, to);
    }

    static Object detail(Req r) {
        Store st = r.st;
        List<JSONObject> all = repliesOf(st, r.param("theme_id"));
        List<JSONObject> top = new ArrayList<>();
        for (JSONObject x : r.page(filter(all, x -> find(st.replies, "reply_id", x.getString("reply_replyid")) == null))) {
            JSONObject v = replyView(st, x);
            for (JSONObject y : all)
                if (y != x && root(st, y).equals(x.getString("reply_id"))) v.getJSONArray("child").add(replyView(st, y));
            top.add(v);
        }
        return json("reply_info", top);
    }

    static Object postTopic(Req r) {
        JSONObject m = r.user(), c = circle(r);
        if (isIn(r.st, c, m) != 1) throw fail("审核成功后才能发布话题");
        if (r.param("theme_name").isEmpty()) throw fail("话题标题不能为空");
        if (r.param("theme_content").isEmpty()) throw fail("话题内容不能为空");
        JSONArray affix = new JSONArray();
        for (String n : r.param("affix_ids").split(",")) if (r.st.uploads.containsKey(n.trim())) affix.add("upload/" + n.trim());
        r.st.topics.add(json("theme_id", r.st.id(), "circle_id", c.getString("circle_id"), "member_id", m.getString("member_id"),
                "theme_name", r.param("theme_name"), "theme_content", r.param("theme_content"), "theme_addtime", Store.secs(),
                "theme_likecount", 0, "affix", affix));
        r.msg = "发布成功";
        return "1";
    }

    static Object reply(Req r) {
        JSONObject m = r.user(), c = circle(r);
        if (isIn(r.st, c, m) != 1) throw fail("成功加入圈子后方能继续");
        JSONObject t = find(r.st.topics, "theme_id", r.param("theme_id"));
        if (t == null || !t.getString("circle_id").equals(c.getString("circle_id"))) throw fail("话题不存在");
        if (r.param("reply_content").isEmpty()) throw fail("请输入回复内容");
        String to = r.param("reply_id");
        if (!to.isEmpty() && find(repliesOf(r.st, t.getString("theme_id")), "reply_id", to) == null) throw fail("回复不存在");
        JSONObject x = json("reply_id", r.st.id(), "theme_id", t.getString("theme_id"), "member_id", m.getString("member_id"),
                "reply_content", r.param("reply_content"), "reply_addtime", Store.secs(), "reply_replyid", to.isEmpty() ? "0" : to);
        r.st.replies.add(x);
        r.msg = "回复成功";
        return replyView(r.st, x);
    }
}
