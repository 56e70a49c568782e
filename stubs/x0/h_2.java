package x0;

/** Stand-in for the Play services task type. */
public abstract class h_2 {
}
