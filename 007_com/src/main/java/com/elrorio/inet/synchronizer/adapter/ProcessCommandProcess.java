package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProcessCommandProcess extends AbstractService<CommandProcessListener> implements CommandProcess, Runnable {

    private static final String[] strings;

    private static final Time pollInterval;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '#';
        int key = 15;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(encoded.substring(offset, offset + chunkLength), key);
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining strings come from a second block with its own key
            encoded = "";
            length = encoded.length();
            chunkLength = '\u001d';
            key = 77;
            lastPart = true;
            offset = -1;
        }
        strings = decoded;
        pollInterval = Time.seconds(1L);
    }

    private final String name;
    private final String description;
    private final String id;
    private final String workingDirectory;
    private final String command;
    private final String[] arguments;
    private final String outputPath;
    private final String errorPath;
    private final int expectedExitCode;
    private final String label;
    private final Logger logger;
    private Result result;
    private Process process;

    public ProcessCommandProcess(String name, String description, String id, String workingDirectory, String command, String[] arguments, String outputPath, String errorPath, int expectedExitCode, String label) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.description = description;
        Parameters.assertNotNull(id);
        this.id = id;
        Parameters.assertNotNull(workingDirectory);
        this.workingDirectory = workingDirectory;
        Parameters.assertNotNull(command);
        this.command = command;
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
        Parameters.assertNotNull(outputPath);
        this.outputPath = outputPath;
        Parameters.assertNotNull(errorPath);
        this.errorPath = errorPath;
        this.expectedExitCode = expectedExitCode;
        this.label = label;
        logger = Logger.getLogger(strings[1]);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasId(String id) {
        return this.id.equals(id);
    }

    @Override
    public boolean isOlderThan(long timeout) {
        Result result= this.result;
        return result != null && result.getStartTime() <= TimeUtil.millisAgo(timeout);
    }

    @Override
    public void run() {
        Integer exitCode = pollExitCode();

        if (exitCode != null) {
            result.setExitCode(exitCode);
            if (isStarted()) {
                result.setStatus(exitCode== expectedExitCode ? Status.COMPLETED : Status.FAILED);
            }
        }

        result.setEndTime(TimeUtil.now());

        logCompleted();

        context.onCompleted(this, new Result(result));
    }

    @Override
    protected void actualStart() throws Exception {
        result = new Result(name, id, workingDirectory, command, arguments, outputPath, errorPath, expectedExitCode, description, label, Status.STARTED, TimeUtil.now(),null, null);

        process = createProcessBuilder().start();

        Thread thread = new Thread(this, String.format(strings[4],id, name));
        thread.setDaemon(true);

        logStarted();

        context.onStarted(this, new Result(result));

        thread.start();
    }

    @Override
    protected void actualStop() {
        result.setStatus(Status.CANCELLED);

        logStopped();

        process.destroy();
    }

    private ProcessBuilder createProcessBuilder() {
        List<String> commands= CollectionUtil.listOf(arguments);

        commands.add(0,command);

        ProcessBuilder builder= new ProcessBuilder(commands);

        if (!workingDirectory.isEmpty()) {
            builder.directory(Paths.get(workingDirectory).toFile());
        }

        if(!outputPath.isEmpty()) {
            builder.redirectOutput(Paths.get(outputPath).toFile());
        }

        if(!errorPath.isEmpty()) {
            builder.redirectError(Paths.get(errorPath).toFile());
        }

        return builder;
    }

    private Integer pollExitCode() {
        String requestContext= RequestContext.current();

        while (isStarted()) {
            try {
                return process.exitValue();
            } catch (Throwable e) {
                // the process has not exited yet
                pollInterval.sleepSafe();
                if (requestContext == null) {
                    return null;
                }
            }
        }

        return null;

    }

    private void logStarted() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[2],id,name));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[5],id,name));
        }
    }

    private void logCompleted() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[3],id,name));
        }
    }

    private void logFailure(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[0],this.id, name,message),t);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
