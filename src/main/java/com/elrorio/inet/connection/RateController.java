package com.elrorio.inet.connection;

public interface RateController {

    void setChannels(int channels);

    long getPeriod();

    void setLastTime(long lastTime);

    long getDelay();

    long getLastTime();

}
