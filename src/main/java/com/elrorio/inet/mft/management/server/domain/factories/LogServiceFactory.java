/*
 * Serves as the shared base for log-service factories. It handles default and per-domain
 * LogConfiguration requests, stores configurations, and serves log-tail queries from management
 * sessions. Each new session gets the GetLogMsg handler and the log message assemblers bound to
 * it. A GetLogMsg query then resolves the named domain, fires a LogTailRequest for the requested
 * number of lines, and replies with a LogMsg holding the text. If the domain is unknown or the
 * lookup fails, the reply is an error message instead.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.audit.logging.LogTailRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.messages.GetLogMsg;
import com.elrorio.inet.mft.management.messages.LogMsg;
import com.elrorio.inet.mft.management.server.common.GetConfigurationsRequest;
import com.elrorio.inet.mft.management.server.common.GetDefaultConfigurationsRequest;
import com.elrorio.inet.mft.management.server.common.GetLogServicesClassesRequest;
import com.elrorio.inet.mft.management.server.common.NoSuchDomainException;
import com.elrorio.inet.mft.management.server.common.StoreConfigurationsRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFileFactory;

public abstract class LogServiceFactory extends AbstractServiceFactory implements GetLogServicesClassesRequest.Handler, GetDefaultConfigurationsRequest.Handler, GetConfigurationsRequest.Handler, StoreConfigurationsRequest.Handler, SessionCreatedEvent.Handler, GetLogMsg.Handler {

    protected LogServiceFactory(EventContext context, String serviceName, DataFileFactory dff) {
        super(context, serviceName, dff);
    }

    public synchronized void handle(GetDefaultConfigurationsRequest request) { request.addConfiguration(DEFAULT_CONFIG); }

    public synchronized void handle(GetConfigurationsRequest request) {
        // DEFAULT_CONFIG is passed as the fallback when the domain's log configuration is
        // restored.
        request.addConfiguration(restoreConfiguration(request.getDomain(), DEFAULT_CONFIG));
    }

    /**
     * Storing is restricted to LogConfiguration entries in the request.
     */
    public synchronized void handle(StoreConfigurationsRequest request) { storeConfiguration(request, LogConfiguration.class); }

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        // GetLogMsg is bound on each session rather than on the context, so log queries are
        // received per session.
        session.bind(GetLogMsg.class, this);
        // The same static assembler array is bound to every session.
        bindMessageAssemblers(session, ASSEMBLERS);
    }

    public synchronized void handle(GetLogMsg request) {
        try {
            Domain domain = getDomain(request.getDomainName());
            LogTailRequest logTailRequest = new LogTailRequest(domain, request.getLines());
            // Fires the tail request and takes its data string as the reply body.
            String str = logTailRequest.fire().getData();
            LogMsg requestResult = new LogMsg(request.getSession(), request.getId(), str);
            requestResult.send();
        } catch (NoSuchDomainException nsde) {
            // An unknown domain name gets the dedicated domain error; any other exception is
            // reported under the error key "error.get_log".
            sendDomainErrorMsg(request.getSession(), request.getId());
        } catch (Exception e) {
            sendErrorMsg(request.getSession(), request.getId(), "error.get_log", e);
        } finally {
            // Marks the request handled on success and on both error paths alike.
            request.setHandled();
        }
    }

    protected void bindEvents() {
        super.bindEvents();
        context.bind(GetLogServicesClassesRequest.class, this);
        context.bind(GetDefaultConfigurationsRequest.class, this);
        context.bind(GetConfigurationsRequest.class, this);
        context.bind(StoreConfigurationsRequest.class, this);
        context.bind(SessionCreatedEvent.class, this);
    }

    /**
     * A single shared default instance, returned for default-configuration requests and used as
     * the restore fallback.
     */
    protected static final LogConfiguration DEFAULT_CONFIG = new LogConfiguration(false);
    protected static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[] { new GetLogMsg.Assembler(), new LogMsg.Assembler() };
}
