package app.bridge;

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
        // Mode 0 skips finish() when the activity is already closing. Any other mode always calls
        // it.
        switch (this.mode) {
            case 0:
                if (!activity.isFinishing()) activity.finish();
                break;
            default:
                activity.finish();
        }
    }
}
