package com.elrorio.inet.lb.subsystems.gui;

public interface BackgroundTaskController {

    void start();
    void stop();
    void execute(Runnable command);
}
