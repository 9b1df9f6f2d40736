package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;
import com.elrorio.inet.synchronizer.operation.agent.AgentOperation;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AgentCommandProcess extends AbstractService<CommandProcessListener> implements CommandProcess, Runnable {

    // Constants
    private static final Time POLL_INTERVAL = Time.seconds(1L);
    private static final String[] MESSAGES;

    // Decodes the packed text table
    static {
        int[] mask = {66, 26, 75, 6, 22, 126, 57};
        String[] texts = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = '\u001d';
        int key = 6;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            texts[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '"';
            key = 55;
            lastPart = true;
            offset = -1;
        }
        MESSAGES = texts;
    }

    // Configuration
    private final String name;
    private final String displayName;
    private final String command;
    private final String directory;
    private final String executable;
    private final String[] arguments;
    private final String stdoutFile;
    private final String stderrFile;
    private final int expectedExitCode;
    private final String tag;
    private final AgentOperation operation;
    private final java.util.logging.Logger logger;

    // Runtime State
    private CommandProcess.Result result;
    private String sessionId;

    // Constructors

    public AgentCommandProcess(
        String name,
        String displayName,
        String command,
        String directory,
        String executable,
        String[] arguments,
        String stdoutFile,
        String stderrFile,
        int expectedExitCode,
        String tag,
        AgentOperation operation) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.displayName = displayName;
        Parameters.assertNotNull(command);
        this.command = command;
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(executable);
        this.executable = executable;
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
        Parameters.assertNotNull(stdoutFile);
        this.stdoutFile = stdoutFile;
        Parameters.assertNotNull(stderrFile);
        this.stderrFile = stderrFile;
        this.expectedExitCode = expectedExitCode;
        this.tag = tag;
        Parameters.assertNotNull(operation);
        this.operation = operation;
        this.logger = Logger.getLogger(MESSAGES[4]);
    }

    // Accessors

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean matchesCommand(String command) {
        return this.command.equals(command);
    }

    @Override
    public boolean startedBefore(long value) {
        Result result = this.result;
        return result != null && result.getStartTime() <= com.elrorio.util.TimeUtils.toTimestamp(value);

    }

    // Callbacks

    @Override
    public void run() {
        Integer exitCode = awaitResult();
        if (exitCode != null) {
            result.setExitCode(exitCode);
            if(isStarted()) {
                result.setStatus(
                    exitCode == expectedExitCode ? Status.COMPLETED : Status.FAILED
                );
            }
        }
        result.setEndTime(com.elrorio.util.TimeUtils.now());
        logCompleted();
        context.onCompleted(this, new Result(result));
    }

    // Service

    @Override
    protected void actualStart() throws Exception {

        // Initialize start result
        this.result = new CommandProcess.Result(
            name,
            command,
            directory,
            executable,
            arguments,
            stdoutFile,
            stderrFile,
            expectedExitCode,
            displayName,
            tag,
            Status.STARTED,
            com.elrorio.util.TimeUtils.now(),
            null,
            null
        );

        // Run process command using agent operation
        sessionId = operation.startCommand(
            directory,
            executable,
            arguments,
            stdoutFile,
            stderrFile
        );

        // Initialize polling thread
        Thread thread = new Thread(
            this,
            String.format(MESSAGES[0], command, name)
        );
        thread.setDaemon(true);

        // Logging and callback
        logStart();
        context.onStarted(this, new Result(result));

        // Begin polling
        thread.start();
    }

    @Override
    protected void actualStop() {
        result.setStatus(Status.CANCELLED);
        logStop();
        releaseSession();
    }

    // Helpers

    private Integer awaitResult() {
        // Sleep / poll until process is stopped or service is cancelled
        Integer exitCode = null;
        while (isStarted() && exitCode == null) {
            try {
                exitCode = operation.getExitCode(sessionId);
            } catch (Exception e) {
                logFailure(MESSAGES[7], e);
                break;
            }
            if (exitCode == null) {
                POLL_INTERVAL.sleepSafe();
            }
        }
        releaseSession();
        return exitCode;
    }

    private void releaseSession() {
        try {
            operation.releaseCommand(sessionId);
        } catch (Exception e) {
            logFailure(MESSAGES[2], e);
        }
    }

    private void logStart() {
        // Logging
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[6], command, name));
        }
    }

    private void logStop() {
        // Logging
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[3], command, name));
        }
    }

    private void logCompleted() {
        // Logging
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[5], command, name));
        }
    }

    private void logFailure(String operation, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(MESSAGES[1], this.command, name, operation), error);
        }
    }

}
