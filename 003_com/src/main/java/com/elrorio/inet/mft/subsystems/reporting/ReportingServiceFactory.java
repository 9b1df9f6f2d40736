package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.ReportEvent;
import com.elrorio.inet.mft.ReportRepository;
import com.elrorio.inet.mft.ValidatedValueEvent;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.audit.reporting.ReportEventListener;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.DeleteReportMsg;
import com.elrorio.inet.mft.management.messages.GetReportsMsg;
import com.elrorio.inet.mft.management.messages.ReportsMsg;
import com.elrorio.inet.mft.management.messages.StoreReportMsg;
import com.elrorio.inet.mft.management.server.AbstractServiceFactory;
import com.elrorio.inet.mft.management.server.AccessDeniedResponse;
import com.elrorio.inet.mft.management.server.ErrorResult;
import com.elrorio.inet.mft.management.server.KeystoreServiceContract;
import com.elrorio.inet.mft.management.server.ManagementException;
import com.elrorio.inet.mft.management.server.PermissionCheckEvent;
import com.elrorio.inet.mft.management.server.ServerEvent;
import com.elrorio.inet.mft.management.server.ServiceCreateRequest;
import com.elrorio.inet.mft.management.server.ServiceDescriptorRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class ReportingServiceFactory
        extends AbstractServiceFactory
        implements KeystoreServiceContract, ReportEventListener, MessageHandler,
                   GetReportsMsg.Handler, StoreReportMsg.Handler, DeleteReportMsg.Handler {

    public ReportingServiceFactory(EventContext context, String resourceName, DataFileFactory keyStoreFactory) {
        super(context, resourceName, keyStoreFactory);
        setServiceName(messages[0]);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest event) {
        if (!supports(event.getDescriptor())) return;
        try {
            checkAccess(event, ReportingService.class);
            ReportServiceDescriptor descriptor = (ReportServiceDescriptor) event.getDescriptor();
            ReportingService service = new ReportingService(event.getDomain(), descriptor.getReports());
            service.start(event.getDomain());
            event.setResult(service);
        } catch (PermissionException e) {
            event.setResult(new AccessDeniedResponse());
        } catch (Throwable e) {
            logger.log(Level.WARNING, messages[1], e);
            event.setResult(new ErrorResult(e));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest event) {
        if (!supports(event.getService())) return;
        ReportingService service = (ReportingService) event.getService();
        event.setDescriptor(new ReportServiceDescriptor(service.getReports()));
    }

    public synchronized void handle(PermissionCheckEvent event) {
        processPermissionCheck(event, ReportServiceDescriptor.class, ReportingService.class);
    }

    public synchronized void handle(ServerEvent event) {
        event.getServer().bind(ReportCompletedEvent.class, this);
    }

    public synchronized void handle(ReportCompletedEvent event) {
        try {
            saveServices(event.getDomain(), ReportingService.class);
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[4], e);
        }
    }

    public void handle(SessionEvent event) {
        Connection2 c = event.getConnection();
        c.bind(GetReportsMsg.class, this);
        c.bind(StoreReportMsg.class, this);
        c.bind(DeleteReportMsg.class, this);
        registerAssemblers(c, ASSEMBLERS);
    }

    public synchronized void handle(GetReportsMsg msg) {
        try {
            Domain d = findDomain(msg.getDomainName());
            ReportRepository evt = new ReportRepository(d);
            Report[] reports = evt.fireAndGet().getReports();
            new ReportsMsg(msg.getConnection(), msg.getId(), reports).send();
        } catch (ManagementException e) {
            sendManagementError(msg.getConnection(), msg.getId());
        } catch (Exception e) {
            sendError(msg.getConnection(), msg.getId(), messages[2], "");
        } finally {
            msg.setHandled();
        }
    }

    public synchronized void handle(StoreReportMsg msg) {
        try {
            Domain d = findDomain(msg.getDomainName());
            new ReportEvent(d, msg.getReport()).fireAndGet();
            saveServices(d, ReportingService.class);
            sendOk(msg.getConnection(), msg.getId());
        } catch (ManagementException e) {
            sendManagementError(msg.getConnection(), msg.getId());
        } catch (Exception e) {
            sendError(msg.getConnection(), msg.getId(), messages[5], "");
        } finally {
            msg.setHandled();
        }
    }

    public synchronized void handle(DeleteReportMsg msg) {
        try {
            Domain d = findDomain(msg.getDomainName());
            ValidatedValueEvent evt = new ValidatedValueEvent(d, msg.getReportName());
            evt.fireAndGet();
            saveServices(d, ReportingService.class);
            sendOk(msg.getConnection(), msg.getId());
        } catch (ManagementException e) {
            sendManagementError(msg.getConnection(), msg.getId());
        } catch (Exception e) {
            sendError(msg.getConnection(), msg.getId(), messages[3], "");
        } finally {
            msg.setHandled();
        }
    }

    // XORs each char with a five-value rotating key
    private static String xorDecode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key = (i % 5 == 0 ? 0x30 :
                    i % 5 == 1 ? 0x77 :
                            i % 5 == 2 ? 0x59 :
                                    i % 5 == 3 ? 0x7e : 0x4f);
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x4f;
        return chars;
    }

    protected static final ManagerMsgAssembler[] ASSEMBLERS = {
            new GetReportsMsg.Assembler(), new ReportsMsg.Assembler(),
            new StoreReportMsg.Assembler(), new DeleteReportMsg.Assembler()
    };
    private static final String[] messages = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServerEvent.class, this);
        context.bind(SessionEvent.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor d) {
        return ReportServiceDescriptor.class.equals(d.getClass());
    }

    private boolean supports(Service service) {
        return ReportingService.class.equals(service.getClass());
    }

}
