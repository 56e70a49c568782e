package V;

/** Plain stand-in for a library's a dropped event reason, reached only by a library branch of TaskAdapter. */
public enum c_2 {
    INVALID_PAYLOD
}
