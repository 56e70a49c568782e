package p;

/**
 * Stand-in for the two library callbacks that FileChooserCallback takes: a receives an activity
 * result (c.a_2), b the window insets.
 */
public interface b_2 {
    void a(Object result);

    t_2 b(t_2 insets);
}
