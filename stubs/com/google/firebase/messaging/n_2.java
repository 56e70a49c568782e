package com.google.firebase.messaging;

/** Plain stand-in for the push service's pending result (DispatchRunnable's library branch). */
public class n_2 {
    public Object a() throws Exception {
        return null;
    }
}
