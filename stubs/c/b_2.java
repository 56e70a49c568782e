package c;

import android.content.Intent;

/** Stand-in for the library's result observer: parses a result with its contract for its callback. */
public class b_2 {
    public final androidx.activity.l_2 registry;
    public final String key;
    public final p.b_2 callback;
    public final h0.f_2 contract;

    public b_2(androidx.activity.l_2 registry, String key, p.b_2 callback, h0.f_2 contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    public void a(int resultCode, Intent data) {
        callback.a(contract.b(resultCode, data));
    }
}
