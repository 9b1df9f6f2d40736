package com.elrorio.inet.mft.management.client.gui;

public interface TaskListener {

    void onTaskComplete(ValueCallback task);

    void onTaskFailed(ValueCallback task, Exception exception);
}
