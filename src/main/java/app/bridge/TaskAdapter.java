/*
 * Serves as one callback object for several library interfaces: each method casts target and
 * payload to what its caller expects, and kind picks the branch where a method has two meanings.
 * The database methods delete events by id, record dropped-event counts, or load a batch of stored
 * events with their metadata. Other methods run work on an executor with a cancellation flag,
 * store and register a push token, build a key and value from app info, or run a component factory
 * inside a trace section.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Trace;
import android.webkit.WebView;

import com.google.firebase.FirebaseCommonRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ru.galtazo.app.MainActivity;

/**
 * Callback holder implementing several library callback interfaces at once. {@link #kind} selects
 * the behaviour where a method is shared; {@link #target} and {@link #payload} are its captured values.
 */
public final class TaskAdapter implements x0.e_2, i.j_2, C0.f_2, a0.b_2, Z.f_2, x0.c_2, x0.a_2 {
	/**
	 * Read only by c, e and g; the other methods ignore it.
	 */
	public final int kind;
	public final Object target;
	public final Object payload;

	/**
	 * kind must match the target and payload types its branch casts to, or the cast throws
	 * ClassCastException.
	 */
	public TaskAdapter(int kind, Object target, Object payload) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

	/** Removes the key from the target's map under its lock and passes the task on. */
	@Override
	public Object a(x0.h_2 task) {
		com.google.firebase.messaging.i_2 owner = (com.google.firebase.messaging.i_2) target;
		String key = (String) payload;
		// owner is the monitor, so the removal is serialized with other blocks locking owner; the
		// task is returned unchanged.
		synchronized (owner) {
			((g.f_2) owner.b).remove(key);
			return task;
		}
	}

	@Override
	public void b(x0.h_2 task) {
		((com.google.firebase.messaging.g_2) target).a((Intent) payload);
	}

	@Override
	public Object c() {
		switch (kind) {
			case 5:
				{
					// Delete the events with the given ids.
					Z.h_2 store = (Z.h_2) ((Y.i_2) target).c;
					Iterable ids = (Iterable) payload;
					// An empty id collection is skipped, so no DELETE with an empty IN list is
					// built.
					if (ids.iterator().hasNext()) {
						String sql = "DELETE FROM events WHERE _id in " + Z.h_2.m(ids);
						store.a().compileStatement(sql).execute();
					}
					return null;
				}
			default:
				{
					// Record each count of dropped events under its key.
					Y.i_2 uploader = (Y.i_2) target;
					for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) payload).entrySet()) {
						// Each Integer count is widened to long and stored under its key with
						// reason INVALID_PAYLOD; an empty map records nothing.
						long count = ((Integer) entry.getValue()).intValue();
						V.c_2 reason = V.c_2.INVALID_PAYLOD;
						String key = (String) entry.getKey();
						((Z.h_2) uploader.i).h(count, reason, key);
					}
					return null;
				}
		}
	}

	@Override
	public Object d(Object db) {
		SQLiteDatabase database = (SQLiteDatabase) db;
		Z.h_2 store = (Z.h_2) target;
		Z.a_2 config = store.e;
		int limit = config.b;
		S.j_2 transportContext = (S.j_2) payload;
		ArrayList list = store.g(database, transportContext, limit);
		// Fill the remaining room with events of the other priorities.
		for (P.d priority : P.d.values()) {
			if (priority != transportContext.c) {
				// Room is recomputed per priority, e.g. a limit of 100 with 70 found lets the next
				// priority add 30, and a full list stops the loop.
				int remaining = config.b - list.size();
				if (remaining <= 0) {
					break;
				}
				// The query context copies fields a and b of the requested one and changes only
				// the priority.
				L.m_2 contextBuilder = S.j_2.a();
				contextBuilder.h(transportContext.a);
				if (priority == null) {
					throw new NullPointerException("Null priority");
				}
				contextBuilder.e = priority;
				contextBuilder.d_2 = transportContext.b;
				list.addAll(store.g(database, contextBuilder.a(), remaining));
			}
		}
		// Load the metadata of all loaded events, grouped by event id.
		HashMap metadataByEventId = new HashMap<>();
		// Ids are joined in list order, e.g. 4, 7 and 9 give event_id IN (4,7,9).
		StringBuilder where = new StringBuilder("event_id IN (");
		for (int index = 0; index < list.size(); index++) {
			where.append(((Z.b_2) list.get(index)).a);
			if (index < list.size() - 1) {
				where.append(',');
			}
		}
		where.append(')');
		Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, where.toString(),
				null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				long eventId = cursor.getLong(0);
				// Rows are grouped into one set per event id, made on the first row seen for that
				// id.
				Set eventMetadata = (Set) metadataByEventId.get(eventId);
				if (eventMetadata == null) {
					eventMetadata = new HashSet<>();
					metadataByEventId.put(eventId, eventMetadata);
				}
				eventMetadata.add(new Z.g_2(cursor.getString(1), cursor.getString(2)));
			}
		} finally {
			cursor.close();
		}
		// Rebuild each event that has metadata with that metadata attached.
		ListIterator iterator = list.listIterator();
		while (iterator.hasNext()) {
			Z.b_2 persisted = (Z.b_2) iterator.next();
			if (!metadataByEventId.containsKey(persisted.a)) {
				continue;
			}
			S.h_2 eventBuilder = persisted.c.c();
			long eventId = persisted.a;
			for (Z.g_2 metadata : (Set<Z.g_2>) metadataByEventId.get(eventId)) {
				eventBuilder.a(metadata.a, metadata.b);
			}
			S.i_2 event = eventBuilder.b();
			// Replaced in place, keeping list order, the event id and field b of the stored event.
			iterator.set(new Z.b_2(eventId, persisted.b, event));
		}
		return list;
	}

	@Override
	public Object e(i.i_2 completer) {
		switch (kind) {
			case 1:
				{
					// The flag goes both to a listener registered through a direct executor on the
					// completer's cancellation future, if any, and to the TaskRunner started on
					// target.
					AtomicBoolean cancelled = new AtomicBoolean(false);
					C.q_2 cancelListener = new C.q_2(cancelled, 0);
					C.m_2 directExecutor = C.m_2.INSTANCE;
					i.h_2 cancellationFuture = completer.c;
					if (cancellationFuture != null) {
						cancellationFuture.a(cancelListener, directExecutor);
					}
					TaskRunner task = new TaskRunner(cancelled, completer, (M.p_2) payload, 3);
					((Executor) target).execute(task);
					return "setForegroundAsync";
				}
			default:
				{
					AtomicBoolean cancelled = new AtomicBoolean(false);
					C.q_2 cancelListener = new C.q_2(cancelled, 1);
					C.m_2 directExecutor = C.m_2.INSTANCE;
					i.h_2 cancellationFuture = completer.c;
					if (cancellationFuture != null) {
						cancellationFuture.a(cancelListener, directExecutor);
					}
					// Here payload is a Kotlin lambda and target an ExecutorService, as the
					// two-argument constructor sets up with kind 2.
					TaskRunner task = new TaskRunner(cancelled, completer, (Function0) (Lambda) payload);
					((ExecutorService) target).execute(task);
					return kotlin.Unit.INSTANCE;
				}
		}
	}

	/** Stores a received push token and registers it with the web app. */
	@Override
	public void f(Object result) {
		String token = (String) result;
		MainActivity activity = (MainActivity) target;
		// A null or empty token skips storage and registration and only reports that permissions
		// were updated.
		if (token != null) {
			if (!token.isEmpty()) {
				// Kept in private prefs "novo" under "fcm"; values placed in the script are quoted
				// by quoteJs.
				activity.getSharedPreferences("novo", Context.MODE_PRIVATE).edit().putString("fcm", token).apply();
				// Posts the token with session cookies, payload as project_id and a fixed version
				// and build; success and failure both fire novo:native-permissions-updated.
				String script = "fetch('/api/mobile/push-token',{method:'POST',headers:{'Content-Type':'application/json'},credentials:'include',body:JSON.stringify({token:"
						+ MainActivity.quoteJs(token) + ",platform:'android',device:'Android',project_id:"
						+ MainActivity.quoteJs((String) payload) + ",version:" + MainActivity.quoteJs("3.5.6")
						+ ",build:30506})}).then(r=>{if(!r.ok)return r.json().then(x=>Promise.reject(new Error(x.error||'push')))}).then(()=>window.dispatchEvent(new CustomEvent('novo:native-permissions-updated'))).catch(()=>window.dispatchEvent(new CustomEvent('novo:native-permissions-updated')))";
				WebView webView = activity.webView;
				if (webView != null) {
					webView.evaluateJavascript(script, null);
				}
				// Cleared once the script is queued, even with no WebView to run it and before the
				// request result is known.
				activity.getSharedPreferences("novo", Context.MODE_PRIVATE).edit().putBoolean("fcm_dirty", false).apply();
				return;
			}
		}
		activity.notifyPermissionsUpdated();
	}

	@Override
	public Object g(L.i_2 container) {
		switch (kind) {
			case 3:
				{
					Context context = (Context) container.a(Context.class);
					String value;
					// The b field of target picks the value; any code but 16, 17 or 18 reports the
					// installer package.
					switch (((C0.s_2) target).b) {
						case 16:
							{
								// target SDK
								ApplicationInfo applicationInfo = context.getApplicationInfo();
								value = applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
								break;
							}
						case 17:
							{
								// min SDK
								ApplicationInfo applicationInfo = context.getApplicationInfo();
								// Needs API 24; older devices or a null ApplicationInfo give an
								// empty string.
								value = applicationInfo != null && Build.VERSION.SDK_INT >= 24
										? String.valueOf(applicationInfo.minSdkVersion) : "";
								break;
							}
						case 18:
							{
								// device form factor
								int sdk = Build.VERSION.SDK_INT;
								// Tested in order, so a device with both television and watch
								// features reports tv; embedded counts only from API 26, and no
								// match gives an empty string.
								value = context.getPackageManager().hasSystemFeature("android.hardware.type.television")
										? "tv"
										: context.getPackageManager().hasSystemFeature("android.hardware.type.watch")
										? "watch"
										: context.getPackageManager()
										.hasSystemFeature("android.hardware.type.automotive") ? "auto"
										: sdk >= 26 && context.getPackageManager()
										.hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
								break;
							}
						default:
							{
								// installer package
								String installerPackageName = context.getPackageManager()
										.getInstallerPackageName(context.getPackageName());
								// A null installer name gives an empty string.
								value = installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
								break;
							}
					}
					return new V0.a_2((String) payload, value);
				}
			default:
				{
					String sectionName = (String) payload;
					C0.c_2 component = (C0.c_2) target;
					try {
						// The section is named by payload and ended in finally, even when the
						// factory throws.
						Trace.beginSection(sectionName);
						return component.f.g(container);
					} finally {
						Trace.endSection();
					}
				}
		}
	}

	/**
	 * Same fields with the arguments reordered and payload typed as String.
	 */
	public TaskAdapter(String payload, Object target, int kind) {
		this.kind = kind;
		this.payload = payload;
		this.target = target;
	}

	/**
	 * Fixes kind 2, so e takes its default branch.
	 */
	public TaskAdapter(ExecutorService executor, Function0 work) {
		this.kind = 2;
		this.target = executor;
		this.payload = (Lambda) work;
	}
}
