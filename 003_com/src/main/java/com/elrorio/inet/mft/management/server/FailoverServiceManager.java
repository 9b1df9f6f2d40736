/*
 * Keeps a failover configuration in a data file and runs one ManagerService from it while failover
 * is enabled. actualStart loads the settings, or a shared default when the file may not be read,
 * binds to session events and starts failover if enabled; actualStop and shutdown unbind and
 * dispose the running service. Each session gets get, set and sync message bindings. A set message
 * writes the new settings first, then stops, restarts or adjusts the running service. A sync
 * message builds a throwaway service to try the sent settings, refusing one that matches the
 * running binding.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.FailoverServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.GetFailoverServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetFailoverServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SyncServerStateMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.DataFile;

import java.io.IOException;
import java.util.logging.Level;

public class FailoverServiceManager extends MessageUtils implements MessageHandler, GetFailoverServiceConfigurationMsg.Handler,
        SetFailoverServiceConfigurationMsg.Handler, SyncServerStateMsg.Handler {

    private static final ManagerMsgAssembler[] assemblers;
    /**
     * Returned by loadConfiguration when the data file may not be read; it is one static instance
     * shared by all managers.
     */
    private static final FailoverServiceConfiguration defaultConfiguration;
    
    private final String serviceName;

    /**
     * Null until actualStart loads it; a set message replaces it only after the new value is
     * written to dataFile.
     */
    private FailoverServiceConfiguration configuration;
    /**
     * Non-null only while failover runs: startFailover sets it, stopFailover disposes and clears
     * it.
     */
    private ManagerService activeService;
    private final DataFile<FailoverServiceConfiguration> dataFile;
    private final String baseName;    

    /**
     * Log prefixes, error codes and toString labels, looked up by index in the methods below.
     */
    private static final String[] strings = {
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars(""))
    };

    static {
        assemblers = new ManagerMsgAssembler[] {
                new GetFailoverServiceConfigurationMsg.Assembler(),
                new FailoverServiceConfigurationMsg.Assembler(),
                new SetFailoverServiceConfigurationMsg.Assembler(),
                new SyncServerStateMsg.Assembler()
        };

        defaultConfiguration = new FailoverServiceConfiguration(
                new ManagerConfiguration(decryptString(stringToChars("")),
                                         10880,
                                         "", 10000L, false),
                null, false, false);
    }

    public FailoverServiceManager(EventContext context, DataFile<FailoverServiceConfiguration> dataFile, String baseName, String serviceName) throws Exception {
        super(context);
        // Each argument is checked for null before it is stored, so a bad call fails at
        // construction.
        Assert.notNull(dataFile);
        this.dataFile = dataFile;
        Assert.notNull(baseName);
        this.baseName = baseName;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        // The CONFIG line calls toString, which at this point shows configuration and
        // activeService as null.
        logCreated();
    }

    public synchronized void shutdown() {
        // Unbinding comes before disposal, so new sessions get no message bindings while failover
        // is torn down.
        unregisterHandler();
        stopFailover();
    }

    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.bind(GetFailoverServiceConfigurationMsg.class, this);
        connection.bind(SetFailoverServiceConfigurationMsg.class, this);
        connection.bind(SyncServerStateMsg.class, this);
        registerAssemblers(connection, assemblers);
    }

    public void handle(GetFailoverServiceConfigurationMsg msg) {
        // Replies with whatever configuration holds now; this method is not synchronized, so it
        // does not wait for a set or sync in progress.
        new FailoverServiceConfigurationMsg(msg.getConnection(), msg.getId(), configuration).send();
        msg.setHandled();
    }

    public synchronized void handle(SetFailoverServiceConfigurationMsg msg) {
        try {
            FailoverServiceConfiguration updated = msg.getConfiguration();
            FailoverServiceConfiguration previous = configuration;
            // The file is written before the field changes, so a failed write leaves the stored
            // and in-memory settings as they were, and the client gets an error.
            dataFile.write(updated);
            configuration = updated;
            // Tried in order: disabled stops failover; any difference by equals restarts it; when
            // equals finds none, only a flip of force-start is pushed to the running service.
            if (!updated.isEnabled()) {
                stopFailover();
            } else if (!previous.equals(updated)) {
                restartFailover();
            } else if (!previous.isForceStart() && updated.isForceStart()) {
                activeService.setForceStart(true);
            } else if (previous.isForceStart() && !updated.isForceStart()) {
                activeService.setForceStart(false);
            }
            sendOk(msg);
        } catch (Exception e) {
            logWarning(e);
            sendError(msg, strings[9], e.toString());
        } finally {
            msg.setHandled();
        }
    }

    public synchronized void handle(SyncServerStateMsg msg) {
        ManagerService service = null;
        try {
            // A binding that matches the running service is refused with an error reply before any
            // service is built.
            ensureNotDuplicate(msg.getManagerConfiguration());
            // Initialized with false as the second flag and never activated, and the finally block
            // disposes it even after success, so it lasts only for this message.
            service = new ManagerService(context, baseName, serviceName, msg.getManagerConfiguration(), msg.getSubstitution());
            service.initialize(msg.isForceStart(), false);
            sendOk(msg);
        } catch (DuplicateServiceException ex) {
            sendError(msg, strings[17], "");
        } catch (Exception e) {
            logError(e);
            sendException(msg, strings[16], e);
        } finally {
            IOTools.dispose(service);
            msg.setHandled();
        }
    }

    public String toString() {
        return strings[12] + dataFile +
                strings[10] + baseName + '\'' +
                strings[14] + strings[15] + configuration +
                strings[13] + activeService +
                strings[11] + super.toString();
    }

    protected void actualStart() throws Exception {
        // Settings are loaded before the session handler is bound, so later message handlers find
        // a loaded configuration.
        configuration = loadConfiguration();
        logConfiguration();
        logStarting();
        registerHandler();

        if (configuration.isEnabled()) {
            startFailover();
        }
    }

    protected void actualStop() {
        unregisterHandler();
        stopFailover();
        logStopping();
    }

    protected void actualDispose() {
        logDisposing();
    }

    private FailoverServiceConfiguration loadConfiguration() throws IOException {
        // Nothing is written back when the default is used.
        if (!dataFile.readAllowed()) {
            logDefaultUsed();
            return defaultConfiguration; 
        }
        return dataFile.read();
    }

    private void registerHandler() {
        context.bind(SessionEvent.class, this);
    }

    private void unregisterHandler() {
        context.unbind(SessionEvent.class, this);
    }

    private void startFailover() throws Exception {
        try {
            // Built from the current configuration, initialized with its force-start flag and
            // true, then activated.
            activeService = new ManagerService(context, baseName, serviceName, configuration.getManagerConfiguration(), configuration.getSubstitution());
            activeService.initialize(configuration.isForceStart(), true);
            activeService.activate();
        }
        catch (Exception e) {
            // On failure the partial service is disposed, failover is marked disabled and saved,
            // so the next actualStart loads it disabled and does not retry; the exception is not
            // rethrown.
            stopFailover();
            logError(e);
            configuration.setEnabled(false);
            saveConfiguration();
        }
    }

    private void stopFailover() {
        IOTools.dispose(activeService);
        // Clearing the field matters: ensureNotDuplicate reads it to tell whether failover is
        // running.
        activeService = null;
    }

    private void restartFailover() throws Exception {
        // The old service is disposed before the new one is created.
        stopFailover();
        startFailover();
    }

    private void saveConfiguration() {
        try {
            // A write failure is only logged; the in-memory configuration keeps its value.
            dataFile.write(configuration);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private void ensureNotDuplicate(ManagerConfiguration configuration) throws DuplicateServiceException {
        // With no running service nothing counts as a duplicate; otherwise the bindings of the
        // running and requested configurations are compared.
        if (activeService != null && this.configuration.getManagerConfiguration().isSameBinding(configuration)) {
            throw new DuplicateServiceException(null);
        }
    }

    private void logCreated() {
        // Each log helper checks the level first, so toString and string concatenation run only
        // when the line is logged.
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[8]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[7] + this);
        }
    }

    private void logConfiguration() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[1] + configuration);
        }
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[6], e);
        }
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[5]);
        }
    }

    private void logDisposing() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logDefaultUsed() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[2]);
        }
    }

    private void logWarning(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], e);
        }
    }

    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x5b;
        return chars;
    }

    // Reverses the XOR masking applied to the string literals.
    private static String decryptString(char[] chars) {
        int length = chars.length;
        int i = 0;
        for (; length > i; i++) {
            chars[i] = (char)(chars[i] ^ (
            i % 5 == 0? 0x37:
            i % 5 == 1? 0x3c:
            i % 5 == 2? 0x38:
            i % 5 == 3? 0x48:
            i % 5 == 4? 0x5b:
            0));

        }
        return new String(chars).intern();
    }
}
