/*
 * Drives the circle screens against the backend replacement. It covers the circle tab and its
 * three topic rankings, the all, mine and search lists, and creating, joining, quitting and
 * managing a circle. It also covers posting topics with pictures, replying, and the refusals for
 * unapproved circles and non-members. Setup and after-checks go straight to the backend through
 * api() and server hooks such as approveCircle and approveJoin, while the steps under test go
 * through the screens. Picker results are fed back with receiveResult, and the tall h2000dp screen
 * keeps list rows laid out so they can be clicked by adapter position.
 */
package com.selvivia.shopping.page.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selvivia.shopping.App;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.circle.activity.AllCircleActivity;
import com.selvivia.shopping.page.circle.activity.CircleActivity;
import com.selvivia.shopping.page.circle.activity.MyCircleActivity;
import com.selvivia.shopping.page.circle.activity.PostTopicActivity;
import com.selvivia.shopping.page.circle.activity.SearchCircleActivity;
import com.selvivia.shopping.page.circle.activity.TopicActivity;
import com.selvivia.shopping.page.circle.fragment.CircleTopicPager;
import com.zxl.zlibrary.tool.LUrlControl;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Jobs 42-48: community circles, their members, topics and replies. */
@Config(qualifiers = "h2000dp")
public class CircleTest extends AppTest {

    /**
     * The circle fragment is index 2 of the main screen; the wait ends once the seeded circle
     * 普洱茶友会 is shown.
     */
    private CircleFragment circleTab(MainActivity main) {
        main.findViewById(R.id.tv_tab_circle).performClick();
        CircleFragment tab = (CircleFragment) main.getSupportFragmentManager().getFragments().get(2);
        waitUntil(() -> texts(tab.getView()).contains("普洱茶友会"));
        return tab;
    }

    private static String rankTab(CircleFragment tab, int position) {
        // Each ranking is a CircleTopicPager child fragment, told apart by its position argument.
        // A page not yet built, or one without a view, yields an empty string so that waitUntil
        // keeps polling.
        for (Fragment f : tab.getChildFragmentManager().getFragments())
            if (f instanceof CircleTopicPager && f.getArguments().getInt("position") == position && f.getView() != null)
                return texts(f.getView());
        return "";
    }

    private static void clickItem(Activity a, int rvId, int position) {
        RecyclerView rv = (RecyclerView) a.findViewById(rvId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here; the tall test screen keeps the first rows on screen.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private CircleActivity circle(String id) {
        return start(CircleActivity.class, new Intent(App.mApp, CircleActivity.class).putExtra("circle_id", id));
    }

    /** Types into the reply dialog the last tap opened and publishes it. */
    private static void publish(String content) {
        // The dialog opened by the latest tap; callers tap the comment or reply control first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(content);
        dialog.findViewById(R.id.tv_publish).performClick();
    }

    private String createApproved(String name) {
        // Created through the API as the logged-in member, then approved on the server so the
        // circle can be entered and posted to.
        String id = api("api/Circle/create", "circle_name", name, "circle_desc", "简介", "circle_pursuereason", "理由")
                .getJSONObject("data").getString("circle_id");
        server.approveCircle(id);
        return id;
    }

    private List<LocalMedia> pictures(int n) throws IOException {
        List<LocalMedia> list = new ArrayList<>();
        File dir = new File(App.mApp.getCacheDir(), "picked");
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "p" + i + ".png");
            try (FileOutputStream o = new FileOutputStream(f)) {
                // The files hold a short text, not image data; they only need to exist for the
                // upload.
                o.write(("picture " + i).getBytes());
            }
            list.add(new LocalMedia(f.getPath(), f.getPath(), null));
        }
        return list;
    }

    private JSONObject info(String id) {
        return api("api/Circle/circle_info", "circle_id", id).getJSONObject("data");
    }

    private JSONArray replies(String themeId) {
        // The circle id is fixed to 1 whatever the theme; page 1 with size 16 returns at most the
        // first 16 top-level replies.
        return api("api/Circle/theme_detail", "circle_id", "1", "theme_id", themeId, "page", "1", "pagesize", "16")
                .getJSONObject("data").getJSONArray("reply_info");
    }

    @Test
    public void circleTabShowsHotCirclesAndTopicRanks() {
        MainActivity main = start(MainActivity.class);
        CircleFragment tab = circleTab(main);
        // Page 0 must list 新壶开壶步骤 above 今年的明前龙井. Page 1 puts 今年的明前龙井 above 2019年的7542开汤, and page
        // 2 the reverse, so the three pages are sorted differently.
        waitUntil(() -> rankTab(tab, 0).contains("新壶开壶步骤"));
        String newest = rankTab(tab, 0);
        assertTrue(newest.indexOf("新壶开壶步骤") < newest.indexOf("今年的明前龙井"));
        waitUntil(() -> rankTab(tab, 1).contains("今年的明前龙井"));
        String hot = rankTab(tab, 1);
        assertTrue(hot.indexOf("今年的明前龙井") < hot.indexOf("2019年的7542开汤"));
        ((ViewPager) ((ViewGroup) main.findViewById(R.id.tv_pager)).getChildAt(1)).setCurrentItem(2);
        // The pager is child 1 of tv_pager. ViewPager builds a page only once the current item is
        // beside it, so page 2 is selected before the wait.
        waitUntil(() -> rankTab(tab, 2).contains("2019年的7542开汤"));
        String replied = rankTab(tab, 2);
        assertTrue(replied.indexOf("2019年的7542开汤") < replied.indexOf("今年的明前龙井"));

        // The first hot circle opens its own screen, showing the owner line and the circle's
        // topics.
        clickItem(main, R.id.rv_circle, 0);
        CircleActivity circle = next(main);
        waitUntil(() -> texts(circle).contains("圈主: 普洱控"));
        assertTrue(texts(circle).contains("普洱茶友会"));
        waitUntil(() -> texts(circle).contains("熟茶怎么存"));
    }

    @Test
    public void allMyAndSearchedCircles() {
        login("teafan01", "secret123");
        // The member joins circle 3 and the server approves at once, so the circle counts as
        // theirs in the my-circles list.
        api("api/Circle/apply_join", "circle_id", "3", "apply_content", "想学", "intro", "新手");
        server.approveJoin("3", pdc.mCurrentUser.memberId);
        MainActivity main = start(MainActivity.class);
        View tab = circleTab(main).getView();

        tab.findViewById(R.id.tv_all_circle).performClick();
        AllCircleActivity all = next(main);
        waitUntil(() -> texts(all).contains("紫砂壶研习社"));
        assertTrue(texts(all).contains("普洱茶友会") && texts(all).contains("龙井爱好者"));

        tab.findViewById(R.id.tv_my_circle).performClick();
        MyCircleActivity mine = next(main);
        waitUntil(() -> texts(mine).contains("紫砂壶研习社"));
        // Only joined circles appear under mine, and 普洱茶友会 was never joined.
        assertFalse(texts(mine).contains("普洱茶友会"));

        tab.findViewById(R.id.ll_toolbar_search).performClick();
        SearchCircleActivity search = next(main);
        ((EditText) search.findViewById(R.id.et_keyword)).setText("龙井");
        search.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> texts(search).contains("龙井爱好者"));
        assertFalse(texts(search).contains("普洱茶友会"));
        clickItem(search, R.id.rv_content, 0);
        // The first search hit for 龙井 carries circle id 2 to the screen it opens.
        assertEquals("2", shadowOf(search).getNextStartedActivity().getStringExtra("circle_id"));
    }

    @Test
    public void createdCircleWaitsForThePlatform() {
        login("teafan01", "secret123");
        MainActivity main = start(MainActivity.class);
        circleTab(main).getView().findViewById(R.id.tv_create).performClick();
        Activity create = next(main);
        ((EditText) create.findViewById(R.id.et_name)).setText("白茶小馆");
        ((EditText) create.findViewById(R.id.et_intro)).setText("福鼎白茶的存放与品鉴");
        create.findViewById(R.id.tv_submit).performClick();
        // Validation runs before any request, so the toast can be read without waiting.
        assertEquals("申请理由不能为空", toast());
        ((EditText) create.findViewById(R.id.et_reason)).setText("想和茶友交流");
        create.findViewById(R.id.tv_submit).performClick();
        waitUntil(create::isFinishing);
        assertEquals("创建成功", toast());
        CircleActivity circle = next(create);
        // The owner sees 管理 in the title bar of the new circle.
        waitUntil(() -> "管理".equals(text(circle, R.id.tv_title_right)));
        assertTrue(texts(circle).contains("白茶小馆"));

        JSONObject made = api("api/Circle/my_circle").getJSONArray("data").getJSONObject(0);
        // The new circle's circle_status is "2", and the circle stays out of circle_list until
        // approveCircle runs on the server.
        assertEquals("2", made.getString("circle_status"));
        assertFalse(api("api/Circle/circle_list", "page", "1", "pagesize", "16").toString().contains("白茶小馆"));
        server.approveCircle(made.getString("circle_id"));
        assertTrue(api("api/Circle/circle_list", "page", "1", "pagesize", "16").toString().contains("白茶小馆"));
    }

    @Test
    public void joinWithReasonThenQuit() {
        String me = login("teafan01", "secret123").memberId;
        CircleActivity circle = circle("1");
        waitUntil(() -> "加入".equals(text(circle, R.id.tv_title_right)));
        circle.findViewById(R.id.tv_title_right).performClick();
        Activity join = next(circle);
        ((EditText) join.findViewById(R.id.et_reason)).setText("喜欢普洱");
        join.findViewById(R.id.tv_submit).performClick();
        // A reason alone is not enough; the intro is checked as well.
        assertEquals("请先自我介绍", toast());
        ((EditText) join.findViewById(R.id.et_intro)).setText("喝了五年熟普");
        join.findViewById(R.id.tv_submit).performClick();
        waitUntil(join::isFinishing);
        assertEquals("申请已提交，请等待圈主审核", toast());
        // While the application is pending, the title button is hidden and circle_info reports
        // is_in 2.
        waitUntil(() -> circle.findViewById(R.id.tv_title_right).getVisibility() == View.GONE);
        assertEquals(2, info("1").getIntValue("is_in"));

        server.approveJoin("1", me);
        // A new CircleActivity loads the approved state, with the 退出 button and 3 members.
        CircleActivity member = circle("1");
        waitUntil(() -> "退出".equals(text(member, R.id.tv_title_right)));
        assertTrue(texts(member).contains("圈友: 3"));
        member.findViewById(R.id.tv_title_right).performClick();
        // Quitting happens on the same screen: the button turns back to 加入 and is_in reads 0.
        waitUntil(() -> "加入".equals(text(member, R.id.tv_title_right)));
        assertEquals("已成功退出", toast());
        assertEquals(0, info("1").getIntValue("is_in"));
    }

    @Test
    public void ownerManagesCircleWithCover() throws IOException {
        login("teafan01", "secret123");
        String id = createApproved("白茶小馆");
        CircleActivity circle = circle(id);
        waitUntil(() -> "管理".equals(text(circle, R.id.tv_title_right)));
        circle.findViewById(R.id.tv_title_right).performClick();
        Activity manage = next(circle);
        ((EditText) manage.findViewById(R.id.et_intro)).setText("福鼎白茶");
        manage.findViewById(R.id.tv_submit).performClick();
        // The notice is required, so the intro alone is refused.
        assertEquals("圈子公告不能为空", toast());
        ((EditText) manage.findViewById(R.id.et_notice)).setText("周末线下品鉴");
        manage.findViewById(R.id.iv_img).performClick();
        File cut = new File(pictures(1).get(0).getPath());
        // Answers the picker that the cover tap started: the first path names no file, and the
        // real file is passed as the LocalMedia's third argument.
        shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(java.util.Collections.singletonList(new LocalMedia("/none.png", null, cut.getPath()))));
        manage.findViewById(R.id.tv_submit).performClick();
        waitUntil(manage::isFinishing);
        assertEquals("设置成功", toast());
        waitUntil(() -> texts(circle).contains("福鼎白茶"));

        JSONObject held = info(id);
        assertEquals("周末线下品鉴", held.getString("circle_notice"));
        // The cover was uploaded: the stored circle_img path contains upload/.
        assertTrue(held.getString("circle_img").contains("upload/"));
    }

    @Test
    public void memberPostsTopicWithImages() throws IOException {
        login("teafan01", "secret123");
        String id = createApproved("白茶小馆");
        CircleActivity circle = circle(id);
        waitUntil(() -> "管理".equals(text(circle, R.id.tv_title_right)));
        circle.findViewById(R.id.tv_post_topic).performClick();
        PostTopicActivity post = next(circle);
        ((EditText) post.findViewById(R.id.et_name)).setText("老白茶煮着喝");
        post.findViewById(R.id.tv_submit).performClick();
        // A title without content is refused before any request.
        assertEquals("话题内容不能为空", toast());
        ((EditText) post.findViewById(R.id.et_content)).setText("枣香出来了");
        ((RecyclerView) post.findViewById(R.id.rv_img)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.iv_selected_img).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        // The picker is opened allowing up to 9 pictures, and three are returned.
        assertEquals(9, pick.getIntExtra("maxSelectNum", 0));
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(pictures(3)));
        post.findViewById(R.id.tv_submit).performClick();
        waitUntil(post::isFinishing);
        assertEquals("发布成功", toast());
        waitUntil(() -> texts(circle).contains("老白茶煮着喝"));

        JSONObject topic = api("api/Circle/theme_list", "circle_id", id, "page", "1", "pagesize", "16")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("枣香出来了", topic.getString("theme_content"));
        // The three pictures are stored as three affixes of the topic.
        assertEquals(3, topic.getJSONArray("affix_list").size());
    }

    @Test
    public void memberRepliesToTopicAndToReply() {
        login("teafan01", "secret123");
        api("api/Circle/apply_join", "circle_id", "1", "apply_content", "喜欢普洱", "intro", "新手");
        server.approveJoin("1", pdc.mCurrentUser.memberId);
        CircleActivity circle = circle("1");
        waitUntil(() -> texts(circle).contains("2019年的7542开汤") && "退出".equals(text(circle, R.id.tv_title_right)));
        // Row 1 is the second listed topic, the one whose replies are checked here.
        clickItem(circle, R.id.rv_topic, 1);
        TopicActivity topic = next(circle);
        waitUntil(() -> texts(topic).contains("普洱控回复茶友老王：谢谢"));
        assertTrue(texts(topic).contains("学习了"));

        topic.findViewById(R.id.tv_comment).performClick();
        publish("汤色真亮");
        waitUntil(() -> texts(topic).contains("汤色真亮"));
        // A comment is a new top-level reply, so the topic now has 2.
        assertEquals(2, replies("1").size());
        ((RecyclerView) topic.findViewById(R.id.rv_comment)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_reply).performClick();
        // Replying to the first reply adds a child shown as the name, 回复, the target and then the
        // text; that reply now has 2 children.
        publish("同意+1");
        waitUntil(() -> texts(topic).contains("teafan01回复茶友老王：同意+1"));
        JSONArray child = replies("1").getJSONObject(0).getJSONArray("child");
        assertEquals(2, child.size());
    }

    @Test
    public void closedPendingAndRejectedCirclesCannotBeEntered() {
        login("teafan01", "secret123");
        String pending = api("api/Circle/create", "circle_name", "白茶小馆", "circle_desc", "简介", "circle_pursuereason", "理由")
                .getJSONObject("data").getString("circle_id");
        String rejected = api("api/Circle/create", "circle_name", "黑茶小馆", "circle_desc", "简介", "circle_pursuereason", "理由")
                .getJSONObject("data").getString("circle_id");
        // Statuses are set directly on the server: the second new circle gets "3", the joined
        // circle 3 gets "0", and the first new circle stays as created.
        server.setCircleStatus(rejected, "3");
        api("api/Circle/apply_join", "circle_id", "3", "apply_content", "想学", "intro", "新手");
        server.approveJoin("3", pdc.mCurrentUser.memberId);
        server.setCircleStatus("3", "0");

        MyCircleActivity mine = start(MyCircleActivity.class);
        waitUntil(() -> texts(mine).contains("紫砂壶研习社"));
        List<String> shown = new ArrayList<>();
        // Row order is not assumed: the names of the first three rows are read, and each circle's
        // row is found by name.
        for (int i = 0; i < 3; i++) shown.add(((TextView) ((RecyclerView) mine.findViewById(R.id.rv_circle))
                .findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText().toString());
        clickItem(mine, R.id.rv_circle, shown.indexOf("白茶小馆"));
        assertEquals("该圈在审核中，请稍后再试", toast());
        clickItem(mine, R.id.rv_circle, shown.indexOf("黑茶小馆"));
        assertEquals("该圈审核未通过", toast());
        clickItem(mine, R.id.rv_circle, shown.indexOf("紫砂壶研习社"));
        assertEquals("改圈子已被关闭", toast());
        // None of the three taps opened a circle.
        assertEquals(null, shadowOf(mine).getNextStartedActivity());
        // The server also refuses joining the pending circle.
        assertEquals("该圈子暂不能加入", api("api/Circle/apply_join", "circle_id", pending, "apply_content", "a", "intro", "b")
                .getString("message"));
    }

    @Test
    public void pendingMemberCannotPostYet() {
        login("teafan01", "secret123");
        api("api/Circle/apply_join", "circle_id", "1", "apply_content", "喜欢普洱", "intro", "新手");
        CircleActivity circle = circle("1");
        // An application that is not yet approved changes the post button's text.
        waitUntil(() -> "审核通过后发布话题".equals(text(circle, R.id.tv_post_topic)));
        circle.findViewById(R.id.tv_post_topic).performClick();
        assertEquals("审核成功后才能发布话题", toast());
        assertEquals(null, shadowOf(circle).getNextStartedActivity());
        // A direct theme_add gets the same message from the server that the app toasts.
        assertEquals("审核成功后才能发布话题", api("api/Circle/theme_add", "circle_id", "1", "theme_name", "t",
                "theme_content", "c", "affix_ids", "").getString("message"));
    }

    @Test
    public void nonMemberAndEmptyRepliesAreRefused() {
        login("teafan01", "secret123");
        CircleActivity circle = circle("1");
        waitUntil(() -> texts(circle).contains("2019年的7542开汤") && "加入".equals(text(circle, R.id.tv_title_right)));
        clickItem(circle, R.id.rv_topic, 1);
        TopicActivity topic = next(circle);
        waitUntil(() -> texts(topic).contains("学习了"));
        topic.findViewById(R.id.tv_comment).performClick();
        // Both the comment button and a reply's reply control refuse a non-member.
        assertEquals("成功加入圈子后方能继续", toast());
        ((RecyclerView) topic.findViewById(R.id.rv_comment)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_reply).performClick();
        assertEquals("成功加入圈子后方能继续", toast());
        assertEquals("成功加入圈子后方能继续", api("api/Circle/reply_add", "circle_id", "1", "theme_id", "1",
                "reply_id", "", "reply_content", "x").getString("message"));

        api("api/Circle/apply_join", "circle_id", "1", "apply_content", "喜欢普洱", "intro", "新手");
        server.approveJoin("1", pdc.mCurrentUser.memberId);
        // The topic screen is restarted from the same intent with is_in 1 added.
        TopicActivity member = start(TopicActivity.class, new Intent(topic.getIntent()).putExtra("is_in", 1));
        waitUntil(() -> texts(member).contains("学习了"));
        member.findViewById(R.id.tv_comment).performClick();
        // An empty reply is refused; settle then lets any request finish, and the reply count is
        // still 1.
        publish("");
        assertEquals("请输入回复内容", toast());
        settle();
        assertEquals(1, replies("1").size());

        api("api/Circle/reply_add", "circle_id", "1", "theme_id", "1", "reply_id", "", "reply_content", "涨了50%");
        // A child reply is added to the first reply through the API. A new topic screen must show
        // both texts as sent, with the child's text after the full-width colon.
        api("api/Circle/reply_add", "circle_id", "1", "theme_id", "1", "reply_id", replies("1").getJSONObject(0)
                .getString("reply_id"), "reply_content", "再涨20%");
        TopicActivity again = start(TopicActivity.class, new Intent(topic.getIntent()));
        waitUntil(() -> texts(again).contains("涨了50%") && texts(again).contains("：再涨20%"));
    }

    @Test
    public void topicsOpenWhileCircleInfoFailed() {
        // Points the app at an address that nothing answers, so both the circle info and the topic
        // list fail, as the two toasts show.
        LUrlControl.setBaseUrl("http://localhost:1/");
        CircleActivity circle = circle("1");
        waitUntil(() -> ShadowToast.showedToast("圈子信息加载失败") && ShadowToast.showedToast("该圈子尚未发表过任何话题"));
        LUrlControl.setBaseUrl(server.baseUrl());
        ((SmartRefreshLayout) circle.findViewById(R.id.srl_refresh)).autoRefresh();
        // With the real server back, the automatic refresh reloads the topics.
        waitUntil(() -> texts(circle).contains("2019年的7542开汤"));
        circle.findViewById(R.id.tv_post_topic).performClick();
        // Posting starts nothing while the circle info is still missing, yet the topics still
        // open.
        assertEquals(null, shadowOf(circle).getNextStartedActivity());
        clickItem(circle, R.id.rv_topic, 1);
        TopicActivity topic = next(circle);
        waitUntil(() -> texts(topic).contains("学习了"));
    }
}
