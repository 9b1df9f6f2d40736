package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.Session;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.Handler;
import com.elrorio.inet.mft.audit.reporting.DeleteReportCommand;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedHandler;
import com.elrorio.inet.mft.audit.reporting.ReportRepository;
import com.elrorio.inet.mft.audit.reporting.ReportService;
import com.elrorio.inet.mft.audit.reporting.StoreReportCommand;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.DeleteReportMsg;
import com.elrorio.inet.mft.management.messages.GetReportsMsg;
import com.elrorio.inet.mft.management.messages.ReportsMsg;
import com.elrorio.inet.mft.management.messages.StoreReportMsg;
import com.elrorio.inet.mft.management.messages.StoreReportMsg$Assembler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class ReportManagerService
        extends AbstractServiceManager
        implements DomainEventHandler, ReportCompletedHandler, Handler, GetReportsMsg.Handler,
        StoreReportMsg.Handler, DeleteReportMsg.Handler {

    protected static final ManagerMsgAssembler[] assemblers = new ManagerMsgAssembler[]{
            new GetReportsMsg.Assembler(),
            new ReportsMsg.Assembler(),
            new StoreReportMsg$Assembler(),
            new DeleteReportMsg.Assembler()};

    public ReportManagerService(EventContext context, String id, DataFileFactory dataFileFactory) {
        super(context, id, dataFileFactory);
        bindEvents();
    }

    public synchronized void handle(ServiceStartRequest request) {
        if (supports(request.getDescriptor())) {
            try {
                checkPermission(request, ReportService.class);
                ReportServiceDescriptor desc = (ReportServiceDescriptor) request.getDescriptor();
                request.setResult(new ReportService(request.getDomain(), desc));
            } catch (PermissionException e) {
                request.setResult(new PermissionDeniedResponse());
            } catch (Throwable t) {
                logger.log(Level.WARNING, strings[3], t);
                request.setResult(new ErrorResponse(t));
            }
        }
    }

    public synchronized void handle(ServiceDescriptorEvent2 event) {
        if (supportsService(event.getService())) {
            ReportService reportService = (ReportService) event.getService();
            ReportServiceDescriptor desc = new ReportServiceDescriptor();
            reportService.fillDescriptor(desc);
            event.setServiceDescriptor(desc);
        }
    }

    public synchronized void handle(ServiceListRequest request) {
        denyPermission(request, ReportServiceDescriptor.class, ReportService.class);
    }

    public synchronized void handle(DomainStartedEvent event) {
        event.getDomain().bind(ReportCompletedEvent.class, this);
    }

    public synchronized void handle(ReportCompletedEvent event) {
        try {
            registerService(event.getDomain(), ReportService.class);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[1], e);
        }
    }

    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.bind(GetReportsMsg.class, this);
        session.bind(StoreReportMsg.class, this);
        session.bind(DeleteReportMsg.class, this);
        registerAssemblers(session, assemblers);
    }

    public synchronized void handle(GetReportsMsg msg) {
        try {
            Domain domainCtx = findDomain(msg.getDomainName());
            Report[] reports = new ReportRepository(domainCtx).load().getReports();
            new ReportsMsg(msg.getConnection(), msg.getId(), reports).send();
        } catch (AccessDeniedException denied) {
            sendAccessDenied(msg.getConnection(), msg.getId());
        } catch (Exception e) {
            sendError(msg.getConnection(), msg.getId(), strings[2], "");
        } finally {
            msg.setHandled();
        }
    }

    public synchronized void handle(StoreReportMsg msg) {
        try {
            Domain domainCtx = findDomain(msg.getDomainName());
            new StoreReportCommand(domainCtx, msg.getReport()).execute();
            registerService(domainCtx, ReportService.class);
            sendSuccess(msg.getConnection(), msg.getId());
        } catch (AccessDeniedException denied) {
            sendAccessDenied(msg.getConnection(), msg.getId());
        } catch (Exception e) {
            sendError(msg.getConnection(), msg.getId(), strings[4], "");
        } finally {
            msg.setHandled();
        }
    }

    public synchronized void handle(DeleteReportMsg msg) {
        try {
            Domain domainCtx = findDomain(msg.getDomainName());
            new DeleteReportCommand(domainCtx, msg.getReportName()).execute();
            registerService(domainCtx, ReportService.class);
            sendSuccess(msg.getConnection(), msg.getId());
        } catch (AccessDeniedException denied) {
            sendAccessDenied(msg.getConnection(), msg.getId());
        } catch (Exception e) {
            sendError(msg.getConnection(), msg.getId(), strings[0], "");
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
        return ReportServiceDescriptor.class.equals(desc.getClass());
    }

    private boolean supportsService(Service service) {
        return ReportService.class.equals(service.getClass());
    }

    private static final String[] strings = {
            xorDecode(prepareKey("")),
            xorDecode(prepareKey("")),
            xorDecode(prepareKey("")),
            xorDecode(prepareKey("")),
            xorDecode(prepareKey(""))};

    private static char[] prepareKey(String key) {
        char[] result = key.toCharArray();
        if (result.length < 2) {
            result[0] ^= 8;
        }
        return result;
    }

    // Reverses the XOR obfuscation of the string table entries.
    private static String xorDecode(final char[] eString) {
        char[] chars = eString;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 15;
                    break;
                case 1:
                    chars[i] ^= 110;
                    break;
                case 2:
                    chars[i] ^= 10;
                    break;
                case 3:
                    chars[i] ^= 40;
                    break;
                default:
                    chars[i] ^= 8;
            }
        }
        return (new String(chars)).intern();
    }

}
