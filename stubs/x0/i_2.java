package x0;

/** Stand-in for the Play services task source: c(result) completes its task a. */
public class i_2 {
    public final o a = new o();

    public void c(Object result) {
        a.set(result);
    }
}
