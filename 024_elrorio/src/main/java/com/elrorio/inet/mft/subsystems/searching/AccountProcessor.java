package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.AccountDispatcher;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountProcessor extends UnaryProcedure<Account> {

    private final String name;
    private final SearchIndex collector;
    private final AccountDispatcher subsystem;
    private final Logger logger;

	private static final String[] logMessages = init();

	public AccountProcessor(String name, SearchIndex collector, AccountDispatcher subsystem) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(collector);
        this.collector = collector;
        Assert.notNull(subsystem);
        this.subsystem = subsystem;
        this.logger = Logger.getLogger(logMessages[1]);
    }

    @Override
    public void evaluate(Account entity) {
        logStart(entity.getLogin());
        try {
            VirtualFileDescriptor[] resources = entity.getResources();
            if (resources.length == 0) {
            	logEmpty(entity.getLogin());
                return;
            }

            VirtualFileSystem fileSystem = ResourceCollector.createFileSystem(resources, name, entity.getLogin(), entity.getGroupName(), subsystem);
            Collection<VirtualFile> files = ResourceCollector.listFiles(fileSystem);
            FilePairQuery query = new FilePairQuery(name, entity.getLogin());
	        collector.addAll(query, files);
	        logFinish(entity.getLogin());
        } catch (Throwable e) {
	        logFailure(e, entity.getLogin());
        }
    }

	private void logStart(String login) {
        if (!logger.isLoggable(Level.FINE)) {
	        return;
        }
        String msg = String.format(logMessages[0], login, name);
        logger.log(Level.FINE, msg);
    }

	private void logFinish(String login) {
        if (!logger.isLoggable(Level.FINE)) {
	        return;
        }
        String msg = String.format(logMessages[4], login, name);
        logger.log(Level.FINE, msg);
    }

    private void logEmpty(String login) {
        if (!logger.isLoggable(Level.FINE)) {
	        return;
        }
        String msg = String.format(logMessages[3], login, name);
        logger.log(Level.FINE, msg);
    }

	private void logFailure(Throwable e, String login) {
        if (!logger.isLoggable(Level.WARNING)) {
	        return;
        }
        String msg = String.format(logMessages[2], login, name);
        logger.log(Level.WARNING, msg, e);
    }

	private static String[] init() {
        String[] values = new String[5];
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        values[3] = decodeString(decodeChars(""));
        values[4] = decodeString(decodeChars(""));
        return values;
    }

    private static char[] decodeChars(String value) {
        char[] array = value.toCharArray();
        if (array.length < 2) {
            array[0] ^= 99;
        }
        return array;
    }

    // reverses the XOR masking applied to the string literals
    private static String decodeString(char[] message) {
        for (int i = 0; i < message.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 99;
                    break;
            }
            message[i] ^= key;
        }
        return new String(message).intern();
    }
}
