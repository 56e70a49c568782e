package C;

import java.util.concurrent.Executor;

/** Plain stand-in for a library's a direct executor, reached only by a library branch of TaskAdapter. */
public enum m_2 implements Executor {
    INSTANCE;

    public void execute(Runnable command) {
        command.run();
    }
}
