package com.elrorio.inet.lb.subsystems;

public interface ServerStatusController {

    void open(StatusView view);

    void start(StatusView view);

    void stop(StatusView view);

    void refresh(StatusView view);
}
