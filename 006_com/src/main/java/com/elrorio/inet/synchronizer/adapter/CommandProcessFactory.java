package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.CommandProcess;

import java.util.UUID;

public class CommandProcessFactory implements com.elrorio.inet.synchronizer.domain.CommandProcessFactory {

    @Override
    public CommandProcess createLocalProcess(String label, String name, String directory, String command, String[] arguments, String outputPath, String errorPath, int expectedExitCode, String owner) throws Exception {
        String commandId = UUID.randomUUID().toString();
        return new ExternalCommandProcess(commandId, label, name, directory, command, arguments, outputPath, errorPath, expectedExitCode, owner);
    }

    @Override
    public CommandProcess createAgentProcess(String label, String name, String outputPath0, String outputPath1, String directory, String[] arguments, String expectedExitCode, String owner, int timeout, String errorPath) throws Exception {
        throw new UnsupportedOperationException();
    }

}
