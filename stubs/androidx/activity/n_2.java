package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the library's activity base: an Activity whose own callbacks move the lifecycle
 * state a_3, whose result registry i delivers activity results, and whose back dispatcher (r)
 * takes the back press.
 */
public class n_2 extends Activity {
    public final androidx.lifecycle.l_2 a_3 = new androidx.lifecycle.l_2();
    public final l_2 i = new l_2(this);
    public final AtomicInteger h = new AtomicInteger();
    public final Dispatcher r = new Dispatcher();

    /** Holds the back dispatcher; a() gives it. */
    public static final class Dispatcher {
        private final y_2 dispatcher = new y_2();

        public Object a() {
            return dispatcher;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_3.c = Lifecycle.State.CREATED;
    }

    @Override
    protected void onStart() {
        super.onStart();
        a_3.c = Lifecycle.State.STARTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        a_3.c = Lifecycle.State.RESUMED;
    }

    @Override
    protected void onPause() {
        a_3.c = Lifecycle.State.STARTED;
        super.onPause();
    }

    @Override
    protected void onStop() {
        a_3.c = Lifecycle.State.CREATED;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        a_3.c = Lifecycle.State.DESTROYED;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!i.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!((y_2) r.a()).a()) {
            super.onBackPressed();
        }
    }
}
