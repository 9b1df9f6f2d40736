package com.elrorio.inet.ssh;

import com.elrorio.util.Parameters;

import java.util.EventObject;

public abstract class SshScriptEvent extends EventObject {

    protected SshTask task;

    protected SshScriptEvent(SshScript source, SshTask task) {
        super(source);
        Parameters.assertNotNull(task);
        this.task = task;
    }

    public SshTask getTask() {
        return this.task;
    }

    public abstract void accept(SshScriptListener listener);

    private static String currentValue;

    public static void setCurrentValue(String currentValue) {
        SshScriptEvent.currentValue = currentValue;
    }

    public static String getCurrentValue() {
        return currentValue;
    }

    static {
        if ( getCurrentValue() != null )
            setCurrentValue("");
    }

}
