package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.AccountDispatcher;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupProcessor extends UnaryProcedure<Group> {

    private final String name;
    private final String host;
    private final SearchIndex collector;
    private final AccountDispatcher subsystem;
    private final Logger logger;

	private static final String[] logMessages = init();

	public GroupProcessor(String name, String host, SearchIndex collector, AccountDispatcher subsystem) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(host);
        this.host = host;

        Assert.notNull(collector);
        this.collector = collector;
        Assert.notNull(subsystem);
        this.subsystem = subsystem;

        logger = Logger.getLogger(logMessages[0]);
    }

    @Override
    public void evaluate(Group group) {
        logStart(group.getName());
        try {
            VirtualFileSystem fileSystem = ResourceCollector.createGroupFileSystem(group, name, host, group.getName(), subsystem);
            Collection<VirtualFile> files = ResourceCollector.listFiles(fileSystem);
            FileCopyQuery query = new FileCopyQuery(name, group.getName());
            collector.addAll(query, files);
            logFinish(group.getName());
        } catch (Throwable e) {
           logFailure(e, group.getName());
        }
    }

	private void logStart(String groupName) {
        if (logger.isLoggable(Level.FINE)) {
            String str = String.format(logMessages[3], groupName, name);
            logger.log(Level.FINE, str);
        }
    }

	private void logFinish(String groupName) {
        if (logger.isLoggable(Level.FINE)) {
            String str = String.format(logMessages[2], groupName, name);
            logger.log(Level.FINE, str);
        }
    }

	private void logFailure(Throwable t, String groupName) {
        if (logger.isLoggable(Level.WARNING)) {
            String str = String.format(logMessages[1], groupName, name);
            logger.log(Level.WARNING, str, t);
        }
    }

	private static String[] init() {
        String[] values = new String[4];
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        values[3] = decodeString(decodeChars(""));
        return values;
    }

    private static char[] decodeChars(String value) {
        char[] array = value.toCharArray();
        if (array.length < 2) {
            array[0] ^= 100;
        }
        return array;
    }

    // reverses the XOR masking applied to the string literals
    private static String decodeString(char[] message) {
        for (int i = 0; i < message.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 100;
                    break;
            }
            message[i] ^= key;
        }
        return new String(message).intern();
    }
}
