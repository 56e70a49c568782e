/*
 * Represents one self-managed Telecom call built from a Bundle of extras, and turns the system's
 * answer, reject and disconnect callbacks into launches of MainActivity. launchAction packs chat
 * id, call id and action into an open_url extra. disconnectWith reports the cause, destroys the
 * connection and drops it from the service's call map. The disconnected flag turns every later
 * callback into a no-op, so one call is not declined or ended twice.
 */
package app.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.TelecomManager;

import ru.galtazo.app.MainActivity;
import ru.galtazo.app.NovoConnectionService;

public final class CallConnection extends Connection {
  public final NovoConnectionService service;
  public final String callId;
  public final String chatId;
  public final String tag;
  public boolean disconnected = false;

  public CallConnection(NovoConnectionService service, Bundle extras) {
    this.service = service;
    callId = extras.getString("call_id", "");
    chatId = extras.getString("chat_id", "");
    String title = extras.getString("title", "NOVO");
    tag = extras.getString("tag", "");
    setAudioModeIsVoip(true);
    setCallerDisplayName(title, TelecomManager.PRESENTATION_ALLOWED);
    // The address is the URL-encoded call id under a novo: scheme, e.g. call id "a b" gives
    // novo:a%20b.
    setAddress(Uri.parse("novo:" + Uri.encode(callId)), TelecomManager.PRESENTATION_ALLOWED);
    ConnectionProperties.setSelfManaged(this);
    // Zero grants Telecom no capabilities such as hold or mute.
    setConnectionCapabilities(0);
  }

  @Override public final void onAnswer() {
    if (disconnected) return;
    setActive();
    launchAction("answer", false);
  }

  @Override public final void onReject() {
    if (disconnected) return;
    // Decline is sent in the background before teardown; onDisconnect does the same and differs
    // only in the cause.
    launchAction("decline", true);
    disconnectWith(new DisconnectCause(DisconnectCause.REJECTED));
  }

  @Override public final void onDisconnect() {
    if (disconnected) return;
    launchAction("decline", true);
    disconnectWith(new DisconnectCause(DisconnectCause.LOCAL));
  }

  @Override public final void onAbort() {
    // Abort only tears down; no decline reaches the activity.
    disconnectWith(new DisconnectCause(DisconnectCause.CANCELED));
  }

  public final void launchAction(String action, boolean background) {
    // Example: chat c1, call x, action answer, background false gives
    // /?chat=c1&native_call_id=x&native_call_action=answer.
    String url = "/?chat=" + Uri.encode(chatId)
        + "&native_call_id=" + Uri.encode(callId)
        + "&native_call_action=" + Uri.encode(action)
        + (background ? "&native_call_background=1" : "");
    service.startActivity(new Intent(service, MainActivity.class)
        .putExtra("open_url", url)
        .putExtra("notification_tag", tag)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TOP));
  }

  public final void disconnectWith(DisconnectCause cause) {
    if (disconnected) return;
    // Set before the Telecom calls, so a re-entrant callback returns early.
    disconnected = true;
    setDisconnected(cause);
    destroy();
    // Two-argument remove drops the entry only while callId still maps to this connection, so a
    // newer connection under the same id stays.
    NovoConnectionService.getCalls().remove(callId, this);
  }
}
