package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.FailoverServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.GetFailoverServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetFailoverServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SyncServerStateMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFile;

import java.io.IOException;
import java.util.logging.Level;

public class FailoverService extends AbstractManagerHandler implements ApplicationDisposedEvent.Handler, GetFailoverServiceConfigurationMsg.Handler, SetFailoverServiceConfigurationMsg.Handler, SyncServerStateMsg.Handler, MessageHandler, Destroyable {
    private static final ManagerMsgAssembler[] assemblers;
    private static final FailoverServiceConfiguration defaultConfiguration;
    private static final String[] strings;
    private final DataFile dataFile;
    private final String serverName;
    private final String instanceName;
    private FailoverServiceConfiguration configuration;
    private FailoverManager activeManager;

    public FailoverService(EventContext context, DataFile dataFile, String serverName, String instanceName) throws Exception {
        super(context);
        boolean flag = ServerState.flag;
        Assert.notNull(dataFile);
        this.dataFile = dataFile;
        this.configuration = this.loadConfiguration();
        Assert.notNull(serverName);
        this.serverName = serverName;
        Assert.notNull(instanceName);
        this.instanceName = instanceName;
        this.startManager();
        this.logger.log(Level.INFO, strings[3]);
        this.registerListeners();
        if (AbstractEvent.state != 0) {
            ServerState.flag = !flag;
        }
    }

    public synchronized void destroy() {
        this.unregisterListeners();
        this.stopManager();
    }

    public synchronized void handle(ApplicationDisposedEvent event) {
        this.destroy();
    }

    public void handle(RequestEvent event) {
        Session session = event.getRequest();
        session.bind(GetFailoverServiceConfigurationMsg.class, this);
        session.bind(SetFailoverServiceConfigurationMsg.class, this);
        session.bind(SyncServerStateMsg.class, this);
        this.registerAssemblers(session, assemblers);
    }

    public void handle(GetFailoverServiceConfigurationMsg msg) {
        (new FailoverServiceConfigurationMsg(msg.getConnection(), msg.getId(), this.configuration)).send();
        msg.setHandled();
    }

    public synchronized void handle(SetFailoverServiceConfigurationMsg msg) {
        try {
            FailoverServiceConfiguration newConfiguration = msg.getConfiguration();
            FailoverServiceConfiguration oldConfiguration = this.configuration;
            this.dataFile.write(newConfiguration);
            this.configuration = newConfiguration;
            if (!oldConfiguration.equals(newConfiguration)) {
                this.stopManager();
                if (this.configuration.isEnabled()) {
                    this.startManager();
                }
            }

            this.sendOk(msg);
        } catch (Throwable e) {
            this.logger.log(Level.WARNING, strings[5], e);
            this.sendError(msg, strings[4], e.toString());
        } finally {
            msg.setHandled();
        }

    }

    public synchronized void handle(SyncServerStateMsg msg) {
        FailoverManager syncManager = null;

        try {
            this.checkNotDuplicate(msg.getManagerConfiguration());
            syncManager = new FailoverManager(this.context, this.serverName, this.instanceName, msg.getManagerConfiguration(), msg.getSubstitution());
            syncManager.synchronize(true, false);
            syncManager.destroy();
            this.sendOk(msg);
        } catch (ServerException e) {
            this.sendError(msg, strings[0], "");
        } catch (Exception e) {
            this.logger.log(Level.WARNING, strings[2], e);
            this.sendError(msg, strings[1], e);
        } finally {
            if (syncManager != null) {
                syncManager.destroy();
            }

            msg.setHandled();
        }

    }

    private FailoverServiceConfiguration loadConfiguration() throws IOException {
        return !this.dataFile.isAvailable() ? defaultConfiguration : (FailoverServiceConfiguration) this.dataFile.read();
    }

    private void registerListeners() {
        this.context.bind(ApplicationDisposedEvent.class, this);
        this.context.bind(RequestEvent.class, this);
    }

    private void unregisterListeners() {
        this.context.unbind(ApplicationDisposedEvent.class, this);
        this.context.unbind(RequestEvent.class, this);
    }

    private void startManager() throws Exception {
        if (this.configuration.isEnabled()) {
            try {
                this.activeManager = new FailoverManager(this.context, this.serverName, this.instanceName, this.configuration.getManagerConfiguration(), this.configuration.getSubstitution());
                this.activeManager.synchronize(false, true);
                this.activeManager.start();
            } catch (Exception e) {
                this.stopManager();
                this.logger.log(Level.WARNING, strings[6], e);
                throw e;
            }
        }
    }

    private void stopManager() {
        if (this.activeManager != null) {
            this.activeManager.destroy();
            this.activeManager = null;
        }

    }

    // Rejects a sync request aimed at the manager this server is already bound to.
    private void checkNotDuplicate(ManagerConfiguration conf) throws ServerException {
        if (this.activeManager != null && this.configuration.getManagerConfiguration().isSameBinding(conf)) {
            throw new ServerException(null);
        }
    }

    static {
        strings = new String[]{decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars(""))};
        assemblers = new ManagerMsgAssembler[]{new GetFailoverServiceConfigurationMsg.Assembler(), new FailoverServiceConfigurationMsg.Assembler(), new SetFailoverServiceConfigurationMsg.Assembler(), new SyncServerStateMsg.Assembler()};
        defaultConfiguration = new FailoverServiceConfiguration(new ManagerConfiguration(decodeString(toChars("")), 10880, "", 10000L, false), null, false);
    }

    // Reverses the XOR obfuscation of string constants.
    private static String decodeString(char[] chars) {
        int offset = 0;
        int limit = chars.length;
        char[] result = chars;

        for (; limit > offset; ++offset) {
            result[offset] ^= (char) (offset % 5 == 0 ? ']' : (offset % 5 == 1 ? ':' : (offset % 5 == 2 ? 27 : (offset % 5 == 3 ? 3 : 36))));
        }

        return (new String(result)).intern();
    }

    private static char[] toChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x24;
        }

        return array;
    }
}
