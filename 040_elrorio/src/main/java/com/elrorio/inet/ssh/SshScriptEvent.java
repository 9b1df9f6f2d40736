package com.elrorio.inet.ssh;

import com.elrorio.util.Checks;

import java.util.EventObject;

public abstract class SshScriptEvent extends EventObject {

    protected SshTask task;
    private static int[] flags;

    static {
        if (getFlags() != null) setFlags(new int[5]);
    }

    protected SshScriptEvent(SshScript script, SshTask task) {
        super(script);
        Checks.checkNotNull(task);
        this.task = task;
    }

    public SshTask getTask() {
        return task;
    }

    public abstract void accept(SshScriptListener sshscriptlistener);

    public static void setFlags(int[] i) {
        flags = i;
    }

    public static int[] getFlags() {
        return flags;
    }
}
