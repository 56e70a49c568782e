package V0;

/** Plain stand-in for the push service's transport store that MainActivity reads. */
public class c_2 {
}
