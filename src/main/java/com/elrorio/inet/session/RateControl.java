package com.elrorio.inet.session;

public interface RateControl {
    void setFrameSize(int frameSize);
    long getWindowMicros();
    void setSentBytes(long sent);
    long getDelayMicros();
    long getSentBytes();
}
