package com.google.firebase.messaging;

/** Plain stand-in for the push service's request deduplicator (TaskAdapter's library branch). */
public class i_2 {
    public Object b;
}
