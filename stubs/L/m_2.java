package L;

import android.content.Intent;

/**
 * Stand-in for two library classes under one name. As kind 10 it is the activity result launcher
 * that start() runs through the registry. The transport context builder (e, d_2, h, a) is plain,
 * reached only by a library branch of TaskAdapter.
 */
public class m_2 {
    public final Object registry;
    public final Object key;
    public final Object contract;
    public final int kind;
    public Object e;
    public Object d_2;

    public m_2(Object registry, Object key, Object contract, int kind) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
        this.kind = kind;
    }

    /** Starts the contract's activity under the request code registered for this key. */
    public void start(Intent input) {
        androidx.activity.l_2 results = (androidx.activity.l_2) registry;
        Integer code = (Integer) results.b.get(key);
        if (code == null) {
            throw new IllegalStateException("Launcher " + key + " is not registered");
        }
        results.activity.startActivityForResult(((h0.f_2) contract).a(input), code);
    }

    public void h(Object name) {
    }

    public S.j_2 a() {
        return null;
    }
}
