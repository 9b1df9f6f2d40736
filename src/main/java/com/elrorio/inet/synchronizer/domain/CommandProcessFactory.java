package com.elrorio.inet.synchronizer.domain;

/**
 * Creates {@link CommandProcess} objects.
 */
public interface CommandProcessFactory {

    CommandProcess createAgentProcess(String processId, String commandName, String agentName, String workingDirectory, String command, String[] arguments, String outputStreamFilePath, String errorStreamFilePath, int expectedExitCode, String userName) throws Exception;

    public CommandProcess createLocalProcess(String processId, String commandName, String workingDirectory, String command, String[] arguments, String outputStreamFilePath, String errorStreamFilePath, int expectedExitCode, String userName) throws Exception;
}
