package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.ListAccountsRequest;
import com.elrorio.inet.mft.ListGroupsRequest;
import com.elrorio.inet.mft.subsystems.VirtualFileResolver;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.inet.mftserver.operation.IpAccessController;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Parameters;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * {@code GroupAccountSyncTask} implements the iteration over groups and accounts and runs {@code GroupSyncTask}
 * and {@code AccountFileProcessor} to complete the content sync operation.
 *
 * @see GroupSyncTask
 * @see AccountFileProcessor
 */
public class GroupAccountSyncTask implements Callable<GroupAccountSyncTask> {

    private final IpAccessController scheduler;
    private final ContentAdapter store;
    private final DomainAuthenticator context;
    private final Logger logger;
    private Exception failure;
    private static final String[] messages;

    // Unpacks the message table from two encoded segments.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        int chunkLength = '!';
        int key = 29;
        int position = -1;
        boolean secondSegment = false;
        int[] mask = {49, 119, 28, 110, 35, 74, 101};
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ mask[index % 7];
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondSegment) {
                break;
            }
            secondSegment = true;
            packed = "";
            length = ""
                    .length();
            chunkLength = '!';
            key = 2;
            position = -1;
        }
        messages = decoded;
    }

    /**
     * Constructor that initializes {@code GroupAccountSyncTask}
     *
     * @param scheduler {@code IpAccessController} used to build the file resolver
     * @param store collection of content storing services {@code ContentAdapter}
     * @param context {@code DomainAuthenticator} providing the event context
     */
    public GroupAccountSyncTask(IpAccessController scheduler, ContentAdapter store, DomainAuthenticator context) {
        Parameters.assertNotNull(scheduler);
        this.scheduler = scheduler;
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(context);
        this.context = context;
        logger = Logger.getLogger(messages[0]);
    }

    /** 
     * Iterates through MFT Groups and then iterates through MFT Accounts. For each group and account, the method creates 
     * and runs a {@code GroupSyncTask} or an {@code AccountFileProcessor}, which perform the content sync operation.
     * When all groups and accounts are processed, the last failure, if any, is rethrown.
     */
    @Override
    public GroupAccountSyncTask call() throws Exception {
        logStart();
        try {
            VirtualFileResolver resolver = new VirtualFileResolver(scheduler, context, false);
            processGroups(resolver);
            processAccounts(resolver);
            logEnd();
            rethrowFailure();
        } catch (Exception e) {
            logWarning(e);
            throw e;
        }
        return this;
    }

    private void processGroups(VirtualFileResolver resolver) {
        try {
            for (Group group : context.getEventContext().post(new ListGroupsRequest()).groups) {
                GroupSyncTask task = new GroupSyncTask(store, context.getEventContext(), group, resolver);
                runTask(task);
            }
        } catch (Exception e) {
            failure = e;
            logWarning(e);
        }
    }

    private void processAccounts(VirtualFileResolver resolver) {
        try {
            for (Account account : context.getEventContext().post(new ListAccountsRequest()).accounts) {
                AccountFileProcessor processor = new AccountFileProcessor(store, context.getEventContext(), account, resolver);
                runTask(processor);
            }
        } catch (Exception e) {
            failure = e;
            logWarning(e);
        }
    }

    private void runTask(Callable callable) {
        try {
            callable.call();
        } catch (Exception e) {
            failure = e;
        }
    }

    private void rethrowFailure() throws Exception{
        if (failure != null) throw failure;
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, String.format(GroupAccountSyncTask.messages[3], context.getName()));
    }

    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, messages[2]);
    }

    private void logWarning(Throwable th) {
        if ((th != failure) && logger.isLoggable(Level.WARNING)) logger.log(
                Level.WARNING, messages[1], th);
    }
}
