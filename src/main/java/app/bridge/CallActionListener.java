/*
 * Handles a tap on the answer or decline button of the incoming call screen. It dismisses the call
 * notification, passes the chosen action to the main screen as a relative URL, and closes the call
 * screen.
 */
package app.bridge;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ru.galtazo.app.IncomingCallActivity;
import ru.galtazo.app.MainActivity;

public final class CallActionListener implements View.OnClickListener {
    public final IncomingCallActivity activity;
    public final boolean answer;

    public CallActionListener(IncomingCallActivity activity, boolean answer) {
        this.activity = activity;
        this.answer = answer;
    }

    @Override
    public final void onClick(View v) {
        String action = this.answer ? "answer" : "decline";
        // Both buttons share the activity's answered flag, so a second tap, or a tap on the other
        // button, does nothing.
        if (activity.answered) {
            return;
        }
        activity.answered = true;
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(activity.tag, 0);
        // For answer with chat id "a b", the URL starts "/?chat=a%20b&native_call_id=" and ends
        // "&native_call_action=answer". Decline also appends the background parameter.
        String openUrl = new StringBuilder("/?chat=").append(Uri.encode(activity.chatId)).append("&native_call_id=")
                .append(Uri.encode(activity.callId)).append("&native_call_action=").append(Uri.encode(action))
                .append("decline".equals(action) ? "&native_call_background=1" : "").toString();
        // CLEAR_TOP with SINGLE_TOP lets an existing main screen receive this intent instead of a
        // new copy stacking above it.
        activity.startActivity(new Intent(activity, MainActivity.class).putExtra("open_url", openUrl)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.finish();
    }
}
