/*
 * Callback that LoginAttemptTracker invokes when an identifier exceeds its attempt limit; the
 * period is null when no reset period is configured.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Time;

public interface ResetListener {

    void onReset(String identifier, Time resetPeriod);

}
