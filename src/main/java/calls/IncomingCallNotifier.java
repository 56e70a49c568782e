/*
 * Registers with Telecom a self-managed phone account tied to NovoConnectionService. A
 * self-managed account lets the app show its own call UI while Telecom routes calls through that
 * service.
 */
package calls;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import ru.galtazo.app.NovoConnectionService;

/** Registers the app's self-managed phone account, through which Telecom reaches NovoConnectionService. */
public final class IncomingCallNotifier {
    private static final String ACCOUNT_ID = "novo";

    public static void init(Context context) {
        // Self-managed accounts exist only from API 26.
        if (Build.VERSION.SDK_INT < 26) return;
        try {
            TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName(context, NovoConnectionService.class), ACCOUNT_ID);
            // Registering again with the same handle updates the account. Any failure is swallowed
            // and no account is registered.
            telecom.registerPhoneAccount(PhoneAccount.builder(handle, "Lumo")
                    .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                    .build());
        } catch (Exception ignored) {
        }
    }
}
