package C;

import java.util.concurrent.atomic.AtomicBoolean;

/** Plain stand-in for a library's a cancellation listener, reached only by a library branch of TaskAdapter. */
public class q_2 implements Runnable {
    public q_2(AtomicBoolean cancelled, int kind) {
    }

    public void run() {
    }
}
