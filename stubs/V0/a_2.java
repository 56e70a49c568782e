package V0;

/** Plain stand-in for the push service's library version entry (TaskAdapter's library branch). */
public class a_2 {
    public a_2(String name, String version) {
    }
}
