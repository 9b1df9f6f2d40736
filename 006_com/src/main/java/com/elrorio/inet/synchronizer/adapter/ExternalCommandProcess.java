package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.Clock2;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Logger;

import static com.elrorio.inet.synchronizer.domain.CommandProcess.Status.CANCELLED;
import static com.elrorio.inet.synchronizer.domain.CommandProcess.Status.COMPLETED;
import static com.elrorio.inet.synchronizer.domain.CommandProcess.Status.FAILED;
import static com.elrorio.inet.synchronizer.domain.CommandProcess.Status.STARTED;
import static java.lang.String.format;
import static java.util.logging.Level.FINE;
import static java.util.logging.Level.WARNING;

public class ExternalCommandProcess extends AbstractService<CommandProcessListener> implements CommandProcess, Runnable {

    private static final Time pollInterval = Time.seconds(1L);

    private final String commandId;
    private final String label;
    private final String name;
    private final String directory;
    private final String program;
    private final String[] arguments;
    private final String outputPath;
    private final String errorPath;
    private final int expectedExitCode;
    private final String owner;

    private final Logger logger;

    private Result result;
    private Process process;

    public ExternalCommandProcess(String commandId, String label, String name, String directory, String program, String[] arguments, String outputPath, String errorPath, int expectedExitCode, String owner) {
        Parameters.assertNotNull(commandId);
        this.commandId = commandId;
        this.label = label;
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(program);
        this.program = program;
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
        Parameters.assertNotNull(outputPath);
        this.outputPath = outputPath;
        Parameters.assertNotNull(errorPath);
        this.errorPath = errorPath;
        this.expectedExitCode = expectedExitCode;
        this.owner = owner;
        logger = Logger.getLogger(strings[1]);
    }

    @Override
    public String getCommandId() {
        return commandId;
    }

    @Override
    public boolean matchesName(String name) {
        return this.name.equals(name);
    }

    @Override
    public boolean isStartedBy(long timestamp) {
        Result result = this.result;
        return result != null && result.getStartTime() <= Clock2.subtractFromNow(timestamp);
    }

    @Override
    public void run() {
        Integer exitCode = awaitExitCode();
        if (exitCode != null) {
            result.setExitCode(exitCode);
            if (isStarted()) {
                result.setStatus(exitCode == expectedExitCode ? COMPLETED : FAILED);
            }
        }
        result.setEndTime(Clock2.currentTime());
        logCompleted();
        context.onCompleted(this, new Result(result));
    }

    @Override
    protected void actualStart() throws Exception {
        result = new Result(commandId, name, directory, program, arguments, outputPath, errorPath, expectedExitCode, label, owner, STARTED, Clock2.currentTime(), null, null);
        process = buildProcess().start();
        Thread thread = new Thread(this, format(strings[2], name, commandId));
        thread.setDaemon(true);
        logStarted();
        context.onStarted(this, new Result(result));
        thread.start();
    }

    @Override
    protected void actualStop() {
        result.setStatus(CANCELLED);
        logStopped();
        process.destroy();
    }

    private ProcessBuilder buildProcess() {
        List<String> commandWithArguments = CollectionUtil.linkedListOf(arguments);
        commandWithArguments.add(0, program);
        ProcessBuilder builder = new ProcessBuilder(CharTranslator.translate(commandWithArguments.toArray(new String[0])));
        if (!directory.isEmpty()) {
            builder.directory(Paths.get(directory).toFile());
        }
        if (!outputPath.isEmpty()) {
            builder.redirectOutput(Paths.get(outputPath).toFile());
        }
        if (!errorPath.isEmpty()) {
            builder.redirectError(Paths.get(errorPath).toFile());
        }
        return builder;
    }

    private Integer awaitExitCode() {
        boolean singleAttempt = ProcessPolling.isSingleAttempt();
        while (isStarted()) {
            try {
                return process.exitValue();
            } catch (Throwable t) {
                pollInterval.sleepSafe();
                if (singleAttempt) {
                    return null;
                }
            }
        }
        return null;
    }

    private void logStarted() {
        if (logger.isLoggable(FINE)) {
            logger.log(FINE, format(strings[4], name, commandId));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(FINE)) {
            logger.log(FINE, format(strings[3], name, commandId));
        }
    }

    private void logCompleted() {
        if (logger.isLoggable(FINE)) {
            logger.log(FINE, format(strings[5], name, commandId));
        }
    }

    private void logWarning(String msg, Throwable t) {
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING, format(strings[0], name, commandId, msg), t);
        }
    }

    private static final String[] strings;

    // Decodes the string table from two encoded blocks, each with its own key.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 35;
        int index = -1;
        int key = 121;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "";
            length = encoded.length();
            chunkLength = 34;
            index = -1;
            key = 4;
        }
        strings = decoded;
    }

}
