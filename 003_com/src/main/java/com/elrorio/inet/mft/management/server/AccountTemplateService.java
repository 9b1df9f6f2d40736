/*
 * Answers management requests for account-template services and passes template edits from client
 * connections on to their domains. Service create requests are matched on the exact descriptor
 * class and permission-checked, then answered with a new DomainAccountTemplateService. Descriptor
 * requests ask that service to fill in a fresh descriptor. Each server event binds this object to
 * its domain's template-added and template-changed events, which refresh that domain's services.
 * Each session event binds the store and delete messages to the connection, and those handlers
 * fire notify or delete events on the named domain.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.AccountTemplateAddedEvent;
import com.elrorio.inet.mft.AccountTemplateAddedListener;
import com.elrorio.inet.mft.AccountTemplateChangedEvent;
import com.elrorio.inet.mft.AccountTemplateChangedListener;
import com.elrorio.inet.mft.AccountTemplateDeleteEvent;
import com.elrorio.inet.mft.AccountTemplateNotifyEvent;
import com.elrorio.inet.mft.DomainAccountTemplateService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.DeleteAccountTemplateMsg;
import com.elrorio.inet.mft.management.messages.StoreAccountTemplateMsg;
import com.elrorio.inet.mft.security.AccountTemplatePermission;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class AccountTemplateService extends AbstractServiceFactory implements KeystoreServiceContract, MessageHandler,
        StoreAccountTemplateMsg.Handler, DeleteAccountTemplateMsg.Handler,
        AccountTemplateAddedListener, AccountTemplateChangedListener {

    /**
     * Shared by every connection: handle(SessionEvent) registers these on each new session,
     * alongside the bindings for the same two message types.
     */
    protected static final ManagerMsgAssembler[] assemblers;

    /**
     * Texts looked up by index: 0 is the service type set in the constructor, 1 the warning for a
     * failed refresh, 2 the warning for a failed service creation.
     */
    private static final String[] strings = {
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars(""))
    };

    static {
        assemblers = new ManagerMsgAssembler[] {
                new StoreAccountTemplateMsg.Assembler(),
                new DeleteAccountTemplateMsg.Assembler()
        };
    }

    public AccountTemplateService(EventContext context, String serviceName, DataFileFactory dataFileFactory) {
        super(context, serviceName, dataFileFactory);
        setServiceType(strings[0]);
        // Runs after setServiceType, so the type is set before this instance is bound to
        // ServerEvent and SessionEvent.
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest request) {
        // The match is on the exact class, so a request carrying a subclass of
        // AccountTemplateServiceDescriptor is left unanswered here.
        if (!supports(request.getDescriptor())) {
            return;
        }
        try {
            // A PermissionException yields an AccessDeniedResponse instead of a service, and any
            // other failure is logged and wrapped in an ErrorResult, so a matching request gets a
            // result on every path.
            checkPermission(request, AccountTemplatePermission.class);

            // The cast holds because supports compared the exact class above.
            AccountTemplateServiceDescriptor descriptor = (AccountTemplateServiceDescriptor)request.getDescriptor();
            request.setResult(new DomainAccountTemplateService(request.getDomain(), descriptor));
        } catch (PermissionException ex) {
            request.setResult(new AccessDeniedResponse());
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[2], e);
            request.setResult(new ErrorResult(e));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest request) {
        if (!supportsService(request.getService())) {
            return;
        }
        DomainAccountTemplateService service = (DomainAccountTemplateService)request.getService();
        AccountTemplateServiceDescriptor descriptor = new AccountTemplateServiceDescriptor();
        // The service copies its own settings into the new descriptor, which then becomes the
        // answer to the request.
        service.fillDescriptor(descriptor);
        request.setDescriptor(descriptor);
    }

    public synchronized void handle(PermissionCheckEvent event) {
        handlePermissionCheck(event, AccountTemplateServiceDescriptor.class, DomainAccountTemplateService.class);
    }

    public synchronized void handle(ServerEvent event) {
        // Listeners are bound per domain as each server event arrives, so template additions and
        // changes in that domain reach onDomainUpdated and onDomainRenamed.
        Domain domain = event.getDomain();
        domain.bind(AccountTemplateAddedEvent.class, this);
        domain.bind(AccountTemplateChangedEvent.class, this);
    }

    public void onDomainUpdated(AccountTemplateAddedEvent event) {
        try {
            // Rebuilds the DomainAccountTemplateService instances of the event's domain; a failure
            // is logged and not rethrown.
            refreshServices(event.getDomain(), DomainAccountTemplateService.class);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[1], e);
        }
    }

    public void onDomainRenamed(AccountTemplateChangedEvent event) {
        try {
            // Same refresh as onDomainUpdated, run when a template in the domain changes.
            refreshServices(event.getDomain(), DomainAccountTemplateService.class);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[1], e);
        }        
    }

    public synchronized void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.bind(StoreAccountTemplateMsg.class, this);
        connection.bind(DeleteAccountTemplateMsg.class, this);
        registerAssemblers(connection, assemblers);
    }

    public void handle(StoreAccountTemplateMsg msg) {
        try {
            // An unknown domain name ends in ManagementException and a domain-not-found reply, and
            // no event is fired; the finally block marks the message handled on every path.
            Domain domain = findDomain(msg.getDomainName());
            new AccountTemplateNotifyEvent(domain, msg.getTemplate()).fire();
            sendOk(msg);
        } catch (ManagementException ex) {
            sendDomainNotFound(msg.getConnection(), msg.getId());
        } finally {
            msg.setHandled();
        }
    }

    public void handle(DeleteAccountTemplateMsg msg) {
        try {
            Domain domain = findDomain(msg.getDomainName());
            // Deletion is requested only by firing this event for the named template; the OK reply
            // is sent after fire returns.
            new AccountTemplateDeleteEvent(domain, msg.getTemplateName()).fire();
            sendOk(msg);
        } catch (ManagementException ex) {
            sendDomainNotFound(msg.getConnection(), msg.getId());
        } finally {
            msg.setHandled();
        }
    }

    protected void bindEvents() {
        // The base class's bindings are made first, then the server and session events this class
        // answers.
        super.bindEvents();
        context.bind(ServerEvent.class, this);
        context.bind(SessionEvent.class, this);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        return AccountTemplateServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supportsService(Service service) {
        return DomainAccountTemplateService.class.equals(service.getClass());
    }

    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x7d;
        return chars;
    }

    // Reverses the XOR masking applied to the string literals.
    private static String decryptString(char[] chars) {
        int length = chars.length;
        int i = 0;
        for (; length > i; i++) {
            chars[i] = (char)(chars[i] ^ (
            i % 5 == 0? 0x11:
            i % 5 == 1? 0x7c:
            i % 5 == 2? 0x36:
            i % 5 == 3? 0x43:
            i % 5 == 4? 0x7d:
            0));

        }
        return new String(chars).intern();
    }

}
