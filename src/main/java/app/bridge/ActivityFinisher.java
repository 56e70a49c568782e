package app.bridge;

import android.app.Activity;

import ru.galtazo.app.IncomingCallActivity;

// Finishes the call activity; mode 0 only if it is not already finishing.
public final class ActivityFinisher implements Runnable {
    public final int mode;
    public final IncomingCallActivity activity;

    public ActivityFinisher(IncomingCallActivity activity, int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        Activity act = (Activity) this.activity;
        // Mode 0 skips finish() when the activity is already closing. Any other mode always calls
        // it.
        switch (this.mode) {
            case 0:
                IncomingCallActivity call = IncomingCallActivity.current;
                if (!act.isFinishing()) act.finish();
                break;
            default:
                act.finish();
        }
    }
}
