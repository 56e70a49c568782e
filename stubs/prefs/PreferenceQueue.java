package prefs;

/** Plain stand-in for a library's a queue kept in preferences, reached only by a library branch of DeferredTask. */
public class PreferenceQueue {
    public Object items;
    public Object key;
    public Object separator;
    public Object preferences;
}
