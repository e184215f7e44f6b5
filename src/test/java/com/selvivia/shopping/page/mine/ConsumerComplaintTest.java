/*
 * Walks the consumer complaint screens from the Mine tab without logging in: the category list,
 * the articles of one category, and an article whose body is handed to a WebView. The second test
 * checks the online service entry first without, then with, the chat client package installed.
 */
package com.selvivia.shopping.page.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.home.activity.ArticleDetailActivity;
import com.selvivia.shopping.page.mine.activity.ComplaintArticleActivity;
import com.selvivia.shopping.page.mine.activity.ConsumerComplaintActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 38: consumer complaint categories, their articles and an article, without login; the online service. */
@Config(qualifiers = "h2000dp")
public class ConsumerComplaintTest extends AppTest {

    @Test
    public void categoriesLeadToArticlesAndTheirText() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_tab_mine).performClick();
        main.findViewById(R.id.rl_consumer).performClick();
        ConsumerComplaintActivity cats = next(main);
        waitUntil(() -> texts(cats).contains("投诉须知"));
        // The categories must appear in this order.
        assertTrue(texts(cats).contains("购物指南\n售后保障\n投诉须知"));

        AddressTest.click(cats.getWindow().getDecorView(), "购物指南");
        ComplaintArticleActivity articles = next(cats);
        waitUntil(() -> texts(articles).contains("支付方式"));
        // Only the chosen category's articles are listed, so 退款流程 must be absent.
        assertTrue(texts(articles).contains("购物指南\n如何下单\n支付方式\n") && !texts(articles).contains("退款流程"));

        AddressTest.click(articles.getWindow().getDecorView(), "支付方式");
        ArticleDetailActivity article = next(articles);
        assertTrue(texts(article).contains("支付方式"));
        // The shadow WebView records the data passed to loadDataWithBaseURL, and the article body
        // must end that data.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .endsWith("<p>支持支付宝、微信支付。</p>"));
    }

    @Test
    public void onlineServiceNeedsQqAndOpensTheSiteQq() {
        ConsumerComplaintActivity cats = start(ConsumerComplaintActivity.class);
        waitUntil(() -> texts(cats).contains("投诉须知"));
        cats.findViewById(R.id.ll_online_service).performClick();
        // Without the package installed, the click only shows a toast.
        assertEquals("请先安装QQ客户端", toast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package under that name is enough for the check. The next click starts an
        // intent whose data is the wpa chat URI.
        shadowOf(cats.getPackageManager()).installPackage(qq);
        cats.findViewById(R.id.ll_online_service).performClick();
        Intent chat = shadowOf(cats).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000000", chat.getDataString());
    }
}
