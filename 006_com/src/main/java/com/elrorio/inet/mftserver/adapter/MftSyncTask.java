package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.AccountListEvent;
import com.elrorio.inet.mft.GroupEventHandler;
import com.elrorio.inet.mft.subsystems.DefaultResourceResolver;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.HostRestorer;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MftSyncTask implements Callable<MftSyncTask> {

    private final HostRestorer operationContext;
    private final SyncStore store;
    private final DomainService server;
    private final Logger logger;
    private Exception failure;

    private static final String[] messages;

    // Decodes the class's string table, which is stored in two packed parts.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '!';
        int offset = -1;
        int key = 25;
        boolean lastPart = false;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + partLength), key);
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '(';
            offset = -1;
            key = 60;
            lastPart = true;
        }
        messages = decoded;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public MftSyncTask(HostRestorer operationContext, SyncStore store, DomainService server) {
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(server);
        this.server = server;
        this.logger = Logger.getLogger(messages[0]);
    }
    @Override
    public MftSyncTask call() throws Exception {
        logStart();
        try {
            DefaultResourceResolver subsystem = new DefaultResourceResolver(operationContext.resourceContext, server, false);
            syncGroups(subsystem);
            syncAccounts(subsystem);
            logEnd();
            rethrowFailure();
        } catch (Exception e) {
            logFailure(e);
            throw e;
        }
        return this;
    }
    private void syncGroups(DefaultResourceResolver subsystem) {
        try {
            Group[] groups = server.getEventContext()
                .post(new GroupEventHandler())
                .groups;
            for(Group group:groups) {
                EventContext eventContext = server.getEventContext();
                GroupResourceSyncTask task = new GroupResourceSyncTask(store, eventContext, group, subsystem);
                runTask(task);
            }
        } catch (Exception e) {
            failure = e;
            logFailure(e);
        }
    }
    private void syncAccounts(DefaultResourceResolver subsystem) {
        try {
            Account[] accounts = server.getEventContext()
                .post(new AccountListEvent())
                .accounts;
            for(Account account:accounts) {
                EventContext eventContext = server.getEventContext();
                AccountResourceSyncTask task = new AccountResourceSyncTask(store, eventContext, account, subsystem);
                runTask(task);
            }
        } catch (Exception e) {
            failure = e;
            logFailure(e);
        }
    }
    private void runTask(Callable task) {
        try {
            task.call();
        } catch (Exception e) {
            failure = e;
        }
    }
    private void rethrowFailure() throws Exception {
        if (failure != null) {
            throw failure;
        }
    }
    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[2], server.getDomainName()));
        }
    }
    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[3]);
        }
    }
    private void logFailure(Throwable failure) {
        if (failure != this.failure) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, messages[1], failure);
            }
        }
    }
}
