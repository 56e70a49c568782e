package j;

/** Stand-in for the library's big text style: b is the text. */
public class i_2 {
    public CharSequence b;
}
