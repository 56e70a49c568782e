package sqlite;

/** Plain stand-in for a library's a compiled statement, reached only by a library branch of BackgroundTask. */
public class Statement {
    public void execute() {
    }
}
