package com.elrorio.inet.mft.management.client.gui.domain.triggers;

public interface TriggerTaskCallback {

    void onTaskCompleted(SubmitListener task);

    void onTaskError(SubmitListener task, Exception exception);
}
