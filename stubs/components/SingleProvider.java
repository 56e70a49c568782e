package components;

import inject.ValueProvider;

/** Plain stand-in for a library's a provider set once, reached only by a library branch of DispatchRunnable. */
public class SingleProvider {
    public static final Object EMPTY = new Object();
    public Object delegate = EMPTY;
    public Handler handler = provider -> { };

    /** Waits for the provider; it is handed the value once provide() runs. */
    public interface Handler {
        void handle(ValueProvider provider);
    }
}
