/*
 * Acts on the download-complete broadcast for the recorded update. It sets a verification
 * deadline, keeps the broadcast open with goAsync and moves the work to a worker thread. There
 * install checks the download status and the hash, then starts the installer. Any exception is
 * posted to the main looper through DispatchRunnable kind 3, and the deadline is cleared on every
 * path.
 */
package ru.galtazo.app;

import app.bridge.DispatchRunnable;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Finishes the update that TaskRunner mode 1 starts: when the recorded download completes, the file
 * is checked against the recorded SHA-256 off the main thread, then handed to the system installer.
 */
public class UpdateDownloadReceiver extends BroadcastReceiver {
    /** Longest time a verification may hold off a new update download. */
    private static final long VERIFICATION_MS = 120_000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 stands for a broadcast without the extra, which the id < 0 test then drops.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        SharedPreferences prefs = context.getSharedPreferences("novo-update", Context.MODE_PRIVATE);
        // Only the download that TaskRunner recorded is ours.
        if (id < 0 || id != prefs.getLong("download_id", -1L)) return;
        // The deadline is removed in the finally block. If that never runs, the stored time still
        // lapses after 120 s.
        prefs.edit().putLong("verification_until", System.currentTimeMillis() + VERIFICATION_MS).apply();
        // goAsync keeps the broadcast alive after onReceive returns. finish must be called on
        // every path, which the finally block does.
        PendingResult pending = goAsync();
        Context app = context.getApplicationContext();
        new Thread(() -> {
            try {
                install(app, prefs, id);
            } catch (Exception error) {
                // The error is posted to the main looper rather than handled on this worker
                // thread.
                new Handler(Looper.getMainLooper()).post(new DispatchRunnable(3, app, error));
            } finally {
                prefs.edit().remove("verification_until").apply();
                pending.finish();
            }
        }, "novo-update-check").start();
    }

    static void install(Context context, SharedPreferences prefs, long id) throws Exception {
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // A null cursor is allowed, since try-with-resources skips close for null. No row, or any
        // status but SUCCESSFUL (such as RUNNING or FAILED), ends in an error.
        try (Cursor cursor = downloads.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor == null || !cursor.moveToFirst()
                    || cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                throw new IllegalStateException("Загрузка обновления не завершена");
            }
        }
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), prefs.getString("file_name", ""));
        // The stored hash has to be lowercase hex, as sha256 returns it. On a mismatch the file is
        // deleted before the error is thrown.
        if (!sha256(file).equals(prefs.getString("sha256", ""))) {
            file.delete();
            throw new SecurityException("Контрольная сумма обновления не совпадает");
        }
        // getUriForDownloadedFile gives a content URI that FLAG_GRANT_READ_URI_PERMISSION lets the
        // installer read. NEW_TASK is needed because a non-activity context starts it.
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(downloads.getUriForDownloadedFile(id), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** Lowercase hex SHA-256 of a file. */
    static String sha256(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // Reads in 8 KiB chunks, so a large file is never held in memory whole.
            for (int length; (length = input.read(buffer)) != -1; ) {
                digest.update(buffer, 0, length);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x keeps leading zeros: 0x0a gives "0a" and the byte -1 gives "ff". The 32 digest
            // bytes yield 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static void showInstallError(Context context, Exception error) {
        Toast.makeText(context, "Не удалось установить обновление: " + error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
