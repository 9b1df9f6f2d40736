/*
 * Indexes one event context for search in two passes: first the groups returned by a GroupEvent
 * dispatch, then the accounts returned by an AccountListEvent dispatch. Both passes share one
 * AuditLogService built for the context and the SearchingService given at construction. That
 * service's logger records start, end and failure messages formatted with the context name. Each
 * pass catches its own Throwable, so a failure in the group pass is logged and the account pass
 * still runs.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.managedtransfer.AccountListEvent;
import com.elrorio.inet.managedtransfer.GroupEvent;
import com.elrorio.inet.mft.subsystems.AuditLogService;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.logging.Level;

public class SearchContextIndexer extends UnaryProcedure<EventContext> {

    final SearchingService service;

    /**
     * Format strings used by logEnd (index 0), logFailure (index 1) and logStart (index 2), each
     * formatted with the context name; they are built once at class load by prepare and then
     * decode.
     */
    private static final String[] messages = new String[]{decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public SearchContextIndexer(SearchingService service) {
        this.service = service;
    }

    @Override
    public void evaluate(EventContext eventContext) {
        logStart(eventContext.getName());
        try {
            AuditLogService domainWrapper = new AuditLogService(eventContext, false);
            indexResources(eventContext, domainWrapper);
            indexAccounts(eventContext, domainWrapper);
            // Reached even when either pass failed, since both passes swallow their errors; the
            // outer catch covers the construction of the AuditLogService and the logging calls.
            logEnd(eventContext.getName());
        } catch (Throwable e) {
            logFailure(e, eventContext.getName());
        }
    }

    private void indexResources(EventContext eventContext, AuditLogService domainWrapper) {
        try {
            GroupEvent es = new GroupEvent(eventContext);
            // A single task instance is created and applied to every group in turn.
            Algorithms.forEach(es.dispatch().getGroups(), new GroupIndexTask(service, eventContext.getName(),
                    "",
                    domainWrapper));
        } catch (Throwable e) {
            logFailure(e, eventContext.getName());
        }
    }

    private void indexAccounts(EventContext eventContext, AuditLogService domainWrapper) {
        try {
            AccountListEvent es = new AccountListEvent(eventContext);
            Algorithms.forEach(es.dispatch().getAccounts(), new AccountResourceIndexer(service, eventContext.getName(),
                    domainWrapper));
        } catch (Throwable e) {
            logFailure(e, eventContext.getName());
        }
    }

    private void logStart(String contextName) {
        // The level check skips String.format when FINE logging is disabled.
        if (service.logger.isLoggable(Level.FINE)) {
            service.logger.log(Level.FINE, String.format(messages[2], contextName));
        }
    }

    private void logEnd(String contextName) {
        if (service.logger.isLoggable(Level.FINE)) {
            service.logger.log(Level.FINE, String.format(messages[0], contextName));
        }
    }

    private void logFailure(Throwable e, String contextName) {
        if (service.logger.isLoggable(Level.WARNING)) {
            service.logger.log(Level.WARNING, String.format(messages[1], contextName), e);
        }
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles by position with period five; for example, index 7 gives 7 % 5 = 2,
            // so that character is XORed with 13.
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

}
