package work;

/** Plain stand-in for a library's a work configuration, reached only by a library branch of ImageLoadTask. */
public class WorkConfiguration {
}
