package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.filetransfer.AccountsEvent;
import com.elrorio.inet.filetransfer.GroupsEvent;
import com.elrorio.inet.mft.subsystems.AuditLogService;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.logging.Level;

public class EventIndexer extends UnaryProcedure<EventContext> {
    final SearchingService service;
    private static final String[] messages;
    
    public EventIndexer(SearchingService service) {
        this.service = service;
    }

    @Override
    public void evaluate(EventContext eventContext) {
        this.logStart(eventContext.getName());
        try {
            AuditLogService auditLogService = new AuditLogService(eventContext, false);
            this.indexGroups(eventContext, auditLogService);
            this.indexAccountResources(eventContext, auditLogService);
            this.logDone(eventContext.getName());
        }
        catch (Throwable e) {
            this.logFailure(e, eventContext.getName());
        }
    }
    private void indexGroups(final EventContext eventContext, final AuditLogService auditLogService) {
        try {
            Algorithms.forEach(new GroupsEvent(eventContext).dispatch().getGroups(), new FolderIndexer(this.service, eventContext.getName(), "", auditLogService));
        }
        catch (Throwable t) {
            this.logFailure(t, eventContext.getName());
        }
    }

    private void indexAccountResources(final EventContext eventContext, final AuditLogService auditLogService) {
        try {
            Algorithms.forEach(new AccountsEvent(eventContext).fire().getAccounts(), new AccountResourceIndexer(this.service, eventContext.getName(), auditLogService));
        }
        catch (Throwable e) {
            this.logFailure(e, eventContext.getName());
        }
    }

    private void logStart(final String s) {
        if (this.service.logger.isLoggable(Level.FINE)) {
            this.service.logger.log(Level.FINE, String.format(EventIndexer.messages[0], s));
        }
    }

    private void logDone(final String s) {
        if (this.service.logger.isLoggable(Level.FINE)) {
            this.service.logger.log(Level.FINE, String.format(EventIndexer.messages[2], s));
        }
    }

    private void logFailure(final Throwable t, final String s) {
        if (this.service.logger.isLoggable(Level.WARNING)) {
            this.service.logger.log(Level.WARNING, String.format(EventIndexer.messages[1], s), t);
        }
    }
    static {
        (messages = new String[3])[0] = xorDecode(toXorChars(""));
        EventIndexer.messages[1] = xorDecode(toXorChars(""));
        EventIndexer.messages[2] = xorDecode(toXorChars(""));
    }
    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'O';
        }
        return chars;
    }
    // XORs each character with a key that repeats every five positions
    private static String xorDecode(final char[] chars) {
        final char[] array;
        final int length = (array = chars).length;
        for (int i = 0; i < length; ++i) {
            array[i] ^= (char)((i % 5 == 0) ? 98 : ((i % 5 == 1) ? 18 : ((i % 5 == 2) ? 26 : ((i % 5 == 3) ? 30 : 'O'))));
        }
        return new String(array).intern();
    }
}
