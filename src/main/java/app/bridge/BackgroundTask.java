/*
 * Packs several background jobs into one Runnable. The constructor stores a numeric kind and a
 * target object, and run() switches on kind, casting target to the type that branch needs, so a
 * kind paired with the wrong target fails at that cast. Kinds 0 to 8 pick explicit branches: a
 * repeating ringtone, a value hand-off to registered observers, an RPC timeout, a connection
 * refresh, a sign-out disconnect, a database invalidation pass and a forced wake-lock release. Any
 * other kind invokes a completion listener. readInvalidatedTables is called only by kind 7, inside
 * a write transaction that is held under the database read lock.
 */
package app.bridge;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.ToneGenerator;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import kotlin.collections.EmptySet;
import kotlin.io.CloseableKt;

import api.ApiClient;
import arch.TaskRunner;
import builders.IndexSet;
import client.ClientConnection;
import client.ConnectionHost;
import client.ConnectionListener;
import collections.EntryIterator;
import collections.ObserverMap;
import collections.TrackedIterator;
import holders.Holder;
import persistence.ChangeTracker;
import persistence.ObserverEntry;
import power.TimedWakeLock;
import queries.SimpleQuery;
import ru.galtazo.app.MainActivity;
import sqlite.Statement;
import sqlite.WritableDatabase;
import tasks.CompletionListener;
import tasks.ListenerEntry;
import tasks.ResultSource;
import util.SetUtils;

/**
 * Runnable that runs one of several bodies, selected by {@code kind}.
 */
public final class BackgroundTask implements Runnable {

    /**
     * Selects the branch in run(). Values 0 to 8 have their own cases, and any other value falls
     * to the listener-entry default.
     */
    public final int kind;
    /**
     * The object each branch casts to its own type. It must match the kind, or run() throws
     * ClassCastException.
     */
    public final Object target;

    public BackgroundTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Reads the ids of invalidated tables and resets their flags.
     */
    public IndexSet readInvalidatedTables() {
        // Requires a ChangeTracker target. The method is reached from kind 7 while that branch
        // holds the read lock and has a transaction open.
        ChangeTracker tracker = (ChangeTracker) target;
        IndexSet tables = new IndexSet();
        // Each returned row contributes the integer in its first column as a table id.
        Cursor cursor = tracker.database.query(new SimpleQuery(0, "SELECT * FROM room_table_modification_log WHERE invalidated = 1;"));
        // On any failure while reading, closeFinally closes the cursor and attaches a close error
        // to the original one, and the original exception still propagates to the caller.
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getInt(0));
            }
        } catch (Throwable ex) {
            try {
                throw ex;
            } finally {
                CloseableKt.closeFinally(cursor, ex);
            }
        }
        // The cursor is closed here only on the success path, because the failure path already
        // closed it.
        cursor.close();
        SetUtils.seal(tables);
        // The cleanup statement runs only when at least one id was read, so an empty result
        // returns the empty set with no write. A missing statement throws IllegalStateException,
        // which kind 7 catches and treats as no invalidated tables.
        if (!tables.entries.isEmpty()) {
            if (tracker.cleanupStatement == null) {
                throw new IllegalStateException("Required value was null.");
            }
            Statement statement = tracker.cleanupStatement;
            if (statement == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            statement.execute();
            return tables;
        }
        return tables;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Repeats the tone every 3 s while the tone generator exists.
                MainActivity host = (MainActivity) target;
                // The branch reposts itself on toneHandler, so the chain ends only when
                // toneGenerator becomes null. A failing startTone is ignored and still
                // reschedules. With a 900 ms tone every 3000 ms, each cycle has 2.1 s of silence.
                if (host.toneGenerator != null) {
                    try {
                        host.toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE, 900);
                    } catch (Exception ignored) {}
                    host.toneHandler.postDelayed(this, 3000L);
                }
            }
            break;
            case 1: {
                androidx.fragment.app.k_2 host = (androidx.fragment.app.k_2) target; host.j();
                throw null;
            }
            case 2: {
                {
                    androidx.lifecycle.p_2 self = (androidx.lifecycle.p_2) target;
                    Object newValue;
                    synchronized (self.a) {
                        newValue = self.f;
                        self.f = androidx.lifecycle.p_2.k;
                    }
                    TaskRunner.getInstance().delegate.getClass();
                    // The observer pass below must run on the main thread; from any other thread
                    // this throws before the version count or stored value change.
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                        throw new IllegalStateException(
                                "Cannot invoke setValue on a background thread");
                    }
                    self.g++;
                    self.e_3 = newValue;
                    // A nested call made while a pass is already running only raises the restart
                    // flag and returns. The outer loop then stops its current pass and starts
                    // over, so every observer ends with the newest value.
                    if (self.h) {
                        self.i = true;
                        return;
                    }
                    self.h = true;
                    do {
                        self.i = false;
                        ObserverMap listeners = self.b;
                        TrackedIterator iterator = new TrackedIterator(listeners);
                        listeners.iterators.put(iterator, Boolean.FALSE);
                        while (iterator.hasNext()) {
                            self.a((androidx.lifecycle.o) ((Map.Entry) iterator.next()).getValue());
                            if (self.i) {
                                break;
                            }
                        }
                    } while (self.i);
                    self.h = false;
                }
            }
            break;
            case 3: {
                // Fails the pending result with a TIMEOUT IOException. The warning is logged only
                // when trySetError reports that it set the error, so a reply that arrived first
                // wins and nothing is logged.
                IOException timeout = new IOException("TIMEOUT");
                ResultSource self = (ResultSource) target;
                if (self.trySetError(timeout)) {
                    Log.w("Rpc", "No response");
                }
            }
            break;
            case 4: {
                ClientConnection connection = (ClientConnection) target;
                connection.refresh();
            }
            break;
            case 5: {
                // The holder's value must be a ClientConnection. The disconnect reason is built
                // from the ApiClient's runtime class name.
                ApiClient client = ((ClientConnection) ((Holder) target).value).apiClient;
                client.disconnect(client.getClass().getName()
                        .concat(" disconnecting because it was signed out."));
            }
            break;
            case 6:
                throw null;
            case 7: {
                ChangeTracker tracker = (ChangeTracker) target;
                // The read lock covers the readiness check and the table read. The early returns
                // below still pass through the finally, so the lock is always released.
                Lock lock = tracker.database.lock.readLock();
                lock.lock();
                Set invalidatedTables;
                try {
                    if (!tracker.isReady()) {
                        return;
                    }
                    // compareAndSet consumes the pending flag, so two runs racing for the same
                    // request do only one pass. A run with nothing pending returns.
                    if (!tracker.pendingRefresh.compareAndSet(true, false)) {
                        return;
                    }
                    // An open transaction on the writable database skips the pass. The flag has
                    // already been cleared at this point.
                    if (tracker.database.getHelper().getWritableDb().inTransaction()) {
                        return;
                    }
                    WritableDatabase db = tracker.database.getHelper().getWritableDb();
                    db.beginTransaction();
                    try {
                        invalidatedTables = readInvalidatedTables();
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } catch (IllegalStateException ex) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", ex);
                    invalidatedTables = EmptySet.INSTANCE;
                } catch (SQLiteException ex) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", ex);
                    invalidatedTables = EmptySet.INSTANCE;
                } finally {
                    lock.unlock();
                }
                // Observers are notified after the lock is released but under the observers
                // monitor, and each one receives the same set of ids.
                if (!invalidatedTables.isEmpty()) {
                    synchronized (tracker.observers) {
                        EntryIterator it = (EntryIterator) tracker.observers.iterator();
                        while (it.hasNext()) {
                            ((ObserverEntry) ((Map.Entry) it.next()).getValue()).notifyTables(invalidatedTables);
                        }
                    }
                }
            }
            break;
            case 8: {
                TimedWakeLock self = (TimedWakeLock) target;
                synchronized (self.lock) {
                    // If the lock is still held at timeout, its holders are cleared first. If it
                    // is still held after that, the count is forced to 1 so that the single
                    // release() drops it.
                    if (self.isHeld()) {
                        Log.e("WakeLock", String.valueOf(self.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                        self.clearHolders();
                        if (!self.isHeld()) {
                            return;
                        }
                        self.count = 1;
                        self.release();
                        return;
                    }
                }
            }
            break;
            default: {
                ListenerEntry entry = (ListenerEntry) target;
                // The listener is read and invoked under the entry's lock, and a null listener is
                // skipped.
                synchronized (entry.lock) {
                    CompletionListener listener = (CompletionListener) entry.listener;
                    if (listener != null) {
                        listener.invoke();
                    }
                }
            }
            break;
        }
    }

    /**
     * The first parameter is not used.
     */
    public BackgroundTask(ConnectionHost client, ConnectionListener listener) {
        // Builds a kind 6 task whose target is the listener alone.
        this.kind = 6;
        this.target = listener;
    }
}
