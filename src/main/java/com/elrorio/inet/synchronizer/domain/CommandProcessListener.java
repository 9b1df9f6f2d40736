package com.elrorio.inet.synchronizer.domain;

/**
 * Receives events of command execution.
 */
public interface CommandProcessListener {

    public void onStarted(CommandProcess process, CommandProcess.Result result);

    public void onFinished(CommandProcess process, CommandProcess.Result result);
}
