package com.elrorio.inet.mft.subsystems.gui;

public interface ErrorReportingTaskListener<T extends ErrorDisplay> {

    void onCompleted(T task);

    void onCancelled(T task);

    void onFailed(T task);
}
