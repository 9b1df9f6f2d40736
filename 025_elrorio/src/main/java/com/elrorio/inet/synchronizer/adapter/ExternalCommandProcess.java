package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;
import com.elrorio.util.Lists;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.Times;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExternalCommandProcess extends AbstractService<CommandProcessListener> implements CommandProcess, Runnable {

    private static final Time pollInterval;
    private static final String[] messages;

    // Decodes the message table from two encoded blocks of length-prefixed chunks
    static {
        String[] decoded = new String[6];
        int count = 0;
        String block = "";
        int chunkLength = '"';
        int key = 70;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(block.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < block.length()) {
                chunkLength = block.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            block = "";
            chunkLength = '$';
            key = 122;
            lastBlock = true;
            position = -1;
        }
        messages = decoded;
        pollInterval = Time.seconds(1L);
    }

    private final String name;
    private final String description;
    private final String agentName;
    private final String directory;
    private final String command;
    private final String[] arguments;
    private final String stdoutFile;
    private final String stderrFile;
    private final int expectedExitCode;
    private final String label;
    private final Logger logger;
    private CommandProcess.Result result;
    private Process process;

    public ExternalCommandProcess(String name, String description, String agentName, String directory, String command, String[] arguments, String stdoutFile, String stderrFile, int expectedExitCode, String label) {

        Parameters.assertNotNull(name);
        this.name = name;
        this.description = description;

        Parameters.assertNotNull(agentName);
        this.agentName = agentName;

        Parameters.assertNotNull(directory);
        this.directory = directory;

        Parameters.assertNotNull(command);
        this.command = command;

        Parameters.assertNotNull(arguments);
        this.arguments = arguments;

        Parameters.assertNotNull(stdoutFile);
        this.stdoutFile = stdoutFile;

        Parameters.assertNotNull(stderrFile);
        this.stderrFile = stderrFile;

        this.expectedExitCode = expectedExitCode;
        this.label = label;

        this.logger = Logger.getLogger(messages[1]);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean matchesAgentName(String agentName) {
        return this.agentName.equals(agentName);
    }

    @Override
    public boolean hasStartedBefore(long timestamp) {
        CommandProcess.Result started = this.result;
        return started != null && started.getStartTime() <= Times.toTime(timestamp);
    }

    @Override
    public void run() {
        Integer exitCode = pollExitCode();

        if (exitCode != null) {
            result.setExitCode(exitCode);

            if (isStarted()) {
                result.setStatus((exitCode == expectedExitCode) ? CommandProcess.Status.COMPLETED : CommandProcess.Status.FAILED);
            }
        }

        result.setEndTime(Times.now());

        logCompletion();

        context.onCompleted(this, new CommandProcess.Result(result));
    }

    @Override
    protected void actualStart() throws Exception {
        result = new CommandProcess.Result(name, agentName, directory, command, arguments, stdoutFile, stderrFile, expectedExitCode, description, label, CommandProcess.Status.STARTED, Times.now(), null, null);

        process = createProcessBuilder().start();

        Thread thread = new Thread(this, String.format(messages[2], agentName, name));
        thread.setDaemon(true);

        logStart();

        context.onStarted(this, new CommandProcess.Result(result));

        thread.start();
    }

    @Override
    protected void actualStop() {
        result.setStatus(CommandProcess.Status.CANCELLED);

        logStop();

        process.destroy();
    }

    private ProcessBuilder createProcessBuilder() {
        List<String> processCommand = Lists.toList(arguments);
        processCommand.add(0, command);

        ProcessBuilder builder = new ProcessBuilder(processCommand);

        if (!directory.isEmpty()) {
            builder.directory(Paths.get(directory).toFile());
        }

        if (!stdoutFile.isEmpty()) {
            builder.redirectOutput(Paths.get(stdoutFile).toFile());
        }

        if (!stderrFile.isEmpty()) {
            builder.redirectError(Paths.get(stderrFile).toFile());
        }

        return builder;
    }

    private Integer pollExitCode() {
        Parameters[] parameters = FtpFile.getParameters();

        while (isStarted()) {
            try {
                return process.exitValue();
            } catch (Throwable ignore) {
                pollInterval.sleepSafe();

                if (parameters == null) {
                    return null;
                }
            }
        }

        return null;
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[0], agentName, name));
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[3], agentName, name));
        }
    }

    private void logCompletion() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[4], agentName, name));
        }
    }

    private void logFailure(String action, Throwable reason) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[5], agentName, name, action), reason);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
