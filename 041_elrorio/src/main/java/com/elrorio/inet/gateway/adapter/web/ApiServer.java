package com.elrorio.inet.gateway.adapter.web;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.gateway.adapter.web.protocol.messages.ErrorCode;
import com.elrorio.inet.gateway.adapter.web.protocol.messages.ErrorSummary;
import com.elrorio.inet.gateway.adapter.web.protocol.messages.NewPasswordData;
import com.elrorio.inet.gateway.adapter.web.protocol.messages.SubmitState;
import com.elrorio.inet.gateway.operation.AdministratorException;
import com.elrorio.inet.gateway.operation.OperationException;
import com.elrorio.inet.gateway.operation.BlockIpRequest;
import com.elrorio.inet.gateway.operation.IpAccessConfiguration;
import com.elrorio.inet.gateway.operation.GatewayOperation;
import com.elrorio.inet.gateway.operation.AdministratorSession;
import com.elrorio.inet.gateway.operation.administrator.AdministratorData;
import com.elrorio.inet.synchronizer.operation.administrator.AdministratorSessionSummary;
import com.elrorio.inet.gateway.operation.administrator.AdministratorSummary;
import com.elrorio.inet.gateway.operation.agent.AgentServiceConfiguration;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentData;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentSessionSummary;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentSummary;
import com.elrorio.inet.gateway.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.gateway.operation.cluster.ClusterData;
import com.elrorio.inet.gateway.operation.cluster.ClusterInfo;
import com.elrorio.inet.gateway.operation.cluster.ClusterSummary;
import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.inet.gateway.operation.database.DatabaseTestResult;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.inet.gateway.operation.key.CertificateGenerationData;
import com.elrorio.inet.gateway.operation.key.CertificateImportData;
import com.elrorio.inet.gateway.operation.key.ServerKeyGenerationData;
import com.elrorio.inet.gateway.operation.key.ServerKeyImportData;
import com.elrorio.inet.gateway.operation.key.ServerKeySummary;
import com.elrorio.inet.gateway.operation.log.LogRecord;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.inet.gateway.operation.monitor.MonitorServiceConfiguration;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceSummary;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionSummary;
import com.elrorio.inet.gateway.operation.statistics.ServerParameters;
import com.elrorio.inet.gateway.operation.statistics.ServerStatistics;
import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.inet.gateway.operation.AgentException;
import com.elrorio.util.FileService;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.net.TransportAddress;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.FormDataParam;

@Path("/")
@Api(value = "/api", description = "Application operations")
@ApplicationMarker
public class ApiServer {
    //shared operations

    private static final int MAX_LICENSE_FILE_SIZE = 2048;

    private final HttpServletRequest request;
    private final boolean debugAllowed;

    private HttpSession httpSession;
    private final GatewayOperation gateway;
    private final String sessionId;
    private final Logger logger;

    private static final String[] s;

    static {
        String[] strings = new String[18];
        int count = 0;
        count = decodeChunks(strings, count, "", 98);
        decodeChunks(strings, count, "", 26);
        s = strings;
    }

    // the first chunk is 12 chars long, every further chunk is preceded by a char holding its length
    private static int decodeChunks(String[] target, int count, String encoded, int key) {
        int length = encoded.length();
        int chunkLength = 12;
        int position = 0;
        while (true) {
            target[count++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = encoded.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public ApiServer(@Context ServletContext servletContext, @Context HttpServletRequest request) {
        Preconditions.checkNotNull(request);
        this.request = request;
        debugAllowed = (Boolean) ApplicationAttributes.DEBUG_ALLOWED.of(servletContext);
        httpSession = this.request.getSession();
        initHttpConnectionAddresses();
        gateway = (GatewayOperation) ApplicationAttributes.GATEWAY.of(servletContext);
        sessionId = (String) SessionAttribute.SESSION_ID.of(httpSession);
        logger = Logger.getLogger(s[7]);
        logRequest();
    }

    @GET
    @Path("/test")
    @Produces(MediaType.TEXT_PLAIN)
    @ApiOperation(value = "Test API", notes = "Tests an API accessibility.", response = String.class)
    public String test() {
        return s[9];
    }
    
    @GET
    @Path("/csrf-token")
    @Produces(MediaType.TEXT_PLAIN)
    @ApiOperation(value = "Get CSRF token", notes = "Obtains current CSRF token.", response = String.class)
    public String csrfToken() {
        return CsrfTokens.generate(httpSession.getId());
    }
    
    @POST
    @Path("/login")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Login API", notes = "Performs user authentication for accessing API.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void login(@ApiParam(value = "Authentication credentials", required = true) PasswordCredentials credentials) throws ApiException {
        assertCsrfTokenValid();
        logout();
        try {
            httpSession = request.getSession(true);
            initHttpConnectionAddresses();
            AdministratorSession administratorSession = gateway.createSession(new SessionContext(httpSession, null));
            SessionAttribute.SESSION_ID.set(httpSession, administratorSession.getSessionId());
            try {
                administratorSession.authenticate(credentials);
            } catch (Exception e) {
                administratorSession.close();
                throw e;
            }
        } catch (AdministratorException e) {
            cleanupHttpSession();
            throw new ApiException(ErrorCode.NOT_AUTHENTICATED, s[6], "");
        } catch (OperationException e) {
            cleanupHttpSession();
            throw new ApiException(ErrorCode.NOT_AUTHENTICATED, s[3], "");
        } catch (Throwable e) {
            cleanupHttpSession();
            throw wrap(e);
        }
    }
    
    @POST
    @Path("/logout")
    @ApiOperation(value = "Logout API", notes = "Performs user logout.")
    public void logout() {
        try {
            if (sessionId != null) {
                session().close();
            }
        } catch (Exception e) {
            //ignore
        } finally {
            cleanupHttpSession();
            httpSession.invalidate();
        }
    }

    @POST
    @Path("/login/test")
    @ApiOperation(value = "Check user logged in", notes = "Checks if user is still logged in.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void assertLoggedIn() throws ApiException {
        assertAuthenticated();
    }

    @POST
    @Path("/password-changing/start")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Start password changing", notes = "Starts password changing procedure.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void startPasswordChanging(String username) throws ApiException {
        assertCsrfTokenValid();
        logout();
        try {
            httpSession = request.getSession(true);
            initHttpConnectionAddresses();
            AdministratorSession administratorSession = gateway.createSession(new SessionContext(httpSession, null));
            SessionAttribute.SESSION_ID.set(httpSession, administratorSession.getSessionId());
            try {
                administratorSession.startPasswordChange(username);
            } catch (Exception e) {
                administratorSession.close();
                throw e;
            }
        } catch (AgentException e) {
            cleanupHttpSession();
            throw new ApiException(ErrorCode.INVALID_OPERATION_DATA, s[8], "");
        } catch (Throwable e) {
            cleanupHttpSession();
            throw wrap(e);
        }
    }

    @POST
    @Path("/password-changing/finish")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Finish password changing", notes = "Finishes password changing procedure.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void finishPasswordChanging(NewPasswordData newPasswordData) throws ApiException {
        assertCsrfTokenValid();
        try {
            AdministratorSession administratorSession = session();
            try {
                administratorSession.finishPasswordChange(newPasswordData.securityCode, newPasswordData.password);
            } finally {
                administratorSession.close();
            }
        } catch (Throwable e) {
            cleanupHttpSession();
            throw wrap(e);
        }
    }

    @GET
    @Path("/server/parameters")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get server parameters", notes = "Obtains server parameters.", response = ServerParameters.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public ServerParameters serverParameters() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().serverParameters();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/server/parameters/addresses")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get server IP's", notes = "Obtains available server IP's.", response = String.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public String[] serverAddresses() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().serverAddresses();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/server/statistics")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get server statistics", notes = "Obtains current server statistics.", response = ServerStatistics.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public ServerStatistics serverStatistics() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().serverStatistics();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/license")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.TEXT_HTML)
    @ApiOperation(value = "Import license", notes = "Imports an application license.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void importLicense(@ApiParam(value = "Form", required = true) FormDataMultiPart form,
                              @ApiParam(value = "License file", required = true) @FormDataParam("dataFile") InputStream dataFile) throws ApiException {
        assertCsrfTokenValid(form);
        assertAuthenticated();
        try {
            AdministratorSession administratorSession = session();
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.inProgress());
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            StreamUtils.copy(new LimitedInputStream(dataFile, MAX_LICENSE_FILE_SIZE, false), dataStream);
            administratorSession.importLicense(dataStream.data());
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.done());
        } catch (Throwable e) {
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.error(e));
            throw wrap(e);
        }
    }

    //proxy operations

    @GET
    @Path("/proxies")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get proxy services", notes = "Obtains available proxy services.", response = ProxyServiceSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public ProxyServiceSummary[] proxyServices() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().proxyServices().toArray(new ProxyServiceSummary[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/proxy")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get proxy service", notes = "Obtains a proxy service data.", response = ProxyServiceData.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public ProxyServiceData proxyServiceFor(@ApiParam(value = "Service ID", required = true) @QueryParam("id") String id) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().proxyServiceFor(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/proxy")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Add proxy service", notes = "Adds a new proxy service.", response = ProxyServiceSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public ProxyServiceSummary addProxyService(@ApiParam(value = "Data", required = true) ProxyServiceData data) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().addProxyService(data);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/proxy")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Update proxy service", notes = "Updates a proxy service.", response = ProxyServiceSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public ProxyServiceSummary updateProxyService(@ApiParam(value = "Data", required = true) ProxyServiceData data) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().updateProxyService(data);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/proxy/start")
    @ApiOperation(value = "Start proxy service", notes = "Starts a proxy service.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void startProxyService(@QueryParam("id") @ApiParam(value = "Service ID", required = true) String id) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().startProxyService(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/proxy/stop")
    @ApiOperation(value = "Stop proxy service", notes = "Stops a proxy service.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void stopProxyService(@QueryParam("id") @ApiParam(value = "Service ID", required = true) String id) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().stopProxyService(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/proxy")
    @ApiOperation(value = "Delete proxy service", notes = "Deletes a proxy service.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void removeProxyService(@QueryParam("id") @ApiParam(value = "Service ID", required = true) String id) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().removeProxyService(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/proxy/http/cache/clear")
    @ApiOperation(value = "Clear HTTP service cache", notes = "Clears an HTTP service cache.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void clearHttpProxyServiceCache(@QueryParam("id") @ApiParam(value = "Service ID", required = true) String id) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().clearHttpProxyServiceCache(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/proxy/sessions")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get proxy sessions", notes = "Obtains current proxy sessions.", response = ProxySessionSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public ProxySessionSummary[] proxySessions() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().proxySessions().toArray(new ProxySessionSummary[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/proxy/session/close")
    @ApiOperation(value = "Close agent session", notes = "Closes specified agent session.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void closeProxySession(@ApiParam(value = "ID", required = true) @QueryParam("id") String id) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().closeProxySession(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    //cluster operations

    @GET
    @Path("/clusters")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get clusters", notes = "Obtains available clusters.", response = Page.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public ClusterInfo[] clusters() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().clusters().toArray(new ClusterInfo[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/clusters")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get clusters", notes = "Obtains available clusters.", response = Page.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public Page<ClusterSummary> clustersFor(@ApiParam(value = "Page request", required = true) PageRequest request) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().clusterPage(request);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/cluster")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get cluster data", notes = "Obtains a cluster data.", response = ClusterData.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public ClusterData clusterFor(@ApiParam(value = "Name", required = true) @QueryParam("name") String name) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().clusterData(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/cluster")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Add cluster", notes = "Adds a new cluster.", response = ClusterSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public ClusterSummary addCluster(@ApiParam(value = "Data", required = true) ClusterData data) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().addCluster(data);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/cluster")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Update cluster", notes = "Updates a cluster.", response = ClusterSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public ClusterSummary updateCluster(@ApiParam(value = "Data", required = true) ClusterData data) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().updateCluster(data);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/cluster")
    @ApiOperation(value = "Delete cluster", notes = "Deletes a cluster.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void removeCluster(@ApiParam(value = "Name", required = true) @QueryParam("name") String name) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().removeCluster(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    //ip access operations

    @GET
    @Path("/service/ip-access/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get IP access service configuration", notes = "Obtains an IP access service configuration.", response = IpAccessConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public IpAccessConfiguration ipAccessConfiguration() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().ipAccessConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/ip-access/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Update IP access service configuration", notes = "Updates an IP access service configuration.", response = IpAccessConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public IpAccessConfiguration updateIpAccessConfiguration(@ApiParam(value = "Configuration", required = true) IpAccessConfiguration configuration) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().updateIpAccessConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/ip-access/block-ip")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Block client IP", notes = "Blocks client IP that corresponds to the server connection.", response = TransportAddress.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public TransportAddress blockClientIpFor(@QueryParam("gatewayHost") @ApiParam(value = "GatewayHost", required = true) String gatewayHost,
                                             @QueryParam("gatewayPort") @ApiParam(value = "GatewayPort", required = true) int gatewayPort,
                                             @QueryParam("serverHost") @ApiParam(value = "ServerHost", required = true) String serverHost,
                                             @QueryParam("serverPort") @ApiParam(value = "ServerPort", required = true) int serverPort,
                                             @QueryParam("period") @ApiParam("Period") Long period) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().blockClientIp(new BlockIpRequest(new TransportAddress(gatewayHost, gatewayPort), new TransportAddress(serverHost, serverPort), period));
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    //log operations

    @GET
    @Path("/service/log/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get log service configuration", notes = "Obtains a log service configuration.", response = LogServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public LogServiceConfiguration logServiceConfiguration() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().logServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/log/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Update log service configuration", notes = "Updates a log service configuration.", response = LogServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public LogServiceConfiguration updateLogServiceConfiguration(@ApiParam(value = "Configuration", required = true) LogServiceConfiguration configuration) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().updateLogServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/log/configuration/test")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Test log service configuration", notes = "Tests a log service configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void testLogServiceConfiguration(@ApiParam(value = "Configuration", required = true) LogServiceConfiguration configuration) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().testLogServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/log/repository/init")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Init log service repository", notes = "Initializes a log service record repository.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void initLogRepository(@ApiParam(value = "Configuration", required = true) LogServiceConfiguration configuration) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().initLogRepository(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/log")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get log records", notes = "Obtains latest log records.", response = String.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public LogRecord[] latestLogRecords(@QueryParam("count") @ApiParam(value = "Records count", required = true) int count) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().latestLogRecords(count).toArray(new LogRecord[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    //monitor operations

    @GET
    @Path("/service/monitor/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get monitor service configuration", notes = "Obtains a monitor service configuration.", response = MonitorServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public MonitorServiceConfiguration monitorServiceConfiguration() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().monitorServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/monitor/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Update monitor service configuration", notes = "Updates a monitor service configuration.", response = MonitorServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public MonitorServiceConfiguration updateMonitorServiceConfiguration(@ApiParam(value = "Configuration", required = true) MonitorServiceConfiguration configuration) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().updateMonitorServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    //administrator operations

    @POST
    @Path("/administrators")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get administrators", notes = "Obtains available administrators.", response = Page.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public Page<AdministratorSummary> administratorsFor(@ApiParam(value = "Page request", required = true) PageRequest request) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().administratorPage(request);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/administrator")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get administrator data", notes = "Obtains an administrator data.", response = AdministratorData.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public AdministratorData administratorFor(@ApiParam(value = "Username", required = true) @QueryParam("username") String username) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().administratorData(username);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/administrator")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Add administrator", notes = "Adds a new administrator.", response = AdministratorSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public AdministratorSummary addAdministrator(@ApiParam(value = "Data", required = true) AdministratorData data) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().addAdministrator(data);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/administrator")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Update administrator", notes = "Updates an administrator.", response = AdministratorSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public AdministratorSummary updateAdministrator(@ApiParam(value = "Data", required = true) AdministratorData data) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().updateAdministrator(data);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/administrator")
    @ApiOperation(value = "Delete administrator", notes = "Deletes an administrator.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void removeAdministrator(@ApiParam(value = "Username", required = true) @QueryParam("username") String username) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().removeAdministrator(username);
        } catch (Throwable e) {
            throw wrap(e);

        }
    }

    @GET
    @Path("/administrator/sessions")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get administrator sessions", notes = "Obtains administrator sessions.", response = AdministratorSessionSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public AdministratorSessionSummary[] administratorSessions() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().administratorSessions().toArray(new AdministratorSessionSummary[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
    
    //agent operations

    @POST
    @Path("/agents")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get agents", notes = "Obtains available agents.", response = Page.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public Page<GatewayAgentSummary> agentsFor(@ApiParam(value = "Page request", required = true) PageRequest request) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().agentPage(request);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/agent")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get agent data", notes = "Obtains an agent data.", response = GatewayAgentData.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public GatewayAgentData agentFor(@ApiParam(value = "Username", required = true) @QueryParam("username") String username) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().agentData(username);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/agent")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Add agent", notes = "Adds a new agent.", response = GatewayAgentSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public GatewayAgentSummary addAgent(@ApiParam(value = "Data", required = true) GatewayAgentData data) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().addAgent(data);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/agent")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Update agent", notes = "Updates an agent.", response = GatewayAgentSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public GatewayAgentSummary updateAgent(@ApiParam(value = "Data", required = true) GatewayAgentData data) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().updateAgent(data);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/agent")
    @ApiOperation(value = "Delete agent", notes = "Deletes an agent.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void removeAgent(@ApiParam(value = "Username", required = true) @QueryParam("username") String username) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().removeAgent(username);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/agent/installer/update")
    @ApiOperation(value = "Update agent installer", notes = "Updates an agent installer.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void updateAgentInstaller(@ApiParam(value = "ID", required = true) @QueryParam("id") String id) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            AdministratorSession administratorSession = session();
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.inProgress());
            ThreadFactories.named(String.format(s[1], id)).newThread(() -> updateAgentInstaller(administratorSession, id)).start();
        } catch (Throwable e) {
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.error(e));
            throw wrap(e);
        }
    }

    @POST
    @Path("/agent/installer/start")
    @ApiOperation(value = "Start agent installer", notes = "Starts an agent installer.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void startAgentInstaller(@ApiParam(value = "ID", required = true) @QueryParam("id") String id) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().startAgentInstaller(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    //server key operations

    @POST
    @Path("/keys/server")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get server keys", notes = "Obtains available server keys.", response = Page.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public Page<ServerKeySummary> serverKeysFor(@ApiParam(value = "Page request", required = true) PageRequest request) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().serverKeyPage(request);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/keys/server/names")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get server key names", notes = "Obtains available server key names.", response = String.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public String[] serverKeyNames() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().serverKeyNames().toArray(new String[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/key/server/generate")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Generate server key", notes = "Generates a new server key.", response = ServerKeySummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public ServerKeySummary generateServerKey(@ApiParam(value = "Key data", required = true) ServerKeyGenerationData data) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().generateServerKey(data);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/key/server")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.TEXT_HTML)
    @ApiOperation(value = "Import server key", notes = "Imports a server key.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void importServerKey(@ApiParam(value = "Form", required = true) FormDataMultiPart form,
                                @ApiParam(value = "Key file", required = true) @FormDataParam("dataFile") InputStream dataFile) throws ApiException {
        assertCsrfTokenValid(form);
        assertAuthenticated();
        try {
            AdministratorSession administratorSession = session();
            ServerKeyImportData data = new ServerKeyImportData(
                    form.getField(s[10]).getValue().trim(),
                    form.getField(s[0]).getValue(),
                    form.getField(s[15]).getValue().trim(),
                    form.getField(s[11]).getValue()
            );
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.inProgress());
            ServerKeySummary result = administratorSession.importServerKey(data, dataFile);
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.done(result));
        } catch (Throwable e) {
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.error(e));
            throw wrap(e);
        }
    }

    @POST
    @Path("/key/server/certificate")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.TEXT_HTML)
    @ApiOperation(value = "Import server certificate", notes = "Imports a server certificate(s).")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void importServerCertificate(@ApiParam(value = "Name", required = true) @QueryParam("name") String name,
                                        @ApiParam(value = "Form", required = true) FormDataMultiPart form,
                                        @ApiParam(value = "Certificate file", required = true) @FormDataParam("dataFile") InputStream dataFile) throws ApiException {
        assertCsrfTokenValid(form);
        assertAuthenticated();
        try {
            AdministratorSession administratorSession = session();
            CertificateImportData data = new CertificateImportData(
                    name,
                    form.getField(s[4]).getValue(),
                    form.getField(s[13]).getValue().trim()
            );
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.inProgress());
            ServerKeySummary result = administratorSession.importCertificate(data, dataFile);
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.done(result));
        } catch (Throwable e) {
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.error(e));
            throw wrap(e);
        }
    }

    @POST
    @Path("/key/server/certificate/generate")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Generate server certificate", notes = "Generates a self-signed server certificate.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public ServerKeySummary generateServerCertificate(@ApiParam(value = "Name", required = true) @QueryParam("name") String name,
                                                      @ApiParam(value = "Certificate data", required = true) CertificateGenerationData data) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().generateCertificate(name, data);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/key/server/{name}.key")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export server private key", notes = "Exports a server private key.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public InputStream serverKeyFor(@ApiParam(value = "Key name", required = true) @PathParam("name") String name,
                                    @ApiParam(value = "File format", required = true) @QueryParam("format") String format,
                                    @ApiParam(value = "File password", required = true) @QueryParam("password") String password) throws ApiException {
        assertAuthenticated();
        try {
            return session().exportServerKey(name, format, password);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/key/server/certificate/{name}.cer")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export server certificate", notes = "Exports a server certificate.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public InputStream serverCertificateFor(@ApiParam(value = "Key name", required = true) @PathParam("name") String name,
                                            @ApiParam(value = "File format", required = true) @QueryParam("format") String format) throws ApiException {
        assertAuthenticated();
        try {
            return session().exportServerCertificate(name, format);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/key/server/public-key/{name}.pub")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export server public key", notes = "Exports a server public key.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public InputStream serverPublicKeyFor(@ApiParam(value = "Key name", required = true) @PathParam("name") String name,
                                          @ApiParam(value = "File format", required = true) @QueryParam("format") String format) throws ApiException {
        assertAuthenticated();
        try {
            return session().exportServerPublicKey(name, format);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/key/server/csr/{name}.csr")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Generate CSR", notes = "Generates a CSR.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public InputStream serverKeyCsrFor(@ApiParam(value = "Key name", required = true) @PathParam("name") String name) throws ApiException {
        assertAuthenticated();
        try {
            return session().generateCsr(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/key/server")
    @ApiOperation(value = "Delete server key", notes = "Deletes a server key.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void removeServerKey(@ApiParam(value = "Key name", required = true) @QueryParam("name") String name) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().removeServerKey(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    //email operations

    @GET
    @Path("/service/email/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get email service configuration", notes = "Obtains an email service configuration.", response = EmailServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public EmailServiceConfiguration emailServiceConfiguration() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().emailServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/email/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Update email service configuration", notes = "Updates an email service configuration.", response = EmailServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public EmailServiceConfiguration updateEmailServiceConfiguration(@ApiParam(value = "Configuration", required = true) EmailServiceConfiguration configuration) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().updateEmailServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/email/configuration/test")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Test email service configuration", notes = "Tests an email service configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void testEmailServiceConfiguration(@ApiParam(value = "Configuration", required = true) EmailServiceConfiguration configuration,
                                              @ApiParam(value = "Recipient", required = true) @QueryParam("recipient") String recipient) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().testEmailServiceConfiguration(configuration, recipient);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    //web operations

    @GET
    @Path("/service/web/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get web service configuration", notes = "Obtains a web service configuration.", response = WebServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public WebServiceConfiguration webServiceConfiguration() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().webServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/web/configuration/database")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get web service configuration", notes = "Obtains a web service configuration from the specified database.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public WebServiceConfiguration webConfigurationFor(@ApiParam(value = "Configuration", required = true) DatabaseConfiguration configuration) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().webConfigurationFor(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/web/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Update web service configuration", notes = "Updates a web service configuration.", response = WebServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public WebServiceConfiguration updateWebServiceConfiguration(@ApiParam(value = "Configuration", required = true) WebServiceConfiguration configuration) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().updateWebServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    //agent operations

    @GET
    @Path("/service/agent/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get agent service configuration", notes = "Obtains an agent service configuration.", response = AgentServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public AgentServiceConfiguration agentServiceConfiguration() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().agentServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/agent/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Update agent service configuration", notes = "Updates an agent service configuration.", response = AgentServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public AgentServiceConfiguration updateAgentServiceConfiguration(@ApiParam(value = "Configuration", required = true) AgentServiceConfiguration configuration) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().updateAgentServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/agent/sessions")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get agent sessions", notes = "Obtains current agent sessions.", response = GatewayAgentSessionSummary.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public GatewayAgentSessionSummary[] agentSessions() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().agentSessions().toArray(new GatewayAgentSessionSummary[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/agent/session/close")
    @ApiOperation(value = "Close agent session", notes = "Closes specified agent session.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void closeAgentSession(@ApiParam(value = "ID", required = true) @QueryParam("id") String id) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().closeAgentSession(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    //database operations

    @GET
    @Path("/database/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get database configuration", notes = "Obtains a database configuration.", response = DatabaseConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public DatabaseConfiguration databaseConfiguration() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().databaseConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/database/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Update database configuration", notes = "Updates a database configuration.", response = DatabaseConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void updateDatabaseConfiguration(@ApiParam(value = "Configuration", required = true) DatabaseConfiguration configuration) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            session().updateDatabaseConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/database/configuration/test")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Test database configuration", notes = "Tests a database configuration.", response = DatabaseTestResult.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public DatabaseTestResult testDatabaseConfiguration(@ApiParam(value = "Configuration", required = true) DatabaseConfiguration configuration) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            return session().testDatabaseConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/database/migrate")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Migrate data", notes = "Migrates data to the specified configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public void migrateData(@ApiParam(value = "Configuration", required = true) DatabaseConfiguration configuration) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            AdministratorSession administratorSession = session();
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.inProgress());
            ThreadFactories.named(s[17]).newThread(() -> migrateData(administratorSession, configuration)).start();
        } catch (Throwable e) {
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.error(e));
            throw wrap(e);
        }
    }

    //system files

    @GET
    @Path("/files/log")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List log directory", notes = "Obtains available log directories.", response = FileService.Entry.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public FileService.Entry listLogDirectory(@ApiParam("Path") @QueryParam("path") String path) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            AdministratorSession administratorSession = session();
            return administratorSession.listLogDirectory(path != null ? path.trim() : null);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/files/log")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create log directory", notes = "Creates a new log directory.", response = FileService.Entry.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public FileService.Entry createLogDirectory(@ApiParam(value = "Path", required = true) @QueryParam("path") String path,
                                                @ApiParam(value = "Name", required = true) @QueryParam("name") String name) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            AdministratorSession administratorSession = session();
            administratorSession.createLogDirectory(path.trim(), name);
            return administratorSession.listLogDirectory(path.trim());
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/files/cache")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List cache directory", notes = "Obtains available cache directories.", response = FileService.Entry.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public FileService.Entry listCacheDirectory(@ApiParam("Path") @QueryParam("path") String path) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            AdministratorSession administratorSession = session();
            return administratorSession.listCacheDirectory(path != null ? path.trim() : null);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/files/cache")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create cache directory", notes = "Creates a new cache directory.", response = FileService.Entry.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public FileService.Entry createCacheDirectory(@ApiParam(value = "Path", required = true) @QueryParam("path") String path,
                                                  @ApiParam(value = "Name", required = true) @QueryParam("name") String name) throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        try {
            AdministratorSession administratorSession = session();
            administratorSession.createCacheDirectory(path.trim(), name);
            return administratorSession.listCacheDirectory(path.trim());
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/submit/state")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get import state", notes = "Obtains current operation state.", response = SubmitState.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class))
    public SubmitState submitState() throws ApiException {
        assertAuthenticated();
        assertCsrfTokenValid();
        SubmitState submitState = (SubmitState) SessionAttribute.SUBMIT_STATE.of(httpSession);
        if (submitState == null) {
            return SubmitState.none();
        } else {
            if (submitState.status == SubmitState.Status.DONE || submitState.status == SubmitState.Status.ERROR) {
                SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.none());
            }
            if (submitState.status == SubmitState.Status.ERROR) {
                throw wrap((Throwable) submitState.data);
            }
            return submitState;
        }
    }

    private void updateAgentInstaller(AdministratorSession administratorSession, String id) {
        try {
            administratorSession.updateAgentInstaller(id);
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.done());
        } catch (Throwable e) {
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.error(e));
        }
    }

    private void migrateData(AdministratorSession administratorSession, DatabaseConfiguration configuration) {
        try {
            administratorSession.migrateData(configuration);
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.done());
        } catch (Throwable e) {
            SessionAttribute.SUBMIT_STATE.set(httpSession, SubmitState.error(e));
        }
    }

    private void assertAuthenticated() throws ApiException {
        if (sessionId == null) {
            throw new ApiException(ErrorCode.NOT_AUTHENTICATED, s[2], "");
        }
    }

    private void assertCsrfTokenValid() throws ApiException {
        assertCsrfTokenValid(request.getHeader(s[5]));
    }

    private void assertCsrfTokenValid(FormDataMultiPart form) throws ApiException {
        assertCsrfTokenValid(form.getField(s[16]).getValue());
    }

    private void assertCsrfTokenValid(String csrfToken) throws ApiException {
        if (csrfToken == null || !CsrfTokens.validate(httpSession.getId(), csrfToken)) {
            throw new ApiException(ErrorCode.PROTOCOL_ERROR, "", "");
        }
    }

    private void initHttpConnectionAddresses() {
        try {
            SessionAttribute.LOCAL_ADDRESS.set(httpSession, new TransportAddress(request.getLocalAddr(), request.getLocalPort()));
            SessionAttribute.REMOTE_ADDRESS.set(httpSession, new TransportAddress(request.getRemoteHost(), request.getRemotePort()));
        } catch (Exception e) {
            // ignore
        }
    }

    private void cleanupHttpSession() {
        SessionAttribute.cleanup(httpSession);
    }

    private AdministratorSession session() throws Exception {
        try {
            return gateway.findSession(sessionId);
        } catch (AgentException e) {
            throw new ApiException(ErrorCode.NOT_AUTHENTICATED, s[12], "");
        }
    }

    private ApiException wrap(Throwable e) {
        if (debugAllowed) {
            RequestAttribute.ERROR.set(request, e);
        }
        return ApiException.from(e, debugAllowed);
    }

    private void logRequest() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, s[14] + request);
        }
    }
}
