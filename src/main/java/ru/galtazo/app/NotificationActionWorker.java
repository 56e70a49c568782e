/*
 * Queues and runs a background Worker job that posts one stored notification action to the server.
 * enqueueActionWork schedules a job that carries only an outbox id. Later, c() reads the JSON
 * entry stored under that id in the novo-notification-outbox preferences, checks it, and POSTs it
 * with the session cookie. The entry is removed only after a 2xx answer with ok set. Every outcome
 * is reported through showNotification, whose durable mode marks the entry paused so that c()
 * returns early on it.
 */
package ru.galtazo.app;

import app.bridge.NotificationHelper;
import app.bridge.TaskRunner;

import C.d;
import C.j_2;
import C.u_2;
import C.v_2;
import C.x_2;
import C.y_2;
import C.z_2;

import D.t_2;

import L.o;

import M.f_2;

import a.a_2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import j.i_2;
import j.k_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;

import org.json.JSONObject;

/** Sends a queued notification action (reply or mark-as-read) to the server. */
public class NotificationActionWorker extends Worker {
    public NotificationActionWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    /**
     * Only the id goes into the work input, so the payload itself stays in preferences and c()
     * reads whatever is stored there when it runs.
     */
    public static void enqueueActionWork(Context context, String id, boolean unique) {
        y_2 builder = new y_2(NotificationActionWorker.class);
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        values.put("outbox_id", id);
        j_2 inputData = new j_2(values);
        a_2.s(inputData);
        ((o) builder.c).e = inputData;
        LinkedHashSet triggers = new LinkedHashSet<>();
        f_2 networkRequest = new f_2(null);
        Set contentTriggers = Build.VERSION.SDK_INT >= 24 ? CollectionsKt.toSet(triggers) : EmptySet.INSTANCE;
        d constraints = new d(networkRequest, 2, false, false, false, false, -1L, -1L, contentTriggers);
        ((o) builder.c).j = constraints;
        builder.a = true;
        o spec = (o) builder.c;
        spec.l = 1;
        // Ten seconds is 10000 ms, exactly the lower bound, so neither warning fires and the clamp
        // leaves it unchanged.
        long delay = TimeUnit.SECONDS.toMillis(10L);
        String tag = o.y;
        if (delay > 18000000L) {
            x_2.e().h(tag, "Backoff delay duration exceeds maximum value");
        }
        if (delay < 10000L) {
            x_2.e().h(tag, "Backoff delay duration less than minimum value");
        }
        // Backoff delay is clamped to the allowed range.
        if (delay < 10000L) {
            delay = 10000L;
        } else if (delay > 18000000L) {
            delay = 18000000L;
        }
        spec.m = delay;
        z_2 request = builder.a();
        t_2 workManager = t_2.q(context);
        // Work for one outbox id always uses this name, so enqueuing again for the same id is
        // scheduled under the same name; unique selects policy 1, otherwise 2.
        String name = "novo-notification:" + id;
        int policy = !unique ? 2 : 1;
        List requests = CollectionsKt.listOf(request);
        new D.p_2(workManager, name, policy, requests).p();
    }

    @Override
    public final v_2 c() {
        WorkerParameters parameters = this.b;
        // A missing or non-string outbox_id, or an id with no stored entry, ends the run with no
        // network call and no notification.
        Object value = parameters.b.a_3.get("outbox_id");
        String id = value instanceof String ? (String) value : null;
        if (id == null) return new u_2();
        Context context = this.a_3;
        SharedPreferences store = context.getSharedPreferences("novo-notification-outbox", Context.MODE_PRIVATE);
        String raw = store.getString(id, "");
        if (raw.isEmpty()) return new u_2();
        HttpURLConnection connection = null;
        try {
            JSONObject data = new JSONObject(raw);
            // A paused entry has already been shown with a Retry action by showNotification, so
            // this run does nothing more for it.
            if (data.optBoolean("paused")) return new u_2();
            // 24 * 60 * 60 * 1000 is 86,400,000 ms; an entry queued 25 hours ago is stale, so it
            // is reported durably instead of sent.
            if (System.currentTimeMillis() - data.optLong("queued_at") > 24L * 60L * 60L * 1000L) {
                showNotification(context, id, raw, "Действие устарело. Откройте чат; текст ответа сохранён на устройстве.", true);
                return new u_2();
            }
            // A timeout or error while reading the cookie throws IOException. That exception lands
            // in the catch block and takes the retry path, not the login message.
            String session = loadSessionCookie();
            if (session == null || session.isEmpty()) {
                showNotification(context, id, raw, "Войдите в ChatApp и нажмите «Повторить». Ответ сохранён.", true);
                return new u_2();
            }
            // The limit counts UTF-16 chars of the text, not bytes.
            if (data.optString("text").length() > 16000) {
                showNotification(context, id, raw, "Ответ слишком длинный. Откройте ChatApp; текст сохранён на устройстве.", true);
                return new u_2();
            }

            connection = (HttpURLConnection) new URL("https://app.chat.example/api/notifications/message-action").openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(12000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Origin", "https://app.chat.example");
            connection.setRequestProperty("Cookie", session);
            connection.setDoOutput(true);
            byte[] body = data.toString().getBytes(StandardCharsets.UTF_8);
            // The fixed length is the UTF-8 byte count, not the character count. Each Cyrillic
            // letter takes two bytes, so the length must be measured after encoding.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream stream = connection.getOutputStream()) { stream.write(body); }

            int status = connection.getResponseCode();
            // Bodies of non-2xx responses come from the error stream. If that stream is null, the
            // code throws and the catch block retries the job.
            InputStream responseStream = status >= 200 && status < 300
                    ? connection.getInputStream()
                    : connection.getErrorStream();
            JSONObject response;
            if (responseStream == null) throw new IOException("No response");
            try (InputStream input = responseStream) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int length;
                while ((length = input.read(buffer)) != -1) {
                    // The body is capped at 65,536 bytes. After 32 full 2048-byte reads, any
                    // further nonempty read exceeds the cap and throws. A body that is not a JSON
                    // object also throws, so both cases take the retry path.
                    if (output.size() + length > 64 * 1024) throw new IOException("Response too large");
                    output.write(buffer, 0, length);
                }
                response = new JSONObject(new String(output.toByteArray(), StandardCharsets.UTF_8));
            }
            if (status >= 200 && status < 300 && response.optBoolean("ok")) {
                // The entry is removed with commit, so success counts only once the removal is
                // written. A failed commit throws, and the job retries with the entry still
                // stored.
                if (!store.edit().remove(id).commit()) throw new IOException("Queue acknowledgement not persisted");
                NotificationHelper.updateBadgeCount(context, response.optInt("badge_count", 0), 0L);
                NotificationHelper.cancelStaleNotification(context,
                        data.optString("tag"), data.optString("recipient_id"), data.optString("message_id"),
                        response.optLong("read_through_seq", 0));
                showNotification(context, id, raw, "reply".equals(data.optString("action")) ? "Ответ отправлен" : "Отмечено прочитанным", false);
                return new u_2();
            }
            // A 408, a 429 or any status of 500 or above is thrown so it reaches the retry path.
            // Every other failure is final and is reported durably.
            if (status == 408 || status == 429 || status >= 500) throw new IOException("Retryable response");
            // The server's error text is cut to its first 180 characters; a 300-character error
            // shows only the first 180. Without an error field, the default text is used.
            String message = status == 401 ? "Войдите в ChatApp и повторите. Ответ сохранён." : "Не выполнено: " + response.optString("error", "откройте чат").substring(0, Math.min(180, response.optString("error", "откройте чат").length()));
            showNotification(context, id, raw, message, true);
            return new u_2();
        } catch (Exception ignored) {
            // While parameters.c is below 8, the run shows a non-durable notice and returns C.t_2.
            // From 8 on, it shows the durable Retry notice, which also pauses the entry.
            if (parameters.c < 8) {
                showNotification(context, id, raw, "Нет связи. Повторим автоматически; ответ сохранён.", false);
                return new C.t_2();
            }
            showNotification(context, id, raw, "Не удалось отправить. Ответ сохранён; нажмите «Повторить».", true);
            return new u_2();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Posts a TaskRunner holding value, error and the latch to the main thread, then blocks on the
     * latch. The cookie is returned only if the latch opens within 5 seconds with no error set;
     * otherwise IOException is thrown. An interrupt restores the thread's flag before rethrowing.
     */
    public static String loadSessionCookie() throws IOException {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<String> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        new Handler(Looper.getMainLooper()).post(new TaskRunner(value, error, latch, 2));
        try {
            if (!latch.await(5, TimeUnit.SECONDS) || error.get() != null) throw new IOException("Session store unavailable");
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            throw new IOException(exception);
        }
        return value.get();
    }

    /**
     * Shows the single status notification for an outbox id under tag outbox: plus the id with id
     * 0, so each new status for that id replaces the last. Any exception, including invalid JSON
     * in raw, is swallowed and nothing is shown.
     */
    public static void showNotification(Context context, String id, String raw, String message, boolean durable) {
        try {
            JSONObject data = new JSONObject(raw);
            // The paused flag is written only while the entry still exists, so a removal that
            // already succeeded is not undone.
            if (durable && context.getSharedPreferences("novo-notification-outbox", Context.MODE_PRIVATE).contains(id)) {
                data.put("paused", true);
                context.getSharedPreferences("novo-notification-outbox", Context.MODE_PRIVATE).edit().putString(id, data.toString()).commit();
            }
            NotificationHelper.createNotificationChannels(context);
            // Each value is URI-encoded, so a chat id such as a&b becomes a%26b and cannot add its
            // own query parameter.
            String openUrl = "/?chat=" + Uri.encode(data.optString("chat_id")) + "&message=" + Uri.encode(data.optString("message_id")) + "&notify_user=" + Uri.encode(data.optString("recipient_id")) + "&notification_outbox=" + Uri.encode(id);
            // Both PendingIntents use request code 0. They stay separate per outbox id because
            // each data URI contains the id, and intent matching compares data.
            PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).setData(Uri.parse("https://app.chat.example" + openUrl)).putExtra("open_url", openUrl).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            k_2 builder = new k_2(context, "novo_silent_v3");
            builder.y.icon = R.drawable.ic_stat_notification;
            builder.e = k_2.b(data.optString("title", "ChatApp"));
            builder.f = k_2.b(message);
            i_2 style = new i_2();
            style.b = k_2.b(message);
            builder.f(style);
            builder.g = open;
            builder.c(Notification.FLAG_AUTO_CANCEL, true);
            builder.c(Notification.FLAG_ONLY_ALERT_ONCE, true);
            builder.z = true;
            builder.t = 0;
            builder.n = "novo_actions";
            if (durable) {
                Intent retry = new Intent(context, NotificationActionReceiver.class)
                        .setAction("novo.retry").setData(Uri.parse("novo://action/" + id))
                        .putExtra("retry_id", id);
                PendingIntent retryIntent = PendingIntent.getBroadcast(context, 0, retry, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                j.d actionBuilder = new j.d("Повторить", retryIntent);
                actionBuilder.i = true;
                builder.b.add(actionBuilder.a());
            } else if (message.equals("Ответ отправлен") || message.equals("Отмечено прочитанным")) {
                builder.w = 5000L;
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify("outbox:" + id, 0, builder.a());
        } catch (Exception ignored) {}
    }
}
