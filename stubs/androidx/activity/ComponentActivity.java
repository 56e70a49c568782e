package androidx.activity;

/** Stand-in for the library's ComponentActivity: the activity base n_2 does the work. */
public class ComponentActivity extends n_2 {
}
