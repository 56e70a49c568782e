package x0;

/** Stand-in for the Play services success listener. */
public interface e_2 {
    void f(Object result);
}
