/*
 * Serves IP access-rule management. For a configuration request with an IPAccessServiceDescriptor,
 * it builds an IPAccessService after a permission check. For a running IPAccessService, it
 * produces a matching descriptor. On each incoming session it binds the get and set access-rule
 * messages and registers their three assemblers. A get looks up the named domain and replies with
 * an AccessRulesMsg. A set dispatches the new rules, reloads the domain's service and replies with
 * success. An IPBlockedEvent from a monitored payload also reloads the service. Every public
 * handler is synchronized on this instance, so they run one at a time.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.AccessRulesMsg;
import com.elrorio.inet.mft.management.messages.AccessRulesMsg$Assembler;
import com.elrorio.inet.mft.management.messages.GetAccessRulesMsg;
import com.elrorio.inet.mft.management.messages.SetAccessRulesMsg;
import com.elrorio.inet.mft.security.AccessRulesRequest;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.security.IPAccessRulesEvent;
import com.elrorio.inet.mft.security.IPAccessService;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.security.IPBlockedEventHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class IpAccessRuleService
    extends AbstractServiceHandler
    implements DescriptorEventHandler, IPBlockedEventHandler, MessageHandler, GetAccessRulesMsg.Handler, SetAccessRulesMsg.Handler {

    /**
     * Registered on every session in handle(RequestEvent) to cover the get request, the rules
     * reply and the set request.
     */
    protected static final ManagerMsgAssembler[] assemblers = {
        new GetAccessRulesMsg.Assembler(),
        new AccessRulesMsg$Assembler(),
        new SetAccessRulesMsg.Assembler()
    };

    /**
     * Uses, by index: 0 descriptor build failure, 1 get failure, 2 set failure, 3 reload failure
     * after a blocked-IP event.
     */
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public IpAccessRuleService(EventContext events, String name, DataFileFactory files) {

        super(events, name, files);
        // Runs after the base constructor returns, so the override below sees the fields that
        // super set.
        bindEvents();

    }

    public synchronized void handleGetDescriptor(ConfigureRequestEvent ev) {

        // isHandled compares exact classes, so a subclass of IPAccessServiceDescriptor is ignored
        // here as well.
        if (!isHandled(ev.getDescriptor())) {
            return;
        }

        try {

            // Runs before the cast; a PermissionException becomes a DeniedResponse, not an error.
            checkPermission(ev, IPAccessService.class);

            IPAccessServiceDescriptor disc = (IPAccessServiceDescriptor) ev.getDescriptor();

            ev.setResult(new IPAccessService(ev.getContext(), disc.getRules()));

        }
        catch (PermissionException e) {
            ev.setResult(new DeniedResponse());
        }
        catch (Throwable e) {
            logger.log(Level.WARNING, strings[0], e);
            ev.setResult(new ErrorResponse(e));
        }

    }

    public synchronized void handleDescriptorRequest(DescriptorRequestEvent ev) {

        // An exact class match again, so subclasses of IPAccessService are left to other handlers.
        if (!isRulesService(ev.getInstance())) {
            return;
        }

        IPAccessService inst = (IPAccessService) ev.getInstance();

        ev.setDescriptor(new IPAccessServiceDescriptor(inst.getRules()));

    }

    public synchronized void checkPermission(ServicePermissionRequest ev) {
        denyIfPresent(ev, IPAccessServiceDescriptor.class, IPAccessService.class);
    }

    public synchronized void handle(MonitorRequestEvent ev) {
        // Makes this object the IPBlockedEvent handler for each monitored payload.
        ev.getPayload().bind(IPBlockedEvent.class, this);
    }

    public synchronized void handle(IPBlockedEvent ev) {

        try {
            // A reload failure is logged as a warning and not rethrown to the event's dispatcher.
            reloadService(ev.getDomain(), IPAccessService.class);
        }
        catch (Exception e) {
            logger.log(Level.WARNING, strings[3], e);
        }

    }

    public synchronized void handle(RequestEvent ev) {

        Session session = ev.getRequest();

        // The bindings are made per session, so each new connection must pass through here before
        // it can receive the access-rule messages.
        session.bind(GetAccessRulesMsg.class, this);
        session.bind(SetAccessRulesMsg.class, this);

        registerAssemblers(session, assemblers);

    }

    public synchronized void handle(GetAccessRulesMsg msg) {

        try {

            Domain domain = findDomain(msg.getDomainName());

            IPAccessRule[] rules = new AccessRulesRequest(domain).dispatch().getRules();

            // The reply reuses the request's session and id.
            new AccessRulesMsg(msg.getSession(), msg.getId(), rules).send();

        }
        catch (DomainLookupException ex) {
            // An unknown domain gets a dedicated reply rather than the generic error message.
            sendDomainNotFound(msg.getSession(), msg.getId());
        }
        catch (Exception e) {
            sendError(msg.getSession(), msg.getId(), strings[1], e);
        }
        finally {
            // Marks the message handled on every outcome, including errors and an unknown domain.
            msg.setHandled();
        }

    }

    public synchronized void handle(SetAccessRulesMsg msg) {

        try {

            Domain domain = findDomain(msg.getDomainName());

            // The rules are dispatched first and the service is reloaded afterwards; success is
            // sent only if both complete without an exception.
            new IPAccessRulesEvent(domain, msg.getRules()).dispatch();
            reloadService(domain, IPAccessService.class);

            sendSuccess(msg.getSession(), msg.getId());

        }
        catch (DomainLookupException ex) {
            sendDomainNotFound(msg.getSession(), msg.getId());
        }
        catch (Exception e) {
            sendError(msg.getSession(), msg.getId(), strings[2], e);
        }
        finally {
            msg.setHandled();
        }

    }

    @Override
    protected void bindEvents() {
        // Keeps the base bindings and then adds monitoring and session requests.
        super.bindEvents();
        context.bind(MonitorRequestEvent.class, this);
        context.bind(RequestEvent.class, this);
    }

    @Override
    protected boolean isHandled(ServiceDescriptor svc) {
        return IPAccessServiceDescriptor.class.equals(svc.getClass());
    }

    private boolean isRulesService(ServiceInstance inst) {
        return IPAccessService.class.equals(inst.getClass());
    }
    /**
     * Only arrays shorter than two chars have their first char XORed with 19; longer ones are
     * unchanged.
     */
    private static char[] decodeChars(String s) {

        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 19;
        }

        return chars;

    }

    // Reverses the XOR encoding applied to string constants.
    private static String decodeString(char[] encoded) {

        // The key cycles by position modulo 5: position 7 gives 7 % 5 = 2, so key 100, and
        // positions 4 and 9 use 19.
        for (int i = 0, length = encoded.length; i < length; i++) {

            char c = encoded[i];

            switch(i % 5) {
                case 0: c ^= 101; break;
                case 1: c ^= 49; break;
                case 2: c ^= 100; break;
                case 3: c ^= 35; break;
                default: c ^= 19; break;
            }

            encoded[i] = c;

        }

        return new String(encoded).intern();

    }

}
