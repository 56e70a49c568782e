package x0;

/** Plain stand-in for the Play services continuation. */
public interface a_2 {
    Object a(h_2 task);
}
