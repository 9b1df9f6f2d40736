package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.audit.StatisticsService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.StatisticsEvent;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.inet.mft.management.messages.GetStatisticsMsg;
import com.elrorio.inet.mft.management.messages.StatisticsMsg;
import com.elrorio.inet.mft.management.messages.StatisticsMsg$Assembler;
import com.elrorio.inet.Handler;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class StatisticsManager extends AbstractServiceManager implements Handler, GetStatisticsMsg.Handler {

    protected static final ManagerMsgAssembler[] assemblers = {
            new GetStatisticsMsg.Assembler(),
            new StatisticsMsg$Assembler(),
    };


    private static final String[] messages = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    public StatisticsManager(EventContext context, String serverName, DataFileFactory dataFileFactory) {
        super(context, serverName, dataFileFactory);
        bindEvents();
    }

    public synchronized void handle(ServiceStartRequest request) {

        ServiceDescriptor descriptor = request.getDescriptor();

        if(!supports(descriptor)) {
            return;
        }

        try {
            checkPermission(request, StatisticsService.class);

            request.setResponse(new StatisticsService(request.getContext()));

        } catch (PermissionException ignored) {

            request.setResponse(new PermissionDeniedResponse());

        } catch (Throwable e) {
            logger.log(Level.WARNING, messages[0], e);
            request.setResponse(new ErrorResponse(e));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent2 event) {

        Service service = event.getService();

        if (!isAuditService(service)) {
            return;
        }

        ServiceDescriptor serviceDescriptor = new StatisticsServiceDescriptor();
        event.setServiceDescriptor(serviceDescriptor);
    }

    public synchronized void handle(ServiceListRequest request) {
        denyPermission(request, StatisticsServiceDescriptor.class, StatisticsService.class);
    }

    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.bind(GetStatisticsMsg.class, this);
        registerAssemblers(session, assemblers);
    }

    public synchronized void handle(GetStatisticsMsg msg) {

        StatisticsEvent event;
        try {
            Domain context = resolveDomain(msg.getDomainName());

            event = new StatisticsEvent(context).dispatch();

            StatisticsMsg rsp = new StatisticsMsg(msg.getSender(), msg.getId(), event.getStatistics());
            rsp.send();

        } catch(DomainLookupException lookupEx) {
            sendFailure(msg.getSender(), msg.getId());

        } catch(Exception ex) {
            sendError(msg.getSender(), msg.getId(), messages[1], ex);

        } finally {
            msg.setHandled();
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ConnectionEvent3.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return StatisticsServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isAuditService(Service service) {
        return StatisticsService.class.equals(service.getClass());
    }

    // first step of decoding an embedded string
    private static char[] toXorChars(String str) {

        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x1A;
        }

        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decodeChars(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch(i % 5){
                case 0:
                    key = 0x72;
                    break;
                case 1:
                    key = 0xa;
                    break;
                case 2:
                    key = 0x26;
                    break;
                case 3:
                    key = 0xc;
                    break;
                default:
                    key = 0x1a;
                    break;
            }
            char xorChar = chars[i];
            xorChar ^= key;
            chars[i] = xorChar;
        }

        return new String(chars).intern();
    }
}
