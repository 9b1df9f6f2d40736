package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.AccessRulesMsg;
import com.elrorio.inet.mft.management.messages.AccessRulesMsg$Assembler;
import com.elrorio.inet.mft.management.messages.GetAccessRulesMsg;
import com.elrorio.inet.mft.management.messages.SetAccessRulesMsg;
import com.elrorio.inet.mft.security.AccessRulesQuery;
import com.elrorio.inet.mft.security.AccessRulesUpdate;
import com.elrorio.inet.mft.security.IPAccessController;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.security.IPSecurityListener;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class IPAccessService extends AbstractServiceFactory 
implements KeystoreServiceContract, IPSecurityListener, MessageHandler, 
GetAccessRulesMsg.Handler, SetAccessRulesMsg.Handler {

    protected static final ManagerMsgAssembler[] assemblers;
    
    private static final String[] strings = {
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble(""))
    };
    
    static {
        assemblers = new ManagerMsgAssembler[] {
            new GetAccessRulesMsg.Assembler(),
            new AccessRulesMsg$Assembler(),
            new SetAccessRulesMsg.Assembler()
        };
    }

    public IPAccessService(EventContext context, String id, DataFileFactory factory) {
        super(context, id, factory);
        setName(strings[1]);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest request) {
        if (!supports(request.getService())) {
            return;
        }
        try {
            checkPermission(request, IPAccessController.class);
            IPAccessServiceDescriptor descriptor = (IPAccessServiceDescriptor) request.getService();
            request.setResult(new IPAccessController(request.getContext(), descriptor.getRules()));
        } catch (PermissionException e) {
            request.setResult(new AccessDeniedResponse());
        } catch (Throwable t) {
            logger.log(Level.WARNING, strings[3], t);
            request.setResult(new ErrorResult(t));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest request) {
        if (!isAccessRuleService(request.getService())) {
            return;
        }
        IPAccessController service = (IPAccessController) request.getService();
        request.setResult(new IPAccessServiceDescriptor(service.getMaxSize()));
    }

    public synchronized void handle(PermissionCheckEvent e) {
        checkPermission(e, IPAccessServiceDescriptor.class, IPAccessController.class);
    }

    public synchronized void handle(ServerEvent sevt) {
        sevt.getServer().bind(IPBlockedEvent.class, this);
    }

    public synchronized void handle(IPBlockedEvent evt) {
        try {
            notifyChanged(evt.getDomain(), IPAccessController.class);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[2], e);
        }
    }

    public synchronized void handle(SessionEvent sevt) {
        Connection2 connection = sevt.getConnection();
        connection.bind(GetAccessRulesMsg.class, this);
        connection.bind(SetAccessRulesMsg.class, this);
        registerAssemblers(connection, assemblers);
    }

    public synchronized void handle(GetAccessRulesMsg msg) {
        try {
            Domain domain = getDomain(msg.getDomainName());
            IPAccessRule[] rules = new AccessRulesQuery(domain).execute().getRules();
            new AccessRulesMsg(msg.getConnection(), msg.getId(), rules).send();
        } catch (ManagementException e) {
            sendAccessDenied(msg.getConnection(), msg.getId());
        } catch (Exception e) {
            sendError(msg.getConnection(), msg.getId(), strings[4], e);
        } finally {
            msg.setHandled();
        }
    }
    
    public synchronized void handle(SetAccessRulesMsg msg) {
        try {
            Domain domain = getDomain(msg.getDomainName());
            new AccessRulesUpdate(domain, msg.getRules()).execute();
            notifyChanged(domain, IPAccessController.class);
            sendResponse(msg.getConnection(), msg.getId());
        } catch (ManagementException e) {
            sendAccessDenied(msg.getConnection(), msg.getId());
        } catch (Exception e) {
            sendError(msg.getConnection(), msg.getId(), strings[0], e);
        } finally {
            msg.setHandled();
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServerEvent.class, this);
        context.bind(SessionEvent.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return IPAccessServiceDescriptor.class.equals(descriptor.getClass());
    }
    
    private boolean isAccessRuleService(Service service) {
        return IPAccessController.class.equals(service.getClass());
    }

    private static char[] scramble(String source) {
        char target[] = source.toCharArray();
        if (target.length < 2) {
            target[0] ^= 77;
        }
        return target;
    }

    private static String unscramble(char[] source) {
        int c = 0;
        char target[];
        int i = (target = source).length;
        for (int k = 0; i > k; k++) {
            char ch = target[k];
            switch (k % 5) {
            case 0: // '\0'
                c = '\t';
                break;

            case 1: // '\001'
                c = 51;
                break;

            case 2: // '\002'
                c = 47;
                break;

            case 3: // '\003'
                c = 9;
                break;

            default:
                c = 77;
                break;
            }
            target[k] = (char) (ch ^ c);
        }

        return (new String(target)).intern();
    }

}
