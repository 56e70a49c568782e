package components;

/** Plain stand-in for a library's a component task, reached only by a library branch of DeferredTask. */
public class ComponentTask {
    public ComponentTask(int kind, Object target) {
    }
}
