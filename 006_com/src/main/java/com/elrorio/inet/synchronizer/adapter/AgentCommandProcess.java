package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;
import com.elrorio.inet.synchronizer.operation.agent.AgentSession;
import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AgentCommandProcess extends AbstractService<CommandProcessListener> implements CommandProcess, Runnable {

    private static final Time pollInterval = Time.seconds(1);

    private final String name;
    private final String label;
    private final String id;
    private final String sourcePath;
    private final String targetPath;
    private final String[] arguments;
    private final String username;
    private final String password;
    private final int expectedExitCode;
    private final String notes;
    private final AgentSession agent;
    private final Logger logger = Logger.getLogger(messages[1]);

    private Result result;
    private String handle;

    public AgentCommandProcess(
        String name, String label, String id, String sourcePath, String targetPath, String[] arguments, String username, String password,
        int expectedExitCode, String notes, AgentSession agent
    ) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.label = label;
        Parameters.assertNotNull(id);
        this.id = id;
        Parameters.assertNotNull(sourcePath);
        this.sourcePath = sourcePath;
        Parameters.assertNotNull(targetPath);
        this.targetPath = targetPath;
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(password);
        this.password = password;
        this.expectedExitCode = expectedExitCode;
        this.notes = notes;
        Parameters.assertNotNull(agent);
        this.agent = agent;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean matchesId(String id) {
        return this.id.equals(id);
    }

    @Override
    public boolean startedBefore(long time) {
        Result current = result;
        return current != null
            && current.getStartTime() <= Clock2.subtractFromNow(time);
    }

    @Override
    public void run() {
        Integer exitCode = awaitExitCode();
        if (exitCode != null) {
            result.setExitCode(exitCode);
            if (isStarted()) {
                result.setStatus(
                    exitCode == expectedExitCode
                        ? Status.COMPLETED
                        : Status.FAILED
                );
            }
        }
        result.setEndTime(Clock2.currentTime());
        logFinished();
        context.onCompleted(this, new Result(result));
    }

    @Override
    protected void actualStart() throws Exception {
        result = new Result(name, id, sourcePath, targetPath, arguments, username, password, expectedExitCode, label, notes, Status.STARTED, Clock2.currentTime(), null, null);
        boolean sync = SyncFlags.isSync();
        handle = agent.startProcess(
            sourcePath, targetPath, arguments, username, password
        );
        Thread thread = new Thread(this, String.format(messages[6], id, name));
        thread.setDaemon(true);
        logStart();
        context.onStarted(this, new Result(result));
        thread.start();
        if (!sync) {
            Parameters.setFlags(new int[5]);
        }
    }

    @Override
    protected void actualStop() {
        result.setStatus(Status.CANCELLED);
        logStop();
        releaseHandle();
    }

    private Integer awaitExitCode() {
        boolean sync = SyncFlags.isSync();
        Integer exitCode = null;
        while (isStarted()) {
            if (!sync) {
                return exitCode;
            }
            try {
                exitCode = agent.getExitCode(handle);
                if (exitCode != null) {
                    break;
                }
                pollInterval.sleepSafe();
            } catch (Exception ex) {
                logWarning(messages[5], ex);
                break;
            }
        }
        releaseHandle();
        return exitCode;
    }

    private void releaseHandle() {
        try {
            agent.closeProcess(handle);
        } catch (Exception e) {
            logWarning(messages[7], e);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[4], id, name));
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[2], id, name));
        }
    }

    private void logFinished() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[0], id, name));
        }
    }

    private void logWarning(String description, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[3], id, name, description), t);
        }
    }

    private static final String[] messages;

    // Message table, decoded from two encoded blocks at class load.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = '$';
        int position = -1;
        int seed = 101;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + chunkLength), seed);
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (seed != 101) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u001d';
            position = -1;
            seed = 77;
        }
        messages = decoded;
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 95;
                    break;
                case 4:
                    key = 122;
                    break;
                case 5:
                    key = 34;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
