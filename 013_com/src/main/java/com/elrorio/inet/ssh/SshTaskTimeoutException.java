package com.elrorio.inet.ssh;

/**
 * Exception signaling that a task has timed out.
 */
public class SshTaskTimeoutException extends SshException {

    /**
     * Transient, so a deserialized exception returns null from getTask().
     */
    private transient SshTask task;

    public SshTaskTimeoutException(SshTask task) {
        super("Exceeded task timeout of " + task.getEndPromptTimeout() + "ms waiting for end prompt.");
        this.task = task;
    }

    /**
     * Returns the task that timed out.
     */
    public SshTask getTask() {
        return task;
    }
}
