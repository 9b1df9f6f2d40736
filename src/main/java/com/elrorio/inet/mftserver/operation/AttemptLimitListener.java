package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Time;

public interface AttemptLimitListener {

    void onLockoutExpired(String client, Time lockout);
}
