package scheduling;

/** Plain stand-in for a library's a scheduled event task, reached only by a library branch of TaskRunner. */
public class ScheduledEventTask {
    public ScheduledEventTask(EventScheduler scheduler, transport.EventSpec spec, Object event, int kind) {
    }
}
