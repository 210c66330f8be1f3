/*
 * Runs ApiRequest under Robolectric against the local Backend and a throwaway second server. The
 * tests check what each API call sends and gets back, and how the client picks among servers and
 * fails over between them. Each client is built by api(), which writes the server settings into
 * the shared AppConfig before getApiServer reads them. Backend state such as orders and roles is
 * read back after the calls.
 */
package com.quicksdk.net;

import static org.junit.Assert.*;

import android.content.Context;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.utility.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    /**
     * Loopback port 1, where nothing is expected to listen, so requests there are refused at once.
     */
    private static final String CLOSED = "http://127.0.0.1:1";
    private final Context app = RuntimeEnvironment.getApplication();

    private ApiRequest api(String servers, String listUrl) {
        AppConfig.getInstance().setConfigValue("api_servers", servers);
        AppConfig.getInstance().setConfigValue("server_ip_config_url", listUrl);
        ApiRequest api = new ApiRequest();
        api.getApiServer(app);
        return api;
    }

    @Test
    public void callsReachTheBackend() throws Exception {
        Backend.start();
        ApiRequest api = api(Backend.BASE, Backend.BASE + "/serverlist");
        // The backend answers "bad sign" unless sign is the MD5 of json_data, product_code and the
        // app key, so a true status also shows the request was signed as the backend expects.
        assertTrue(api.init(app).status);
        assertEquals("u1", api.checkLogin(app, "u1", "ann", "s&1").data.getString("uid"));
        assertEquals(0, api.checkCoins(app, "o", "k", "t", "a", "1", "p", "pk", "z").data.getInt("balance"));
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp7");
        String id = api.orderPay(app, "u1", "ann", "t", order, new GameRoleInfo(), null).data.getString("order_id");
        // The backend maps each order id it issues to the cp_order_id it was sent, so this shows
        // the CP order id reached it.
        assertEquals("cp7", Backend.orders().get(id));
        ApiResult<?> pay = api.tencentPay(app, id);
        assertFalse(pay.status);
        assertEquals("unpaid", pay.message);
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleName("Ria");
        assertTrue(api.updateGameRoleInfo(app, "u1", "ann", "t", role).status);
        // The backend keeps the whole decoded parameter JSON per uid, so the role name is found
        // inside it.
        assertTrue(Backend.lastRole("u1").contains("Ria"));
    }

    @Test
    public void shorterServerListAfterALaterGoodServerStillEndsInTheFailure() throws Exception {
        Backend.start();
        ApiRequest api = api(CLOSED + "," + Backend.BASE, "none");
        List<String> tried = new ArrayList<>();
        api.httpClient = new HttpClient2() {
            public HttpResponse2 execute(String url, RequestParam[] params) throws IOException {
                tried.add(url);
                if (tried.size() > 3) {
                    // AssertionError is an Error, not an Exception, so a fourth call fails the
                    // test instead of satisfying the assertThrows below.
                    throw new AssertionError("each server once: " + tried);
                }
                return super.execute(url, params);
            }
        };
        assertTrue(api.init(app).status);
        // After the list shrinks to the refused server alone, the backend found earlier must not
        // be reused, so init has no working server and throws.
        AppConfig.getInstance().setConfigValue("api_servers", CLOSED);
        api.getApiServer(app);
        assertThrows(Exception.class, () -> api.init(app));
    }

    @Test
    public void serverOrderAndFailover() throws Exception {
        Backend.start();
        AtomicInteger downHits = new AtomicInteger();
        HttpServer second = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        second.createContext("/", ex -> {
            boolean down = ex.getRequestURI().getPath().startsWith("/down");
            downHits.addAndGet(down ? 1 : 0);
            ex.sendResponseHeaders(down ? 503 : 200, 0);
            ex.getResponseBody().write("{\"status\":true,\"message\":\"s2\"}".getBytes());
            ex.close();
        });
        second.start();
        String s2 = "http://127.0.0.1:" + second.getAddress().getPort();
        try {
            // A reachable list address wins over the configured s2, and the backend's list holds
            // only itself, hence "ok"; when the list address is refused, the configured s2
            // answers.
            assertEquals("ok", api(s2, Backend.BASE + "/serverlist").init(app).message);
            assertEquals("s2", api(s2, CLOSED).init(app).message);

            ApiRequest api = api(s2 + "/down," + s2, "none");
            assertEquals("s2", api.init(app).message);
            assertEquals("s2", api.init(app).message);
            // One /down hit over two inits: the first failed over to s2, and the second went
            // straight to the server that worked.
            assertEquals(1, downHits.get());
            try {
                api(CLOSED + "," + s2 + "/down", "none").init(app);
                fail();
            } catch (Exception e) {
                // The cause is the 503 of the last server tried, not the refused connection of the
                // first.
                assertTrue(e.getCause().getMessage().contains("HTTP 503"));
            }
        } finally {
            second.stop(0);
        }
    }
}
