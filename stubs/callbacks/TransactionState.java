package callbacks;

/** Plain stand-in for a library's a transaction callback, reached only by a library branch of TaskRunner. */
public interface TransactionState {
    /** Told once whether scheduling worked: null on success, else the error. */
    void onScheduled(Exception error);
}
