package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Time;

public interface StatisticsRecorder {

    void recordStart(String account, Time time);

    void recordEvent(String account, Time time, String query);

    void recordTransfer(String account, int size, int avSeconds, String msg, Time time);

}
