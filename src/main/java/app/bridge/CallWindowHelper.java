/*
 * Static wrappers that let the call screen show over the lock screen and wake the display.
 */
package app.bridge;

import ru.galtazo.app.IncomingCallActivity;

public abstract class CallWindowHelper {
    public static void showWhenLocked(IncomingCallActivity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void turnScreenOn(IncomingCallActivity activity) {
        activity.setTurnScreenOn(true);
    }
}
