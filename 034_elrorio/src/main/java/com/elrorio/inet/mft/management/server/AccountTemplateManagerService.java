package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.Session;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.Handler;
import com.elrorio.inet.mft.AccountTemplateService;
import com.elrorio.inet.mft.DeleteAccountTemplateCommand;
import com.elrorio.inet.mft.DomainDeletedEvent;
import com.elrorio.inet.mft.DomainDeletedHandler;
import com.elrorio.inet.mft.DomainUpdatedEvent;
import com.elrorio.inet.mft.DomainUpdatedHandler;
import com.elrorio.inet.mft.StoreAccountTemplateCommand;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.DeleteAccountTemplateMsg;
import com.elrorio.inet.mft.management.messages.StoreAccountTemplateMsg;
import com.elrorio.inet.mft.security.AccountTemplatePermission;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class AccountTemplateManagerService
        extends AbstractServiceManager
        implements DomainEventHandler, Handler, StoreAccountTemplateMsg.Handler, DeleteAccountTemplateMsg.Handler,
        DomainUpdatedHandler, DomainDeletedHandler {

    protected static final ManagerMsgAssembler[] assemblers = new ManagerMsgAssembler[]{
            new StoreAccountTemplateMsg.Assembler(), new DeleteAccountTemplateMsg.Assembler()};

    public AccountTemplateManagerService(EventContext context, String id, DataFileFactory dataFileFactory) {
        super(context, id, dataFileFactory);
        bindEvents();
     }

    public synchronized void handle(ServiceStartRequest request) {
        if (supports(request.getDescriptor())) {
            try {
                checkPermission(request, AccountTemplatePermission.class);
                AccountTemplateServiceDescriptor desc = (AccountTemplateServiceDescriptor) request.getDescriptor();
                request.setResult(new AccountTemplateService(request.getDomain(), desc));
            } catch (PermissionException e) {
                request.setResult(new PermissionDeniedResponse());
            } catch (Throwable t) {
                logger.log(Level.WARNING, strings[0], t);
                request.setResult(new ErrorResponse(t));
            }
        }
    }

    public synchronized void handle(ServiceDescriptorEvent2 event) {
        if (supportsService(event.getService())) {
            AccountTemplateService accountTemplateService = (AccountTemplateService) event.getService();
            AccountTemplateServiceDescriptor desc = new AccountTemplateServiceDescriptor();
            accountTemplateService.fillDescriptor(desc);
            event.setServiceDescriptor(desc);
        }
    }

    public synchronized void handle(ServiceListRequest request) {
        denyPermission(request, AccountTemplateServiceDescriptor.class, AccountTemplateService.class);
    }

    public synchronized void handle(DomainStartedEvent event) {
        Domain domain = event.getDomain();
        domain.bind(DomainUpdatedEvent.class, this);
        domain.bind(DomainDeletedEvent.class, this);
    }

    public void onDomainUpdated(DomainUpdatedEvent event) {
        try {
            registerService(event.getDomain(), AccountTemplateService.class);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[1], e);
        }
    }

    public void onDomainDeleted(DomainDeletedEvent event) {
        try {
            registerService(event.getDomain(), AccountTemplateService.class);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[1], e);
        }
    }

    public synchronized void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.bind(StoreAccountTemplateMsg.class, this);
        session.bind(DeleteAccountTemplateMsg.class, this);
        registerAssemblers(session, assemblers);
    }

    public void handle(StoreAccountTemplateMsg msg) {
        try {
            Domain domainContext = findDomain(msg.getDomainName());
            new StoreAccountTemplateCommand(domainContext, msg.getTemplate()).execute();
            acknowledge(msg);
        } catch (AccessDeniedException denied) {
            sendAccessDenied(msg.getConnection(), msg.getId());
        } finally {
            msg.setHandled();
        }
    }

    public void handle(DeleteAccountTemplateMsg msg) {
        try {
            Domain domainContext = findDomain(msg.getDomainName());
            new DeleteAccountTemplateCommand(domainContext, msg.getTemplateName()).execute();
            acknowledge(msg);
        } catch (AccessDeniedException denied) {
            sendAccessDenied(msg.getConnection(), msg.getId());
        } finally {
            msg.setHandled();
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(DomainStartedEvent.class, this);
        context.bind(ConnectionEvent3.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor desc) {
        return AccountTemplateServiceDescriptor.class.equals(desc.getClass());
    }

    private boolean supportsService(Service service) {
        return AccountTemplateService.class.equals(service.getClass());
    }

    private static final String[] strings = {
            xorDecode(prepareKey("")),
            xorDecode(prepareKey(""))};

    private static char[] prepareKey(String key) {
        char[] result = key.toCharArray();
        if (result.length < 2) {
            result[0] ^= 93;
        }
        return result;
    }

    // Reverses the XOR obfuscation of the string table entries.
    private static String xorDecode(final char[] eString) {
        char[] chars = eString;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 11;
                    break;
                case 1:
                    chars[i] ^= 34;
                    break;
                case 2:
                    chars[i] ^= 16;
                    break;
                case 3:
                    chars[i] ^= 98;
                    break;
                default:
                    chars[i] ^= 93;
            }
        }
        return (new String(chars)).intern();
    }

}
