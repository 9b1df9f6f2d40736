package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.transfer.AccountsEvent;
import com.elrorio.inet.transfer.GroupsEvent;
import com.elrorio.inet.mft.subsystems.VirtualFileCollectionBuilder;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EventContextProcessor extends UnaryProcedure<EventContext> {

    private final SearchIndex collector;
    private final Logger logger;

	private static final String[] logMessages = init();

	public EventContextProcessor(SearchIndex collector) {
        Assert.notNull(collector);
        this.collector = collector;
        this.logger = Logger.getLogger(logMessages[1]);
    }

    @Override
    public void evaluate(EventContext context) {
        logStart(context.getName());
        try {
            VirtualFileCollectionBuilder collectionBuilder = new VirtualFileCollectionBuilder(context, false);

            processGroups(context, collectionBuilder);
            processAccounts(context, collectionBuilder);

	        logFinish(context.getName());
        } catch (Throwable e) {
            logFailure(e, context.getName());
        }
    }

	private void processGroups(EventContext context, VirtualFileCollectionBuilder collectionBuilder) {
        try {
            GroupsEvent event = new GroupsEvent(context);
            Algorithms.forEach(event.dispatch().getGroups(), new GroupProcessor(context.getName(), "", collector, collectionBuilder));
        } catch (Throwable e) {
            logFailure(e, context.getName());
        }
    }

	private void processAccounts(EventContext context, VirtualFileCollectionBuilder collectionBuilder) {
        try {
            AccountsEvent event = new AccountsEvent(context);
            Algorithms.forEach(event.dispatch().getAccounts(), new AccountProcessor(context.getName(), collector, collectionBuilder));
        } catch (Throwable e) {
            logFailure(e, context.getName());
        }
    }

	private void logStart(String name) {
        if (!logger.isLoggable(Level.FINE)) {
	        return;
        }
        String msg = String.format(logMessages[2], name);
        logger.log(Level.FINE, msg);
    }

	private void logFinish(String name) {
        if (!logger.isLoggable(Level.FINE)) {
	        return;
        }
        String msg = String.format(logMessages[3], name);
        logger.log(Level.FINE, msg);
    }

	private void logFailure(Throwable e, String name) {
        if (!logger.isLoggable(Level.WARNING)) {
	        return;
        }
        String msg = String.format(logMessages[0], name);
        logger.log(Level.WARNING, msg, e);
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
            array[0] ^= 60;
        }
        return array;
    }

    // reverses the XOR masking applied to the string literals
    private static String decodeString(char[] message) {
        for (int i = 0; i < message.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 60;
                    break;
            }
            message[i] ^= key;
        }
        return new String(message).intern();
    }
}
