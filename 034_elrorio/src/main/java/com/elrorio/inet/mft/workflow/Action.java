package com.elrorio.inet.mft.workflow;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.util.concurrent.Callable;

public interface Action extends Callable<Void> {
    String getDescription();

    PropertyDescriptor[] getPropertyDescriptors();

    boolean isLogAction();

    void setLogAction(boolean value);

    String getTriggerName();

    void setTriggerName(String triggerName);

    void setEventContext(EventContext eventHolder);

    String getResultMessage();

    boolean isSuccess();
}
