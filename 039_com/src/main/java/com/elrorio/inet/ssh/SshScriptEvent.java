package com.elrorio.inet.ssh;

import com.elrorio.util.Parameters;

import java.util.EventObject;

/**
 * Base class for events fired by an SshScript for one of its SshTasks.
 */
public abstract class SshScriptEvent extends EventObject {

  protected SshTask task;

  private static Parameters[] flags;

  // Flags stay null unless they were set before class initialization.
  static {
    if (getFlags() != null) {
      setFlags(new Parameters[5]);
    }
  }

  /**
   * Constructs an event with the specified SshScript and SshTask associated to it.
   *
   * @param script script.
   * @param task   task.
   */
  protected SshScriptEvent(SshScript script, SshTask task) {
    super(script);
    Parameters.assertNotNull(task);
    this.task = task;
  }

  /**
   * Returns the SshTask associated with the event.
   *
   * @return the SshTask.
   */
  public SshTask getTask() {
    return task;
  }

  /**
   * Accepts the event listener so the appropriate method will be invoked when it is fired.
   *
   * @param l the SshScriptListener
   */
  public abstract void accept(SshScriptListener l);

  public static void setFlags(Parameters[] flags) {
    SshScriptEvent.flags = flags;
  }

  public static Parameters[] getFlags() {
    return flags;
  }
}
