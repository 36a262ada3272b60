// Stand-in for the FCM legacy send endpoint (https://fcm.googleapis.com/fcm/send): an HTTP server on
// loopback. POST {"to": token, "notification": {...}, "data": {...}} with
// "Authorization: key=<server key>". A wrong key answers 401; a token that FirebaseInstanceId did not
// issue is refused as FCM refuses it (200, failure 1, error NotRegistered); otherwise the data goes to
// the app's messaging service as FCM hands it on: on the main looper, context.startService(Intent
// "com.google.firebase.MESSAGING_EVENT", package = app package, extras = each data value as a string
// (a JSON object value as its JSON text), plus "from", "google.message_id", "google.sent_time").
// Start: FcmServer.start(serverKey); point the app at getUrl(); stop().
package com.google.firebase.standin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class FcmServer {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String SENDER_ID = "fcm-stand-in";

    private static final Map<String, Context> TOKENS = new ConcurrentHashMap<>();
    private static final AtomicLong MESSAGE_IDS = new AtomicLong();

    private final HttpServer server;
    private final String serverKey;
    private final Semaphore delivered = new Semaphore(0);

    private FcmServer(HttpServer server, String serverKey) {
        this.server = server;
        this.serverKey = serverKey;
    }

    /** Called by FirebaseInstanceId for each token it issues: the install that holds it. */
    public static void register(String token, Context context) {
        TOKENS.put(token, context.getApplicationContext());
    }

    public static FcmServer start(String serverKey) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        FcmServer fcm = new FcmServer(http, serverKey);
        http.createContext("/fcm/send", fcm::handle);
        http.start();
        return fcm;
    }

    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/fcm/send";
    }

    public void stop() {
        server.stop(0);
    }

    /** Waits until one more message has been handed to the main looper; false on timeout. */
    public boolean awaitDelivery(long timeoutMillis) throws InterruptedException {
        return delivered.tryAcquire(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = read(exchange.getRequestBody());
            if (!("key=" + serverKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                respond(exchange, 401, "text/plain", "Unauthorized");
                return;
            }
            // A body that is not JSON throws here and gets no response; FCM answers it with 400.
            JsonObject request = new Gson().fromJson(body, JsonObject.class);
            JsonElement to = request.get("to");
            Context context = to == null || to.isJsonNull() ? null : TOKENS.get(to.getAsString());
            if (context == null) {
                String error = to == null || to.isJsonNull() ? "MissingRegistration" : "NotRegistered";
                respond(exchange, 200, "application/json", result(0, "{\"error\":\"" + error + "\"}"));
                return;
            }
            String messageId = "0:" + System.currentTimeMillis() + "%" + MESSAGE_IDS.incrementAndGet();
            Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
            // Only data reaches the app; the notification part is ignored, where FCM shows it in
            // the tray while the app is in the background.
            JsonElement data = request.get("data");
            if (data != null && data.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value.isJsonNull()) {
                        continue;
                    }
                    intent.putExtra(entry.getKey(),
                            value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
            intent.putExtra("from", SENDER_ID);
            intent.putExtra("google.message_id", messageId);
            intent.putExtra("google.sent_time", System.currentTimeMillis());
            new Handler(Looper.getMainLooper()).post(() -> context.startService(intent));
            delivered.release();
            respond(exchange, 200, "application/json",
                    result(1, "{\"message_id\":\"" + messageId + "\"}"));
        } finally {
            exchange.close();
        }
    }

    private static String result(int success, String result) {
        return "{\"multicast_id\":" + MESSAGE_IDS.incrementAndGet() + ",\"success\":" + success
                + ",\"failure\":" + (1 - success) + ",\"canonical_ids\":0,\"results\":[" + result + "]}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int code, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
