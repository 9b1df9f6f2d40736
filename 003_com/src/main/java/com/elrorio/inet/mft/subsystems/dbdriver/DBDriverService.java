package com.elrorio.inet.mft.subsystems.dbdriver;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.DBDriversMsg;
import com.elrorio.inet.mft.management.messages.GetDBDriversMsg;
import com.elrorio.inet.mft.management.messages.SetDBDriversMsg;
import com.elrorio.inet.mft.management.server.DBDriversChangedEvent;
import com.elrorio.inet.mft.management.server.MessageUtils;
import com.elrorio.inet.mft.management.server.ServiceEvent;
import com.elrorio.inet.mft.management.server.ServiceEventHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBDriverService
extends AbstractService<EventContext>
implements MessageHandler, ServiceEventHandler, GetDBDriversMsg.Handler, SetDBDriversMsg.Handler {

    private static final ManagerMsgAssembler[] ASSEMBLERS = {
        new GetDBDriversMsg.Assembler(),
        new DBDriversMsg.Assembler(),
        new SetDBDriversMsg.Assembler()
    };

    private final DataFile<Collection<String>> dataFile;
    private final Logger logger;

    private Collection<String> drivers;

    public DBDriverService(DataFile<Collection<String>> dataFile) {
        int guard = DriversFile.guard;
        Assert.notNull(dataFile);
        this.dataFile = dataFile;
        this.logger = Logger.getLogger(messages[9]);

        logger.log(Level.INFO, messages[8]);
        logger.log(Level.CONFIG, messages[0] + this);
        if (AbstractEvent.guard) {
            guard++;
            DriversFile.guard = guard;
        }
    }

    public void handle(SessionEvent event) {
        Connection2 c = event.getConnection();
        c.bind(GetDBDriversMsg.class, this);
        c.bind(SetDBDriversMsg.class, this);
        MessageUtils.registerAssemblers(c, ASSEMBLERS);
    }

    public void handle(ServiceEvent event) {
        event.setDrivers(drivers.toArray(new String[drivers.size()]));
    }


    public void handle(GetDBDriversMsg msg) {
        new DBDriversMsg(
            msg.getConnection(),
            msg.getId(),
            drivers.toArray(new String[drivers.size()])
        ).send();
        msg.setHandled();
    }

    public synchronized void handle(SetDBDriversMsg msg) {
        List<String> newDrivers = CollectionTools.list(msg.getDrivers());
        try {
            initDrivers(newDrivers, false);
            storeDrivers(newDrivers);
            drivers = newDrivers;
            new DBDriversChangedEvent(context, drivers.toArray(new String[drivers.size()])).fire();
            MessageUtils.sendSuccess(msg.getConnection(), msg.getId());
        } catch (Throwable e) {
            safeStoreDrivers();
            MessageUtils.sendError(msg.getConnection(), msg.getId(), messages[5], e);
        } finally {
            msg.setHandled();
        }
    }

    @Override
    public String toString() {
        return messages[3] + dataFile + messages[4] + (drivers == null ? null : Arrays.asList(drivers)) + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        int guard = DriversFile.guard;
        drivers = restoreDrivers();
        initDrivers(drivers, true);

        logger.log(Level.INFO, messages[1]);
        logger.log(Level.CONFIG, messages[0] + this);
        attach();
        if (guard != 0) {
            AbstractEvent.guard = !AbstractEvent.guard;
        }
    }

    @Override
    protected void actualStop() {
        detach();
        logger.log(Level.INFO, messages[11]);
    }

    @Override
    protected void actualDispose() {
        logger.log(Level.INFO, messages[2]);
    }

    private Collection<String> restoreDrivers() {
        try {
            return dataFile.read();
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[10], e);
            return CollectionTools.newLinkedList();
        }
    }

    private void storeDrivers(Collection<String> drivers) throws Exception {
        dataFile.write(drivers);
    }

    private void safeStoreDrivers() {
        try {
            storeDrivers(drivers);
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[7], e);
        }
    }

    private void initDrivers(Collection<String> drivers, boolean ignoreErrors) throws ClassNotFoundException {
        int guard = DriversFile.guard;
        for (String driver : drivers) {
            try {
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                logger.log(Level.WARNING, messages[6] + driver, e);
                if (!ignoreErrors) {
                    throw e;
                }
            }
            if (guard != 0) {
                break;
            }
        }
    }

    private void attach() {
        context.bind(SessionEvent.class, this);
        context.bind(ServiceEvent.class, this);
    }

    private void detach() {
        context.unbind(SessionEvent.class, this);
        context.unbind(ServiceEvent.class, this);
    }


    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String chars) {
        char[] result = chars.toCharArray();
        if (result.length < 2) result[0] ^= 44;
        return result;
    }

    // XOR-decodes a string constant with a repeating five-value key.
    private static String decodeString(char[] chars) {
        for (int x = 0, y = chars.length; x < y; x++) {
            chars[x] ^= (((x % 5) == 0 ? 27 :
                          (x % 5) == 1 ? 31 :
                          (x % 5) == 2 ? 6 :
                          (x % 5) == 3 ? 37 : 44));
        }
        final String s = new String(chars);
        return s.intern();
    }

}
