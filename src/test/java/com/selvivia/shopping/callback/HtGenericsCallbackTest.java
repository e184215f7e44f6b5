/*
 * Checks how HtGenericsCallback turns the backend's code/message/data envelope into calls. A 200
 * with data reaches onResponse with the parsed Address, and a 200 without data reaches onResponse
 * with null. A 400 reaches onError with the message as the exception text. Each answer is served
 * by a local MockWebServer, and JUnit's fresh instance per test resets the captured fields.
 */
package com.selvivia.shopping.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvivia.shopping.model.Address;
import com.zxl.zlibrary.http.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HtGenericsCallbackTest {

    private final MockWebServer server = new MockWebServer();
    private Address address;
    private String error;
    /**
     * Set by onResponse so that a null model can still be told apart from no answer at all.
     */
    private boolean answered;

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void get(String body) throws InterruptedException {
        // MockWebServer replies from its queue in order, so the path requested below does not
        // choose the answer.
        server.enqueue(new MockResponse().setBody(body));
        OkHttpUtils.get().url(server.url("api/Address/index").toString()).build().execute(new HtGenericsCallback<Address>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error = e.getMessage();
            }

            @Override
            public void onResponse(Address response, int id) {
                address = response;
                answered = true;
            }
        });
        // Polls for at most 500 rounds of 10 ms, idling the main looper each time so that
        // delivered results run. The loop quits as soon as either callback has fired; on a timeout
        // the assertions that follow fail.
        for (int i = 0; i < 500 && !answered && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void answerReachesOnResponseWithTheParsedModel() throws Exception {
        get("{\"code\":\"200\",\"message\":\"成功\",\"data\":{\"address_id\":\"7\",\"true_name\":\"王芳\",\"is_default\":\"1\"}}");
        assertNull(error);
        assertEquals("7", address.addressId);
        assertEquals("王芳", address.trueName);
        assertEquals("1", address.isDefault);
    }

    @Test
    public void successWithoutDataReachesOnResponseWithNull() throws Exception {
        get("{\"code\":\"200\",\"message\":\"删除成功\"}");
        assertNull(error);
        assertTrue(answered);
        assertNull(address);
    }

    @Test
    public void refusalReachesOnErrorWithItsMessage() throws Exception {
        get("{\"code\":\"400\",\"message\":\"请先登录\"}");
        assertNull(address);
        assertEquals("请先登录", error);
    }
}
