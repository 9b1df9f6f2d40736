package com.elrorio.inet.lb.subsystems.strategies.cluster;

public interface HostDialogCallback {

    void submit(HostDialogView view);

    void cancel(HostDialogView view);

}
