package callbacks;

/** Plain stand-in for a library's a transaction callback, reached only by a library branch of TaskRunner. */
public interface TransactionState {
}
