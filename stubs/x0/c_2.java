package x0;

/** Plain stand-in for the Play services completion listener. */
public interface c_2 {
    void b(h_2 task);
}
