package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.CommandProcess;

import java.util.UUID;

public class CommandProcessFactory implements com.elrorio.inet.synchronizer.domain.CommandProcessFactory {
    @Override
    public CommandProcess createLocalProcess(String description, String command, String directoryPath, String workingDirectory,
                                             String[] envp, String charset, String shell, int timeout, String waitEnabled)
            throws Exception {

        String uuid = UUID.randomUUID().toString();
        return new LocalCommandProcess(uuid, description, command, directoryPath, workingDirectory, envp, charset, shell, timeout, waitEnabled);
    }

    @Override
    public CommandProcess createAgentProcess(String userName, String password, String url, String description, String command,
                                             String[] envp, String shell, String directoryPath, int timeout, String waitEnabled)
            throws Exception {

        throw new UnsupportedOperationException();
    }
}
