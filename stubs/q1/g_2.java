package q1;

import java.util.Random;

/** Stand-in for the library's generator of random request codes (from 65536 up). */
public class g_2 {
    private static final Random RANDOM = new Random();

    public g_2(int kind) {
    }

    public Integer a() {
        return RANDOM.nextInt(2147418112) + 65536;
    }
}
