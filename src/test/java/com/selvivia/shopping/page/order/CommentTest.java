/*
 * Writes a first review and then a follow-up for one received order from its order detail,
 * checking the backend's reviews after each. Orders come from order() and images from pick(), both
 * in OrderJobTest. detail() starts the detail page from an OrderItem that carries only the order
 * id.
 */
package com.selvivia.shopping.page.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvivia.shopping.App;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.OrderItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

/** Job 28: a first review with stars, text and picked images from the order detail, then a follow-up; both show on the goods' reviews. */
@Config(qualifiers = "h2000dp")
public class CommentTest extends OrderJobTest {

    private OrderDetailActivity detail(String orderId) {
        OrderItem item = new OrderItem();
        item.orderId = orderId;
        return start(OrderDetailActivity.class, new Intent(App.mApp, OrderDetailActivity.class).putExtra("data", item));
    }

    /**
     * The test expects its own review at index 0 of the reviews for goods 1011.
     */
    private JSONObject review() {
        return api("api/Goods/goods_evaluate", "goods_id", "1011").getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void reviewThenFollowUp() throws Exception {
        // State "40" takes the order through payment, shipping and receipt, the state in which the
        // detail offers a review.
        String id = order("1011", "40");
        OrderDetailActivity d = detail(id);
        waitUntil(() -> texts(d).contains("评价晒单"));
        d.findViewById(R.id.tv_comment).performClick();
        PostCommentActivity post = next(d);
        // Only the first eight characters, 洞庭碧螺春 plus a space plus 一级, are compared, so whatever
        // follows in the shown name does not matter.
        assertEquals("洞庭碧螺春 一级", ((TextView) post.findViewById(R.id.tv_name)).getText().toString().substring(0, 8));
        ((RatingBar) post.findViewById(R.id.mrb_goods_stars)).setRating(4);
        ((EditText) post.findViewById(R.id.et_content)).setText("汤色清亮，回甘明显");
        ((RecyclerView) post.findViewById(R.id.rv_photos)).getChildAt(0).findViewById(R.id.iv_selected_img).performClick();
        // Clicking the first photo slot opened the picker. pick answers it with two files, which
        // become the two images checked below.
        pick(post, "cup.png", "leaf.png");
        ((ViewGroup) post.findViewById(R.id.tb_title)).getChildAt(2).performClick();
        waitUntil(() -> "评论保存成功".equals(toast()));
        assertTrue(post.isFinishing());
        JSONObject r = review();
        assertEquals("汤色清亮，回甘明显", r.getString("geval_content"));
        assertEquals("4", r.getString("geval_scores"));
        assertEquals(2, r.getJSONArray("geval_image_240").size());

        OrderDetailActivity again = detail(id);
        waitUntil(() -> texts(again).contains("追加评价"));
        again.findViewById(R.id.tv_comment).performClick();
        PostCommentAgainActivity follow = next(again);
        waitUntil(() -> texts(follow).contains("汤色清亮，回甘明显"));
        ((EditText) follow.findViewById(R.id.et_content_again)).setText("第三泡依然香");
        // The first review left a toast with the same text, so it is cleared here; otherwise the
        // wait below would pass before the follow-up is saved.
        ShadowToast.reset();
        ((ViewGroup) follow.findViewById(R.id.tb_title)).getChildAt(2).performClick();
        waitUntil(() -> "评论保存成功".equals(toast()));
        assertEquals("第三泡依然香", review().getString("geval_content_again"));
        // After the follow-up, the goods line's is_evaluate is "2".
        assertEquals("2", api("api/Memberorder/order_info", "order_id", id).getJSONObject("data")
                .getJSONArray("goods_list").getJSONObject(0).getString("is_evaluate"));
    }
}
