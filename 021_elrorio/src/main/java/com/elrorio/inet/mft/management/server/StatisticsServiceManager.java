package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.audit.AuditService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainStatistics;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.inet.mft.management.messages.GetStatisticsMsg;
import com.elrorio.inet.mft.management.messages.StatisticsMsg;
import com.elrorio.inet.mft.management.messages.StatisticsMsg$Assembler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class StatisticsServiceManager extends AbstractServiceHandler implements MessageHandler, GetStatisticsMsg.Handler {

    protected static final ManagerMsgAssembler[] assemblers = {
        new GetStatisticsMsg.Assembler(),
        new StatisticsMsg$Assembler()
    };

    public StatisticsServiceManager(EventContext events, String defaultCharset, DataFileFactory fileFactory) {
        super(events, defaultCharset, fileFactory);
        bindEvents();
    }

    public synchronized void handleStart(ConfigureRequestEvent event) {
        if (!isHandled(event.getDescriptor())) { return; }

        try {
            checkPermission(event, AuditService.class);
            event.setResult(new AuditService(event.getDomain()));
        } catch (PermissionException e) {
            event.setResult(new DeniedResponse());
        } catch (Throwable t) {
            logger.log(Level.WARNING, messages[1], t);
            event.setResult(new ErrorResponse(t));
        }
    }

    public synchronized void handleGetDescriptor(DescriptorRequestEvent event) {
        if (!isAuditObject(event.getService())) { return; }

        event.setDescriptor(new StatisticsServiceDescriptor());
    }

    public synchronized void checkPermission(ServicePermissionRequest event) {
        denyIfPresent(event, StatisticsServiceDescriptor.class, AuditService.class);
    }

    // implementation of the MessageHandler

    public void handle(RequestEvent event) {
        Session request = event.getRequest();
        request.bind(GetStatisticsMsg.class, this);

        registerAssemblers(request, assemblers);
    }

    // implementation of the GetStatisticsMsg.Handler

    public synchronized void handle(GetStatisticsMsg msg) {
        try {
            Domain domain = findDomain(msg.getDomainName());
            DomainStatistics statistics = new DomainStatistics(domain);
            statistics = statistics.load();

            new StatisticsMsg(msg.getChannel(), msg.getId(), statistics.getValues()).send();
        } catch (DomainLookupException ex) {
            sendEmptyError(msg.getChannel(), msg.getId());
        } catch (Exception ex) {
            sendError(msg.getChannel(), msg.getId(), messages[0], ex);
        } finally {
            msg.setHandled();
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventContext.bind(RequestEvent.class, this);
    }

    @Override
    protected boolean isHandled(ServiceDescriptor descriptor) {
        return StatisticsServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isAuditObject(ServiceInstance instance) {
        return AuditService.class.equals(instance.getClass());
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x11;
        }
        return cs;
    }

    private static String decodeString (final char[] cs) {
        for (int i = 0, len = cs.length; i < len; ++i, len = (cs).length)
            cs[i] ^= "\u005f\u0006\u003c\u0033\u0011".charAt(i % 5);
        return new String(cs).intern();
    }

    private static final String[] messages;

    static {
        String[] ss = new String[2];
        ss[0] = "";
        ss[1] = "";
        for (int i = 0, l = ss.length; ; l = (ss).length) { if (i < l) { ss[i] = decodeString(toChars(ss[i])); } else { break; } ++i; }
        messages = ss;
    }
}
