package ru.galtazo.app;

import app.bridge.CallConnection;

import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Telecom connection service that tracks incoming call connections by call id.
 */
public class NovoConnectionService extends ConnectionService {
    /**
     * Static, so shared across service instances. Entries are keyed by call_id and leave through
     * end(), their own disconnect, or a newer connection for the same call_id.
     */
    private static final ConcurrentHashMap<String, CallConnection> calls = new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, CallConnection> getCalls() { return calls; }

    public static void end(String callId) {
        if (callId == null || callId.isEmpty()) return;
        // Removed before disconnecting, so a second end() for the same id does nothing.
        CallConnection connection = calls.remove(callId);
        if (connection != null) connection.disconnectWith(new DisconnectCause(DisconnectCause.REMOTE));
    }

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle handle, ConnectionRequest request) {
        Bundle requestExtras = request == null ? null : request.getExtras();
        // Prefers the nested incoming-call extras, then the top-level extras, then an empty
        // bundle.
        Bundle incoming = requestExtras == null ? null
            : requestExtras.getBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS);
        if (incoming == null) incoming = requestExtras == null ? new Bundle() : requestExtras;
        String callId = incoming.getString("call_id", "");
        // Without call_id the connection fails and is never tracked.
        if (callId.isEmpty()) return Connection.createFailedConnection(
            new DisconnectCause(DisconnectCause.ERROR, "Нет идентификатора звонка"));
        CallConnection connection = new CallConnection(this, incoming);
        // An existing entry for the same id is replaced and disconnected, so none is left ringing.
        CallConnection previous = calls.put(callId, connection);
        if (previous != null) previous.disconnectWith(new DisconnectCause(DisconnectCause.CANCELED));
        connection.setRinging();
        return connection;
    }

    @Override
    public void onCreateIncomingConnectionFailed(PhoneAccountHandle handle, ConnectionRequest request) {
        super.onCreateIncomingConnectionFailed(handle, request);
    }

}
