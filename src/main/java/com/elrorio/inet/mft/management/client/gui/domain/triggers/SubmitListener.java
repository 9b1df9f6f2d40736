package com.elrorio.inet.mft.management.client.gui.domain.triggers;

public interface SubmitListener {

    void onSubmit(TriggerTaskCallback callback, String firstValue, String secondValue);
    
}
