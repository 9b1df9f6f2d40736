/*
 * Exposes the server's management REST API under /management: a few GET and POST operations answer
 * directly, and the rest are sub-resource locators that hand the request to dedicated resource
 * objects built from the same servlet context and request. Each instance serves one request. The
 * constructor resolves the server from the servlet context and the session id from the HTTP
 * session, then logs the request. Operations check authentication first, then call the per-session
 * remote service, and wrap logs any failure and turns it into a RestOperationException. Log text
 * and error titles come from a static string table filled in by the class initializer.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.Function;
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
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.RemoteServerService;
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

    /**
     * Context and request are kept so that every sub-resource built by a locator receives the same
     * pair this instance was created with.
     */
    private final ServletContext context;
    private final HttpServletRequest request;
    /**
     * Resolved once in the constructor; used for the function list and to look up the per-session
     * service in session().
     */
    private final MftServer server;
    /**
     * A null value means the HTTP session holds no logged-in id, which assertAuthenticated rejects
     * with NOT_AUTHENTICATED.
     */
    private final String sessionId;

    private final Logger logger;

    /**
     * Five entries, used by position: 0 is the warning message for failures, 1 the logger name, 2
     * the request-log prefix, and 3 and 4 the titles of the session-expired and not-authenticated
     * errors.
     */
    private static final String[] strings;

    // Decodes the class's string table from its two encoded blobs.
    static {
        // Both calls fill one array: the first returns the next free slot and the second continues
        // from it, so together they must yield at most five chunks.
        String[] decoded = new String[5];
        int count = 0;
        count = decodeStrings("", 20, 105, decoded, count);
        decodeStrings("", 16, 89, decoded, count);
        strings = decoded;
    }

    /**
     * Splits encoded into chunks, decodes each with key and stores it at target[count], returning
     * the next free index. The caller passes the first chunk's length; after each chunk, the char
     * at the current position gives the next chunk's length, and the loop ends once the position
     * reaches the end of the string.
     */
    private static int decodeStrings(String encoded, int chunkLength, int key, String[] target, int count) {
        // Starts at -1 because each pass increments before reading: the first chunk then begins at
        // 0, and every later pass steps over the length char that precedes its chunk.
        int position = -1;
        while (true) {
            position++;
            target[count++] = decodeChunk(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= encoded.length()) {
                return count;
            }
            // each following chunk is preceded by its length as a single char
            chunkLength = encoded.charAt(position);
        }
    }

    /**
     * XORs each char with key combined with mask(index % 7), so the mask sequence repeats every
     * seven chars; interning lets equal results share one instance.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        // The do-while runs its body before the first check, so a chunk needs at least one char.
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Positions 0 to 5 get their own values; anything else, which from index % 7 can only be 6,
     * gets the default.
     */
    private static int mask(int position) {
        switch (position) {
            case 0:
                return 26;
            case 1:
                return 97;
            case 2:
                return 3;
            case 3:
                return 90;
            case 4:
                return 79;
            case 5:
                return 112;
            default:
                return 38;
        }
    }

    /**
     * Both arguments must be non-null. Server, session id and logger are resolved here once, so
     * every operation and locator relies on state fixed at construction.
     */
    public RestManagementServer(@Context ServletContext context, @Context HttpServletRequest request) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(request);
        this.request = request;

        server = (MftServer) ContextParameter.SERVER.of(context);
        // getSession() without arguments returns the current session or creates one, so the lookup
        // always has a session; an absent id there leaves sessionId null.
        sessionId = (String) SessionParameter.SESSION_ID.of(this.request.getSession());
        logger = Logger.getLogger(strings[1]);

        // Must come after the logger assignment above, since logRequest reads that field.
        logRequest();
    }

    @GET
    @Path("/instance-id")
    @Produces(MediaType.TEXT_PLAIN)
    @ApiOperation(value = "Get instance ID", notes = "Obtains server instance ID.")
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public String getInstanceId() {
        // The check sits outside the try, so an authentication failure reaches the client as
        // thrown, without the warning logged by wrap.
        assertAuthenticated();
        try {
            return session().getServerParameters().getApplicationInstanceId();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/server/parameters")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get server parameters", notes = "Obtains server parameters.")
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public ServerParameters getServerParameters() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getServerParameters();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/server/addresses")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get server addresses", notes = "Obtains server addresses.", response = String.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public String[] getServerAddresses() throws RestOperationException {
        // Delegates to getServerParameters and so inherits its authentication check and error
        // wrapping.
        return getServerParameters().getInetAddresses();
    }

    /**
     * JAX-RS calls a locator for any HTTP method under its path and dispatches to the returned
     * object, so a check in a locator guards every operation of that sub-resource.
     */
    @Path("/server/statistics")
    public StatisticsResource serverStatistics() throws RestOperationException {
        assertAuthenticated();
        return new StatisticsResource(context, request);
    }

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
    public FailoverServiceResource failoverService() {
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

    @GET
    @Path("/functions")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(hidden = true, value = "Get functions", notes = "Obtains domain functions.", response = Function.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public Function[] functions() {
        assertAuthenticated();
        // Returns the server's own array reference directly.
        return server.functions;
    }

    @POST
    @Path("/services/log/test")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Test log service",
            notes = "Tests the log service.")
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error"))
    public void testLogService(@ApiParam(value = "Service descriptor", required = true) ServiceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            // The descriptor must be a LogServiceDescriptor; any other subtype raises a
            // ClassCastException, which the catch turns into a RestOperationException.
            session().applyLogServiceDescriptor((LogServiceDescriptor) descriptor);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Looks up the remote service for the session id read in the constructor; it can throw, so
     * callers wrap the call.
     */
    protected RemoteServerService session() throws Exception {
        return server.getSession(sessionId);
    }

    private void assertAuthenticated() throws RestOperationException {
        // A request whose session id the container no longer accepts counts as expired; a request
        // with no session id at all passes here and reaches the null check below.
        if (request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid()) {
            throw new RestOperationException(ErrorCode.SESSION_EXPIRED, strings[3], "");
        }
        if (sessionId == null) {
            throw new RestOperationException(ErrorCode.NOT_AUTHENTICATED, strings[4], "");
        }
    }

    /**
     * Logs before converting, so even a failure that is already a RestOperationException, returned
     * unchanged, is recorded.
     */
    private RestOperationException wrap(Throwable e) {
        logError(e);
        return RestOperationException.wrap(e);
    }

    private void logRequest() {
        // The level check keeps the request from being turned into a string when FINEST is off.
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, strings[2] + request);
        }
    }

    private void logError(Throwable e) {
        // Logs the throwable with a fixed message only when WARNING is enabled.
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], e);
        }
    }

}
