package com.google.firebase.messaging;

import android.content.Intent;

/** Plain stand-in for the push service's timed intent (DeferredTask's library branch). */
public class E_2 {
    public Intent a;
    public x0.i_2 b;
}
