package com.elrorio.inet.ssh;

import com.elrorio.util.Parameters;

import java.util.EventObject;

public abstract class SshScriptEvent extends EventObject {

    protected SshTask task;

    private static Parameters[] parameterCache;

    protected SshScriptEvent(SshScript script, SshTask task) {
        super(script);
        Parameters.assertNotNull(task);
        this.task = task;
    }

    public SshTask getTask() {
        return task;
    }

    public abstract void accept(SshScriptListener listener);

    public static void setParameterCache(Parameters[] parameters) {
        parameterCache = parameters;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }

    static {
        if (getParameterCache() != null) {
            setParameterCache(new Parameters[1]);
        }
    }

}
