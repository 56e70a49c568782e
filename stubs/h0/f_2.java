package h0;

import android.content.Intent;

import c.a_2;

/** Stand-in for the library's start-activity-for-result contract. */
public class f_2 {
    public Intent a(Intent input) {
        return input;
    }

    public a_2 b(int resultCode, Intent data) {
        return new a_2(resultCode, data);
    }
}
