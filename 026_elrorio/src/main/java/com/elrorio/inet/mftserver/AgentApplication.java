package com.elrorio.inet.mftserver;

import com.elrorio.inet.synchronizer.operation.Agent;
import com.elrorio.inet.synchronizer.operation.AgentService;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.Timing;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

@ComponentAnnotation
public class AgentApplication extends AbstractService<Void> implements AgentService {

    private final ApplicationFactory applicationFactory;
    private final Logger logger;

    private Agent agent;

    private static final String[] msgs;

    static {
        // messages are stored as length-prefixed XOR-scrambled chunks in two parts
        String[] strings = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 43;
        int position = -1;
        int key = 59;
        boolean lastPart = false;
        while (true) {
            position++;
            strings[count++] = decode(data.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 27;
            position = -1;
            key = 112;
            lastPart = true;
        }
        msgs = strings;
    }

    // Reverses the XOR scrambling of one stored chunk
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static String message(final int index) {
        return msgs[index];
    }

    public static void main(String[] args) throws Exception {
        initLogging();
        new AgentApplication(ApplicationFactory.create()).start();
    }

    private static void initLogging() {
        LogTools.initLogManagerWith(new FileSource(message(7)));
    }

    public AgentApplication(ApplicationFactory applicationFactory) {
        Parameters.assertNotNull(applicationFactory);

        this.applicationFactory = applicationFactory;
        this.logger = Logger.getLogger(message(5));
    }

    @Override
    public void start() throws Exception {
        start(null);
    }

    @Override
    protected void actualStart() throws Exception {
        logApplicationVersion();
        logRunTimeInfo();

        long start = Timing.now();
        try {
            initShutdownHook();
            startup();
            logApplicationStarted(Timing.elapsed(start));
        } catch (Exception e) {
            logError(e);
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        agent.stop();
    }

    @Override
    protected void actualDispose() {
        logApplicationDisposed();
    }

    private void initShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(this::dispose));
    }

    private void startup() throws Exception {
        this.agent = applicationFactory.createAgent();
        initServices();
        startServices();
    }

    private void initServices() throws Exception {
        final long start = Timing.now();
        agent.initialize();
        logServicesInitializationCompleted(Timing.elapsed(start));
    }

    private void startServices() throws Exception {
        final long start = Timing.now();
        agent.start();
        logServicesStarted(Timing.elapsed(start));
    }

    private void logApplicationVersion() {
        if(logger.isLoggable(Level.INFO)){
            logger.log (Level.INFO, String.format(message(9), message(1), message(6), message(3)));
        }
    }

    private void logRunTimeInfo() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log (Level.INFO,  RuntimeInfo.runtimeInfo() );
        }
    }

    private void logApplicationStarted(long elapsed) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log (Level.INFO, String.format(message(4), elapsed) );
        }
    }

    private void logApplicationDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log (Level.INFO, message(8));
        }
    }

    private void logServicesInitializationCompleted(long elapsed) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log (Level.INFO, String.format(message(0), elapsed) );
        }
    }

    private void logServicesStarted(long elapsed) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log (Level.INFO, String.format(message(2), elapsed) );
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log (Level.WARNING, e.getMessage(), e);
        }
    }

}
