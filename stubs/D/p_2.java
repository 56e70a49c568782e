package D;

import java.util.List;

/** Stand-in for the library's unique work continuation: p() enqueues its one request by the policy. */
public class p_2 {
    public final t_2 manager;
    public final String name;
    public final int policy;
    public final List requests;

    public p_2(t_2 manager, String name, int policy, List requests) {
        this.manager = manager;
        this.name = name;
        this.policy = policy;
        this.requests = requests;
    }

    public void p() {
        manager.a(name, policy, (C.z_2) requests.get(0));
    }
}
