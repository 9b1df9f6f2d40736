package com.elrorio.inet.lb.subsystems.proxy.raw;

public interface RawServiceViewListener {

    void attachView(RawServiceView view);

    void connect(RawServiceView view);

    void applyTimeout(RawServiceView view);
}
