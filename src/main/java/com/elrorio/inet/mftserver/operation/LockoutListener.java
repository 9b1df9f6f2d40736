package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Time;

public interface LockoutListener {

    void onLockout(String user, Time duration);
}
