package com.elrorio.inet.script;

public interface CommandProcessListener {

    void processStarted(CommandProcess process, CommandProcess.Result result);

    void processFinished(CommandProcess process, CommandProcess.Result result);
}
