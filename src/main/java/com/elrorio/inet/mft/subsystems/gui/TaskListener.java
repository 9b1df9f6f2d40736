package com.elrorio.inet.mft.subsystems.gui;

public interface TaskListener<T extends ErrorDisplayer> {
    void onCompleted(T task);

    void onCancelled(T task);

    void onError(T task);
}
