/*
 * Exposes server management over REST under /management. Each request builds an instance from the
 * servlet context and HTTP session, pulling the shared OperationConfiguration and the session's
 * username. Plain GET and POST handlers check the session, then delegate to the
 * ServerAdministrator looked up for that username, turning any failure into a logged
 * RestOperationException. Path-only methods are sub-resource locators that hand the same context
 * and request to a dedicated resource class, and every one except keystore checks the session
 * first. The static messages table is filled at class load, before any constructor runs, and
 * supplies the logger name and the error texts.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.DomainResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.keys.KeystoreResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.server.StatisticsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DatabaseDriversResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DatastoreResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DocumentViewerServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DomainsAutoStartResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.EmailServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.FailoverServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.JmxServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.ManagerServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.RegistrationServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.SearchingServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.WebManagementServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.WebServiceResource;
import com.elrorio.inet.mftserver.operation.OperationConfiguration;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.inet.mftserver.operation.statistics.ServerParameters;
import com.elrorio.util.Parameters;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/management")
@Api(description = "Server management operations")
public class RestManagementServer {
    private final ServletContext context;
    private final HttpServletRequest request;
    private final OperationConfiguration operationConfiguration;
    private final String username;
    private final Logger logger;
    /**
     * Five strings filled once by the static block: index 0 names the logger, 1 prefixes the
     * request trace, 2 is the warning text for failures, and 3 and 4 are the session-expired and
     * not-authenticated messages.
     */
    private static final String[] messages;

    // Decodes the obfuscated message strings.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '2';
        int position = -1;
        int key = 102;
        boolean secondBlock = false;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\u0010';
            position = -1;
            key = 68;
            secondBlock = true;
        }
        messages = decoded;
    }

    /**
     * The instance is bound to one request, so username reflects the session at that moment; a
     * session with no stored username leaves the field null, and assertAuthenticated rejects later
     * calls.
     */
    public RestManagementServer(@Context ServletContext context, @Context HttpServletRequest request) {
        Parameters.assertNotNull(context);
        this.context = context;

        Parameters.assertNotNull(request);
        this.request = request;

        // The configuration is read from the servlet context, which is shared application-wide,
        // and it is passed to every administrator call below.
        this.operationConfiguration = (OperationConfiguration) ContextParameter.OPERATION_CONFIGURATION.of(context);
        this.username = (String) SessionParameter.USERNAME.of(this.request.getSession());

        // The logger must be set before logRequest runs, because logRequest uses it.
        this.logger = Logger.getLogger(messages[0]);

        logRequest();
    }

    @GET
    @Path("/server/parameters")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(
            value = "Get server parameters",
            notes = "Obtains server parameters.",
            response = ServerParameters.class
    )
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public ServerParameters getServerParameters() throws RestOperationException {
        // The check runs before the try, so authentication failures keep their own error codes
        // instead of being logged and wrapped as server errors.
        assertAuthenticated();

        try {
            return currentAdministrator().getServerParameters(operationConfiguration);
        } catch (Throwable t) {
            // Any failure, including runtime errors from the administrator, is logged at WARNING
            // and rethrown; an existing RestOperationException passes through unchanged.
            throw wrap(t);
        }
    }

    @GET
    @Path("/server/addresses")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(
            value = "Get server addresses",
            notes = "Obtains server addresses.",
            response = String.class
    )
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public String[] getServerAddresses() throws RestOperationException {
        // This reuses getServerParameters, so the session check, error logging and wrapping all
        // come from there.
        return getServerParameters().getInetAddresses();
    }

    @Path("/server/statistics")
    public StatisticsResource serverStatistics() throws RestOperationException {
        assertAuthenticated();

        // This is a sub-resource locator: JAX-RS matches the rest of the path against the methods
        // of the returned object.
        return new StatisticsResource(context, request);
    }

    /**
     * Unlike the other locators, this one makes no session check, and the returned resource gets
     * the context and request directly.
     */
    @Path("/keystore")
    public KeystoreResource keystore() {
        return new KeystoreResource(context, request);
    }

    @Path("/manager-service")
    public ManagerServiceResource managerService() {
        assertAuthenticated();

        return new ManagerServiceResource(context, request);
    }


    @Path("/datastore")
    public DatastoreResource datastore() {
        assertAuthenticated();

        return new DatastoreResource(context, request);
    }

    @Path("/domains-auto-start")
    public DomainsAutoStartResource domainsAutostart() {
        assertAuthenticated();

        return new DomainsAutoStartResource(context, request);
    }

    @Path("/web-service")
    public WebServiceResource webService() {
        assertAuthenticated();

        return new WebServiceResource(context, request);
    }

    @Path("/web-management")
    public WebManagementServiceResource webManagementService() {
        assertAuthenticated();

        return new WebManagementServiceResource(context, request);
    }

    @Path("/registration-service")
    public RegistrationServiceResource registrationService() {
        assertAuthenticated();

        return new RegistrationServiceResource(context, request);
    }


    @Path("/document-viewer")
    public DocumentViewerServiceResource documentViewerService() {
        assertAuthenticated();

        return new DocumentViewerServiceResource(context, request);
    }

    @Path("/db-drivers")
    public DatabaseDriversResource dbDrivers() {
        assertAuthenticated();

        return new DatabaseDriversResource(context, request);
    }

    @Path("/email-service")
    public EmailServiceResource emailService() {
        assertAuthenticated();

        return new EmailServiceResource(context, request);
    }

    @Path("/failover-service")
    public  FailoverServiceResource failoverService() {
        assertAuthenticated();

        return new FailoverServiceResource(context, request);
    }

    @Path("/searching-service")
    public SearchingServiceResource searchingService() {
        assertAuthenticated();

        return new SearchingServiceResource(context, request);
    }

    @Path("/jmx-service")
    public JmxServiceResource jmxService() {
        assertAuthenticated();

        return new JmxServiceResource(context, request);
    }

    @Path("/files")
    public FileSystemResource fileSystem() {
        assertAuthenticated();

        return new FileSystemResource(context, request);
    }

    @Path("/domains")
    public DomainResource domains() {
        assertAuthenticated();

        return new DomainResource(context, request);
    }

    @POST
    @Path("/services/log/test")
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(
            value = "Test log service",
            notes = "Tests the log service."
    )
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void testLogService(@ApiParam(value = "Service descriptor", required = true)ServiceDescriptor serviceDescriptor) throws RestOperationException {
        assertAuthenticated();

        try {
            // A descriptor that is not a LogServiceDescriptor fails the cast with
            // ClassCastException, which the catch logs and wraps like any other failure.
            currentAdministrator().setLogServiceSettings((LogServiceDescriptor) serviceDescriptor, "", operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    /**
     * The class keeps no administrator in a field; each handler asks the statistics service again,
     * keyed by the session's username.
     */
    protected ServerAdministrator currentAdministrator() throws Exception {
        return operationConfiguration.statisticsService.getAdministrator(username);
    }

    private void assertAuthenticated() throws RestOperationException{
        // Order matters. A client whose cookie names a timed-out session has a non-null but
        // invalid id and gets SESSION_EXPIRED. A client with no session cookie skips this test
        // and, having no username, gets NOT_AUTHENTICATED.
        if (
            request.getRequestedSessionId() != null &&
            !request.isRequestedSessionIdValid()
        ) {
            throw new RestOperationException(ErrorCode.SESSION_EXPIRED, messages[3], "");
        }
        if (username == null) {
            throw new RestOperationException(ErrorCode.NOT_AUTHENTICATED, messages[4], "");
        }
    }

    /**
     * Logging here means every handler's failure is recorded once before the exception leaves the
     * resource.
     */
    private RestOperationException wrap(Throwable cause) {
        logError(cause);

        return RestOperationException.wrap(cause);
    }

    private void logRequest() {
        // The guard avoids building the concatenated request string when FINEST is off.
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, messages[1] + request);
        }
    }

    private void logError(Throwable t) {
        // The throwable is passed along so its stack trace is logged with the message.
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], t);
        }
    }
}
