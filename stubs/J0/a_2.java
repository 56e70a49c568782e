package J0;

/** Plain stand-in for a library's a component type, reached only by a library branch of CallDataHelper. */
public class a_2 {
}
