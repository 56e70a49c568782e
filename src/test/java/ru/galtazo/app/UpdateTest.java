/*
 * Tests the bridge's update flow against Robolectric's DownloadManager and the "novo-update"
 * preferences. installUpdate records one download request and stores its checksum, file name and
 * download id. complete() then plays the download's end: it writes bytes to the request's
 * destination, marks the request successful and broadcasts completion. After that the app either
 * starts the package installer or deletes the file and shows an error toast. The key
 * verification_until marks a check in progress and must be gone once the check ends.
 */
package ru.galtazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import app.bridge.WebBridge;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The host is in mixed case, and the first test expects this address to be accepted.
     */
    static final String URL = "https://Messenger.Example/lumo.apk";
    static final byte[] APK = "the new version".getBytes();
    /**
     * JUnit builds a new instance for each test, so every test gets its own activity, bridge and
     * service handles.
     */
    final MainActivity activity = Apps.open();
    final WebBridge bridge = Apps.bridge(activity);
    final DownloadManager downloads = Apps.app().getSystemService(DownloadManager.class);
    final SharedPreferences update = Apps.app().getSharedPreferences("novo-update", Context.MODE_PRIVATE);

    /**
     * Returns lowercase hex, two digits per byte, so 64 characters; %02x keeps the leading zero,
     * so byte 0x0a becomes "0a".
     */
    static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** The recorded download finishes with these bytes, and DownloadManager tells the app. */
    File complete(byte[] apk) throws Exception {
        // Needs installUpdate to have stored download_id first; -1 is only the default when
        // nothing was recorded.
        long id = update.getLong("download_id", -1);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        File file = new File(shadowOf(request).getDestination().getPath());
        Files.write(file.toPath(), apk);
        // The status is set before the broadcast, so the app's receiver finds the download already
        // successful when it asks.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Apps.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(Apps.app().getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return file;
    }

    @Test
    public void anUpdateIsDownloadedVerifiedAndHandedToTheInstaller() throws Exception {
        shadowOf(Apps.app().getPackageManager()).setCanRequestPackageInstalls(true);
        // The checksum is passed in uppercase, and the next assertions expect it stored in
        // lowercase.
        bridge.installUpdate(URL, sha256(APK).toUpperCase());
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(sha256(APK), update.getString("sha256", ""));
        // The file name carries the first 16 hex characters of the checksum.
        assertEquals("NOVO-update-" + sha256(APK).substring(0, 16) + ".apk", update.getString("file_name", ""));

        complete(APK);
        Apps.await(() -> shadowOf(Apps.app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(Apps.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI, not a file path.
        assertEquals("content", install.getData().getScheme());
        Apps.await(() -> !update.contains("verification_until"));
    }

    @Test
    public void aFileThatDoesNotMatchItsChecksumIsDeletedAndTheErrorShown() throws Exception {
        shadowOf(Apps.app().getPackageManager()).setCanRequestPackageInstalls(true);
        bridge.installUpdate(URL, sha256(APK));
        // Bytes that differ from APK, so their hash no longer matches the checksum given above.
        File file = complete("something else".getBytes());
        Apps.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Не удалось установить"));
        assertEquals("Не удалось установить обновление: Контрольная сумма обновления не совпадает", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        // After the mismatch no installer was started.
        assertTrue(shadowOf(Apps.app()).peekNextStartedActivity() == null);

        // Id 99 was never recorded, and the test expects it not to start a new verification.
        Apps.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(Apps.app().getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        Apps.await(() -> true);
        assertFalse(update.contains("verification_until"));
    }

    @Test
    public void anUpdateStartsOnlyFromTheUpdateHostWithAChecksumAndNoneAlreadyUnderWay() throws Exception {
        String sha = sha256(APK);
        // Without permission to install packages, the bridge opens the unknown-sources settings
        // screen instead of downloading.
        shadowOf(Apps.app().getPackageManager()).setCanRequestPackageInstalls(false);
        bridge.installUpdate(URL, sha);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(Apps.app().getPackageManager()).setCanRequestPackageInstalls(true);

        // The three refused cases are another subdomain, an http scheme, and a checksum one
        // character short (63 hex digits).
        String[][] refused = {{"https://cdn.messenger.example/lumo.apk", sha, "Не удалось начать обновление: Недопустимый адрес обновления"},
                {"http://messenger.example/lumo.apk", sha, "Не удалось начать обновление: Недопустимый адрес обновления"},
                {URL, sha.substring(1), "Не удалось начать обновление: Не получена контрольная сумма APK. Повторите проверку обновлений"}};
        for (String[] attempt : refused) {
            bridge.installUpdate(attempt[0], attempt[1]);
            assertEquals(attempt[2], ShadowToast.getTextOfLatestToast());
        }
        // A verification window one minute ahead makes the bridge only report that a check is
        // under way.
        update.edit().putLong("verification_until", System.currentTimeMillis() + 60_000).commit();
        bridge.installUpdate(URL, sha);
        assertEquals("Проверяем загруженное обновление NOVO", ShadowToast.getTextOfLatestToast());
        update.edit().remove("verification_until").commit();
        // None of the refused attempts above enqueued a download.
        assertEquals(0, shadowOf(downloads).getRequestCount());

        bridge.installUpdate(URL, sha);
        // Marking the recorded download as running makes the next call refuse, so the count stays
        // at 1.
        shadowOf(shadowOf(downloads).getRequest(update.getLong("download_id", -1))).setStatus(DownloadManager.STATUS_RUNNING);
        bridge.installUpdate(URL, sha);
        assertEquals("Обновление NOVO уже загружается", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }
}
