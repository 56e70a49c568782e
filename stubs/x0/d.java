package x0;

/** Stand-in for the Play services failure listener. */
public interface d {
    void d(Exception error);
}
