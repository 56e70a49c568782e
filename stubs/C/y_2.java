package C;

/** Stand-in for the library's one-time work request builder: c is the work spec (L.o). */
public class y_2 {
    public final Object c;
    public boolean a;

    public y_2(Class workerClass) {
        this.c = new L.o(workerClass.getName());
    }

    public z_2 a() {
        return new z_2((L.o) c);
    }
}
