package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProcessCommandProcess extends AbstractService<CommandProcessListener> implements CommandProcess, Runnable {

    // Constants
    private static final Time POLL_INTERVAL = Time.seconds(1L);
    private static final String[] MESSAGES;

    // Decodes the packed text table
    static {
        int[] mask = {47, 59, 64, 61, 26, 51, 125};
        String[] texts = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = '#';
        int key = 106;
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
            key = 79;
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
    private final java.util.logging.Logger logger;

    // Runtime State
    private CommandProcess.Result result;
    private Process process;

    // Constructors

    public ProcessCommandProcess(
        String name,
        String displayName,
        String command,
        String directory,
        String executable,
        String[] arguments,
        String stdoutFile,
        String stderrFile,
        int expectedExitCode,
        String tag) {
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
        this.logger = Logger.getLogger(MESSAGES[3]);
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
        Integer exitCode = awaitExitCode();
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
        result = new Result(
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

        // Run process command
        process = buildProcess().start();

        // Initialize polling thread
        Thread thread = new Thread(
            this,
            String.format(MESSAGES[5], command, name)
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
        process.destroy();
    }

    // Helpers

    private ProcessBuilder buildProcess() {
        List command = ListUtils.toList((Object[]) arguments);
        command.add(0, executable);
        ProcessBuilder process = new ProcessBuilder(command);
        if (!directory.isEmpty()) {
            process.directory(Paths.get(directory).toFile());
        }
        if (!stdoutFile.isEmpty()) {
            process.redirectOutput(Paths.get(stdoutFile).toFile());
        }
        if (!stderrFile.isEmpty()) {
            process.redirectError(Paths.get(stderrFile).toFile());
        }
        return process;
    }

    private Integer awaitExitCode() {

        // Sleep / poll until process is stopped or service is cancelled
        while (isStarted()) {
            try {
                return process.exitValue();
            } catch (Throwable notYetCompleted) {
                POLL_INTERVAL.sleepSafe();
            }
        }

        return null;
    }

    private void logStart() {
        // Logging
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[4], command, name));
        }
    }

    private void logStop() {
        // Logging
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[2], command, name));
        }
    }

    private void logCompleted() {
        // Logging
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[1], command, name));
        }
    }

    @SuppressWarnings("unused")
    private void logFailure(String operation, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(MESSAGES[0], this.command, name, operation), error);
        }
    }

}
