package com.elrorio.inet.mft.subsystems.dbdriver;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.DBDriversMsg;
import com.elrorio.inet.mft.management.messages.DBDriversMsg$Assembler;
import com.elrorio.inet.mft.management.messages.GetDBDriversMsg;
import com.elrorio.inet.mft.management.messages.SetDBDriversMsg;
import com.elrorio.inet.mft.management.server.BaseManagementServer;
import com.elrorio.inet.mft.management.server.DriversEvent;
import com.elrorio.inet.mft.management.server.ServiceHandler;
import com.elrorio.inet.mft.management.server.StringArrayEvent;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.ItemEvent2;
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

public class DBDriverService extends AbstractService<EventContext> implements EventHandler2, ServiceHandler, GetDBDriversMsg.Handler, SetDBDriversMsg.Handler {

    private static final ManagerMsgAssembler[] ASSEMBLERS = {new GetDBDriversMsg.Assembler(), new DBDriversMsg$Assembler(), new SetDBDriversMsg.Assembler()};

    private static final String[] messages = {

            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars(""))
    };

    private final DataFile<Collection<String>> dataFile;
    private final Logger logger;
    private Collection<String> drivers;

    public DBDriverService(DataFile<Collection<String>> dataFile) {
        int flag = DriversFile.controlFlag;
        Assert.notNull(dataFile);

        this.dataFile = dataFile;
        this.logger = Logger.getLogger(messages[5]);

        logger.log(Level.INFO, messages[4]);
        logger.log(Level.CONFIG, messages[3] + this);
        if (AbstractEvent.controlCounter != 0) {
            flag++;
            DriversFile.controlFlag = flag;
        }
    }

    public void handle(ItemEvent2 itemEvent2) {
        Session connection = itemEvent2.getItem();

        connection.bind(GetDBDriversMsg.class, this);
        connection.bind(SetDBDriversMsg.class, this);

        BaseManagementServer.registerAssemblers(connection, ASSEMBLERS);
    }

    public void handle(StringArrayEvent stringsEvt) {
        stringsEvt.setStrings(drivers.toArray(new String[drivers.size()]));
    }

    public void handle(GetDBDriversMsg msg) {
        new DBDriversMsg(msg.getConnection(), msg.getId(), drivers.toArray(new String[drivers.size()])).send();
        msg.setHandled();
    }

    public synchronized void handle(SetDBDriversMsg msg) {
        final List<String> newDrivers = CollectionTools.list(msg.getDrivers());

        try {
            initDrivers(newDrivers, false);
            storeDrivers(newDrivers);
            drivers = newDrivers;
            new DriversEvent(context, drivers.toArray(new String[drivers.size()])).fire();
            BaseManagementServer.sendAck(msg.getConnection(), msg.getId());
        } catch (Throwable e) {
            safeStoreDrivers();
            BaseManagementServer.sendError(msg.getConnection(), msg.getId(), messages[1], e);
        } finally {
            msg.setHandled();
        }
    }

    @Override
    public String toString() {
        return messages[8] + dataFile + messages[9] + (drivers == null ? null : Arrays.asList(new Collection[]{drivers})) + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        int flag = DriversFile.controlFlag;
        drivers = restoreDrivers();
        initDrivers(drivers, true);
        logger.log(Level.INFO, messages[7]);
        logger.log(Level.CONFIG, messages[3] + this);

        attach();
        if (flag != 0) {
            int eventFlag = AbstractEvent.controlFlag;
            eventFlag++;
            AbstractEvent.controlFlag = eventFlag;
        }
    }

    @Override
    protected void actualStop() {
        detach();
        logger.log(Level.INFO, messages[10]);
    }

    @Override
    protected void actualDispose() {
        logger.log(Level.INFO, messages[11]);
    }

    private Collection<String> restoreDrivers() {
        try {
            return dataFile.read();
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[2], e);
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
            logger.log(Level.WARNING, messages[6], e);
        }
    }

    private void initDrivers(Collection<String> drivers, boolean restoring) throws ClassNotFoundException {
        int flag = DriversFile.controlFlag;
        for (String driver : drivers) {
            try {
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                logger.log(Level.WARNING, messages[0] + driver, e);
                if (!restoring) {
                    throw e;
                }
            }
            if (flag != 0) {
                break;
            }
        }
    }

    private void attach() {
        context.bind(ItemEvent2.class, this);
        context.bind(StringArrayEvent.class, this);
    }

    private void detach() {
        context.unbind(ItemEvent2.class, this);
        context.unbind(StringArrayEvent.class, this);
    }

    // Prepares an obfuscated string constant for decoding.
    private static char[] prepareChars(String obfuscated) {
        char[] chars = obfuscated.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x33;
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String xorDecode(final char[] encoded) {
        char[] decoded = encoded;
        final int key_length = 5;
        final int[] keys = new int[key_length];
        keys[0] = 0x14;
        keys[1] = 0x23;
        keys[2] = 0x2C;
        keys[3] = 0x6A;
        keys[4] = 0x33;
        int i = 0;
        final int length = decoded.length;
        while (i < length) {
            int j = i % key_length;
            decoded[i] = (char) (decoded[i] ^ keys[j]);
            i++;
        }
        return new String(decoded).intern();
    }

}
