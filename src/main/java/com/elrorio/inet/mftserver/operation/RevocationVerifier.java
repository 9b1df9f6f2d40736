package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Schedule;

public interface RevocationVerifier {

    void addKeyRevocationVerification(Schedule schedule, Runnable onStarted);

    void removeKeyRevocationVerification();
}
