package com.elrorio.inet.ssh;

import com.elrorio.util.Parameters;

import java.util.EventObject;

/**
 * Base abstract class to be subclassed by the task related events this class deals with.
 *
 */
public abstract class SshScriptEvent
    extends EventObject {
    
    //~ Constructors ..................................................................................................................................
    
    /**
     * Constructor
     * @param script the script as the source of the event
     * @param task the task related to this event
     */
    protected SshScriptEvent(SshScript script, SshTask task) {
        super(script);
        Parameters.assertNotNull(task);
        this.task = task;
    }
    
    //~ Methods .......................................................................................................................................
    
    /**
     * Indicates the task related to this event
     * @return the task related to this event
     */
    public SshTask getTask() {
        return task;
    }
    
    /**
     * Extension point for subclasses
     * @param listener to access
     */
    public abstract void accept(SshScriptListener listener);
    
    //~ Instance fields ...............................................................................................................................
    
    protected SshTask task;

    private static int[] flags;

    public static void setFlags(int[] i) { flags = i; }

    public static int[] getFlags() { return flags; }

    static {
        if (SshScriptEvent.getFlags() != null) {
            SshScriptEvent.setFlags(new int[1]);
        }
    }
}
