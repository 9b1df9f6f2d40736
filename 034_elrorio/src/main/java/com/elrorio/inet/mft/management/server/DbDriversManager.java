/*
 * Keeps a list of database driver class names, stored one per line in a DataSource, loads those
 * classes and serves the list to management clients and other components. The constructor reads
 * and loads the stored list, then binds for connection events and DbDriversRequest. Each new
 * session is then bound for get and set messages and given the message assemblers. A set message
 * loads the new classes strictly, writes them, replaces the drivers field and raises
 * DbDriversChangedEvent. A class that fails to load therefore leaves both the stored file and the
 * in-memory list unchanged.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.Handler;
import com.elrorio.inet.Session;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.DBDriversMsg;
import com.elrorio.inet.mft.management.messages.DBDriversMsg$Assembler;
import com.elrorio.inet.mft.management.messages.GetDBDriversMsg;
import com.elrorio.inet.mft.management.messages.SetDBDriversMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataSource;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.logging.Level;

public class DbDriversManager extends AbstractServerComponent implements Handler, ServiceEventHandler5, GetDBDriversMsg.Handler, SetDBDriversMsg.Handler {
    /**
     * Used for both reading and writing, so the stored list is decoded with the same charset it
     * was written in.
     */
    private static final String charsetName;
    /**
     * Assemblers for the get, reply and set messages, registered on every new session.
     */
    private static final ManagerMsgAssembler[] assemblers;
    /**
     * Index 0 is logged when a driver class fails to load, 1 is the error reply to a failed set, 2
     * is logged at startup, and 3 is logged when the stored list cannot be read.
     */
    private static final String[] messages;

    private final DataSource dataSource;

    /**
     * Never null after construction, because a failed read falls back to an empty array.
     */
    private String[] drivers;

    public DbDriversManager(EventContext e, DataSource dataSource) {
        super(e);
        Assert.notNull(dataSource);
        this.dataSource = dataSource;
        // Loading runs with ignoreErrors true, so a missing class only logs a warning here; what
        // reaches the catch is a failure to read the stored list.
        try {
            this.drivers = this.readDrivers();
            this.loadDriverClasses(this.drivers, true);
        }
        catch (Exception e1) {
            this.componentLogger.log(Level.WARNING, messages[3], e1);
            this.drivers = new String[0];
        }
        this.componentLogger.log(Level.INFO, messages[2]);
        // Bindings are made only after drivers is set, so the first request already sees the
        // loaded list.
        this.eventContext.bind(ConnectionEvent3.class, this);
        this.eventContext.bind(DbDriversRequest.class, this);
    }

    public void handle(ConnectionEvent3 e) {
        Session session = e.getSession();
        session.bind(GetDBDriversMsg.class, this);
        session.bind(SetDBDriversMsg.class, this);
        // Registering the assemblers lets this session's connection encode and decode the get,
        // reply and set messages.
        this.registerAssemblers(session, assemblers);
    }

    public void process(DbDriversRequest e) {
        e.setDrivers(this.drivers);
    }

    public void handle(GetDBDriversMsg e) {
        // The reply carries the request id so the client can match it to its get message.
        new DBDriversMsg(e.getConnection(), e.getId(), this.drivers).send();
        e.setHandled();
    }

    /**
     * Synchronized so two set messages cannot interleave their load, write and assignment steps.
     */
    public synchronized void handle(SetDBDriversMsg e) {
        String[] drivers = e.getDrivers();
        try {
            // Strict loading comes first, so an unloadable class throws before the file is
            // overwritten; writing comes before the assignment, so a failed write leaves memory
            // unchanged.
            this.loadDriverClasses(drivers, false);
            this.writeDrivers(drivers);
            this.drivers = drivers;
            new DbDriversChangedEvent(this.eventContext, this.drivers).raise();
            this.sendSuccess(e.getConnection(), e.getId());
        }
        catch (Throwable u) {
            // Any Throwable, including ClassNotFoundException and IOException, becomes an error
            // reply rather than escaping the handler.
            this.sendError(e.getConnection(), e.getId(), messages[1], u);
            return;
        }
        finally {
            // Runs on both the success path and the early return, so the message is always marked
            // handled.
            e.setHandled();
        }
    }

    /**
     * Entries are separated by line breaks with no trailing one; for example, ["a.Driver",
     * "b.Driver"] writes a.Driver, a line separator, then b.Driver, and an empty array writes no
     * characters.
     */
    private void writeDrivers(String[] drivers) throws IOException {
        boolean debug = ServerFlags.debug;
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(this.dataSource.getOutputStream(), charsetName));
        try {
            int i = 0;
            while (i < drivers.length) {
                if (i > 0) {
                    writer.newLine();
                }
                writer.write(drivers[i]);
                ++i;
                // With ServerFlags.debug set, only the first entry is written.
                if (debug) {
                    break;
                }
            }
            return;
        }
        finally {
            // The writer is closed on every path, including when a write throws.
            IOTools.close(writer);
        }
    }

    /**
     * Each line read becomes one entry, blank lines included; content of a, newline, b yields
     * ["a", "b"].
     */
    private String[] readDrivers() throws IOException {
        boolean debug = ServerFlags.debug;
        BufferedReader reader = new BufferedReader(new InputStreamReader(this.dataSource.getInputStream(), charsetName));
        ArrayList drivers = new ArrayList();
        try {
            String driver;
            while ((driver = reader.readLine()) != null) {
                drivers.add(driver);
                if (debug) {
                    break;
                }
            }
            // An empty stream yields a zero-length array, not null.
            String[] result = (String[])drivers.toArray(new String[drivers.size()]);
            return result;
        }
        finally {
            IOTools.close(reader);
        }
    }

    /**
     * Class.forName loads and initializes each named class, running its static initializer. With
     * ignoreErrors true, each failure is logged and skipped. With false, the first failure is
     * logged and rethrown, and the entries after it are not tried.
     */
    private void loadDriverClasses(String[] drivers, boolean ignoreErrors) throws ClassNotFoundException {
        boolean debug = ServerFlags.debug;
        int i = 0;
        while (i < drivers.length) {
            try {
                Class.forName(drivers[i]);
            }
            catch (ClassNotFoundException e) {
                this.componentLogger.log(Level.WARNING, messages[0], e);
                if (!ignoreErrors) {
                    throw e;
                }
            }
            ++i;
            if (debug) {
                break;
            }
        }
    }

    private static char[] toKeyedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    // Decodes the obfuscated string constants with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[4];
        charsetName = DbDriversManager.decodeString(DbDriversManager.toKeyedChars(""));
        strings[0] = DbDriversManager.decodeString(DbDriversManager.toKeyedChars(""));
        strings[1] = DbDriversManager.decodeString(DbDriversManager.toKeyedChars(""));
        strings[2] = DbDriversManager.decodeString(DbDriversManager.toKeyedChars(""));
        strings[3] = DbDriversManager.decodeString(DbDriversManager.toKeyedChars(""));
        messages = strings;
        // The order here is the order in which they are registered on each session.
        assemblers = new ManagerMsgAssembler[]{new GetDBDriversMsg.Assembler(), new DBDriversMsg$Assembler(), new SetDBDriversMsg.Assembler()};
    }
}
