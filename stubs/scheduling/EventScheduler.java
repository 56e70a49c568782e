package scheduling;

import backend.EventBackend;
import java.util.Map;
import java.util.logging.Logger;

/** Plain stand-in for a library's an event scheduler, reached only by a library branch of TaskRunner. */
public class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger("EventScheduler");
    public Map<String, EventBackend> backendRegistry;
    public Object guard;
}
