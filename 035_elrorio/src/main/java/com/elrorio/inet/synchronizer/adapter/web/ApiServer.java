package com.elrorio.inet.synchronizer.adapter.web;

import com.elrorio.inet.synchronizer.adapter.web.protocol.messages.ErrorCode;
import com.elrorio.inet.synchronizer.adapter.web.protocol.messages.ErrorSummary;
import com.elrorio.inet.synchronizer.adapter.web.protocol.messages.NewPasswordData;
import com.elrorio.inet.synchronizer.adapter.web.protocol.messages.SubmitState;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.operation.Synchronizer;
import com.elrorio.inet.synchronizer.operation.AdministratorSession;
import com.elrorio.inet.synchronizer.operation.account.AccountData;
import com.elrorio.inet.synchronizer.operation.account.AccountSummary;
import com.elrorio.inet.AdministratorData;
import com.elrorio.inet.synchronizer.operation.administrator.AdministratorSessionSummary;
import com.elrorio.inet.synchronizer.operation.administrator.AdministratorSummary;
import com.elrorio.inet.synchronizer.operation.agent.AgentServiceConfiguration;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentData;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentSessionSummary;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentSummary;
import com.elrorio.inet.synchronizer.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.synchronizer.operation.command.CommandData;
import com.elrorio.inet.synchronizer.operation.command.CommandProcessData;
import com.elrorio.inet.synchronizer.operation.command.CommandProcessSummary;
import com.elrorio.inet.synchronizer.operation.command.CommandSummary;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.inet.gateway.operation.key.CertificateGenerationData;
import com.elrorio.inet.gateway.operation.key.CertificateImportData;
import com.elrorio.inet.synchronizer.operation.key.HostCertificateSummary;
import com.elrorio.inet.gateway.operation.key.ServerKeyGenerationData;
import com.elrorio.inet.gateway.operation.key.ServerKeyImportData;
import com.elrorio.inet.synchronizer.operation.key.ServerKeySummary;
import com.elrorio.inet.synchronizer.operation.InvalidArgumentException;
import com.elrorio.inet.synchronizer.operation.AuthenticationException;
import com.elrorio.inet.gateway.operation.statistics.ServerParameters;
import com.elrorio.inet.synchronizer.operation.statistics.ServerStatistics;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationData;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationSessionSummary;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationSummary;
import com.elrorio.inet.synchronizer.operation.ProtocolException;
import com.elrorio.inet.synchronizer.operation.web.WebServiceConfiguration;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.sql.pagination.PageRequest;
import com.elrorio.sql.pagination.SortOrder;
import com.elrorio.sql.pagination.Sorting;
import com.elrorio.util.FileService;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ManagedComponent;
import com.elrorio.util.Streams;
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

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.FormDataParam;

@Path("/")
@Api(value = "/api", description = "Application operations")
@ManagedComponent
public class ApiServer {

    private static final int MAX_LICENSE_FILE_SIZE = 2048;

    private final HttpServletRequest request;
    private final boolean debugAllowed;
    HttpSession httpSession;
    private final Synchronizer synchronizer;
    private final String sessionId;
    private final Logger logger;
    private static final String[] STRINGS;

    // Decodes the packed string table: each segment is prefixed by its length
    // and every char is xor-ed with the part key and a rotating mask.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\f';
        int position = -1;
        int key = 26;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0004';
            position = -1;
            key = 20;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public ApiServer(
            @Context ServletContext servletContext,
            @Context HttpServletRequest httpServletRequest
    ) {
        Preconditions.requireNonNull(httpServletRequest);

        this.request = httpServletRequest;
        this.debugAllowed = (boolean) ContextParameter.DEBUG_ALLOWED.of(servletContext);
        this.httpSession = request.getSession();
        initHttpConnectionAdresses();

        this.synchronizer = (Synchronizer) ContextParameter.SYNCHRONIZER.of(servletContext);
        this.sessionId = (String) SessionParameter.SESSION_ID.of(httpSession);
        this.logger = Logger.getLogger(STRINGS[13]);
        logRequest();
    }

    @GET
    @Path("/test")
    @Produces("text/plain")
    @ApiOperation(value = "Test API", notes = "Tests an API accessibility.", response = String.class)
    public String test() {
        return STRINGS[2];
    }

    @GET
    @Path("/csrf-token")
    @Produces("text/plain")
    @ApiOperation(value = "Get CSRF token", notes = "Obtains current CSRF token.", response = String.class)
    public String csrfToken() {
        return TokenCodec.createToken(httpSession.getId()); //NOSONAR
    }

    @POST
    @Path("/login")
    @Consumes("application/json")
    @ApiOperation(value = "Login API", notes = "Performs user authentication for accessing API.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void login(
            @ApiParam(value = "Authentication credentials", required = true) PasswordCredentials credentials
    ) throws WebOperationException {
        assertCsrfTokenValid();
        logout();

        try {
            httpSession = request.getSession(true);
            initHttpConnectionAdresses();
            AdministratorSession administratorSession = synchronizer.openSession(
                    new SessionConnection(httpSession, null)
            );

            SessionParameter.SESSION_ID.set(httpSession, administratorSession.getAdministratorName());
            try {
                administratorSession.login(credentials);
            } catch(Exception e) {
                administratorSession.close();
                throw e;
            }

        } catch (AuthenticationException e) {
            cleanupHttpSession();
            throw new WebOperationException(ErrorCode.NOT_AUTHENTICATED, STRINGS[7], "");
        } catch (ProtocolException e) {
            cleanupHttpSession();
            throw new WebOperationException(ErrorCode.NOT_AUTHENTICATED, STRINGS[20], "");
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
                AdministratorSession administratorSession = session();
                administratorSession.close();
            }
        } catch (Exception e) {
            // noop
        } finally {
            cleanupHttpSession();
            httpSession.invalidate();
        }
    }

    @POST
    @Path("/login/test")
    @ApiOperation(value = "Check user logged in", notes = "Checks if user is still logged in.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void assertLoggedIn() throws WebOperationException {
        assertAuthenticated();
    }

    @POST
    @Path("/password-changing/start")
    @Consumes("application/json")
    @ApiOperation(value = "Start password changing", notes = "Starts password changing procedure.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void startPasswordChanging(
            String name
    ) throws WebOperationException {

        assertCsrfTokenValid();
        logout();

        try {
            httpSession = request.getSession(true);
            initHttpConnectionAdresses();
            AdministratorSession administratorSession = synchronizer.openSession(
                    new SessionConnection(httpSession, null)
            );

            SessionParameter.SESSION_ID.set(httpSession, administratorSession.getAdministratorName());
            try {
                administratorSession.loginAdministrator(name);
            } catch(Exception e) {
                administratorSession.close();
                throw e;
            }

        } catch (InvalidArgumentException e) {
            cleanupHttpSession();
            throw new WebOperationException(ErrorCode.INVALID_OPERATION_DATA, STRINGS[6], "");
        } catch (Throwable e) {
            cleanupHttpSession();
            throw wrap(e);
        }
    }

    @POST
    @Path("/password-changing/finish")
    @Consumes("application/json")
    @ApiOperation(value = "Finish password changing", notes = "Finishes password changing procedure.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void finishPasswordChanging(
            NewPasswordData data
    ) throws WebOperationException {
        assertCsrfTokenValid();
        try {
            AdministratorSession administratorSession = session();
            try {
                administratorSession.changePassword(data.securityCode, data.password);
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
    @Produces("application/json")
    @ApiOperation(value = "Get server parameters", notes = "Obtains server parameters.", response = ServerParameters.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public ServerParameters serverParameters(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getServerParameters();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/server/parameters/addresses")
    @Produces("application/json")
    @ApiOperation(value = "Get server IP's", notes = "Obtains available server IP's.", response = String.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public String[] serverAddresses(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getServerAddresses();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/server/statistics")
    @Produces("application/json")
    @ApiOperation(value = "Get server statistics", notes = "Obtains current server statistics.", response = ServerStatistics.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public ServerStatistics serverStatistics(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getServerStatistics();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/license")
    @Consumes("multipart/form-data")
    @Produces("text/html")
    @ApiOperation(value = "Import license", notes = "Imports an application license.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void importLicense(
            @ApiParam(value = "Form", required = true) FormDataMultiPart multiPart,
            @ApiParam(value = "License file", required = true) @FormDataParam("dataFile") InputStream stream
    ) throws WebOperationException {

        assertCsrfTokenValid(multiPart);
        assertAuthenticated();
        try {
            AdministratorSession administratorSession = session();
            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.inProgress());
            
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Streams.copy(new LimitedInputStream(stream, MAX_LICENSE_FILE_SIZE, false), outputStream);
            administratorSession.sendData(outputStream.toBytes());

            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.done());

        } catch (Throwable e) {
            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.error(e));
            throw wrap(e);
        }
    }

    @POST
    @Path("/accounts")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Get accounts", notes = "Obtains available accounts.", response = Page.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public Page<AccountSummary> accountsFor(
            @ApiParam(value = "Page request", required = true) PageRequest pageRequest
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getAccounts(pageRequest);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/accounts")
    @Produces("application/json")
    @ApiOperation(value = "Get accounts", notes = "Obtains available accounts.", response = String.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public AccountSummary[] accounts(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            Page<AccountSummary> page = accountsFor(
                    new PageRequest(0, Integer.MAX_VALUE, null, new Sorting(STRINGS[19], SortOrder.ASCENDING))
            );

            return page.getRecords().toArray(new AccountSummary[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/account")
    @Produces("application/json")
    @ApiOperation(value = "Get account data", notes = "Obtains an account data.", response = AccountData.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public AccountData accountDataFor(
            @ApiParam(value = "Name", required = true) @QueryParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getAccountData(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/account")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Add account", notes = "Adds a new account.", response = AccountSummary.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public AccountSummary addAccount(
            @ApiParam(value = "Data", required = true) AccountData accountData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.addAccount(accountData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/account")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Update account", notes = "Updates an account.", response = AccountSummary.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public AccountSummary updateAccount(
            @ApiParam(value = "Data", required = true) AccountData accountData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.updateAccount(accountData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/account/test")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Test account", notes = "Tests an account.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public Account.TestResult testAccount(
            @ApiParam(value = "Data", required = true) AccountData accountData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.testAccount(accountData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/account/test/name")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Test account", notes = "Tests an account.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public Account.TestResult testAccount(
            @ApiParam(value = "Account name", required = true) @QueryParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.testAccount(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/account")
    @ApiOperation(value = "Delete account", notes = "Deletes an account.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void removeAccount(
            @ApiParam(value = "Account name", required = true) @QueryParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.removeAccount(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/synchronizations")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Get synchronizations", notes = "Obtains available synchronizations.", response = Page.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public Page<SynchronizationSummary> synchronizationsFor(
            @ApiParam(value = "Page request", required = true) PageRequest pageRequest
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getSynchronizations(pageRequest);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/synchronization")
    @Produces("application/json")
    @ApiOperation(value = "Get synchronization data", notes = "Obtains an synchronization data.", response = SynchronizationData.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public SynchronizationData synchronizationDataFor(
            @ApiParam(value = "Name", required = true) @QueryParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getSynchronizationData(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/synchronization")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Add synchronization", notes = "Adds a new synchronization.", response = SynchronizationSummary.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public SynchronizationSummary addSynchronization(
            @ApiParam(value = "Data", required = true) SynchronizationData synchronizationData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.addSynchronization(synchronizationData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/synchronization")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Update synchronization", notes = "Updates a synchronization.", response = SynchronizationSummary.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public SynchronizationSummary updateSynchronization(
            @ApiParam(value = "Data", required = true) SynchronizationData synchronizationData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.updateSynchronization(synchronizationData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/synchronization")
    @ApiOperation(value = "Delete synchronization", notes = "Deletes a synchronization.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void removeSynchronization(
            @ApiParam(value = "Synchronization name", required = true) @QueryParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.removeSynchronization(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/synchronization/start")
    @ApiOperation(value = "Start synchronization", notes = "Starts a synchronization.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void startSynchronization(
            @ApiParam(value = "Synchronization name", required = true) @QueryParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.startSynchronization(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/synchronization/sessions")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Get synchronization sessions", notes = "Obtains available synchronization sessions.", response = Page.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public Page<SynchronizationSessionSummary> synchronizationSessionsFor(
            @ApiParam(value = "Page request", required = true) PageRequest pageRequest
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getSynchronizationSessions(pageRequest);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/synchronization/session")
    @Produces("application/json")
    @ApiOperation(value = "Get synchronization session result", notes = "Obtains a synchronization session result.", response = SynchronizationSession.Result.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public SynchronizationSession.Result synchronizationSessionFor(
            @ApiParam(value = "ID", required = true) @QueryParam("id") String id
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getSynchronizationSessionResult(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/synchronization/session/stop")
    @ApiOperation(value = "Stop synchronization session", notes = "Stops a synchronization session.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void stopSynchronizationSession(
            @ApiParam(value = "Synchronization session ID", required = true) @QueryParam("id") String id
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.stopSynchronizationSession(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/synchronization/session")
    @ApiOperation(value = "Delete synchronization session", notes = "Deletes a synchronization session.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void removeSynchronizationSession(
            @ApiParam(value = "Synchronization session ID", required = true) @QueryParam("id") String id
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.removeSynchronizationSession(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/synchronization/sessions")
    @ApiOperation(value = "Delete synchronization sessions", notes = "Deletes synchronization sessions.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void removeSynchronizationSessions(
            @ApiParam("Synchronization name") @QueryParam("name") String name,
            @ApiParam("Max age") @QueryParam("maxAgeMillis") Long maxAge
    ) throws WebOperationException {

        assertAuthenticated();
        int mode = PageServer.getMode();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            if ( name != null ) {
                administratorSession.removeSynchronizationSessions(name);
                if (mode == 0) {
                    return;
                }
            }
            if ( maxAge != null ) {
                administratorSession.removeSynchronizationSessionsOlderThan(maxAge);
            }
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/administrators")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Get administrators", notes = "Obtains available administrators.", response = Page.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public Page<AdministratorSummary> administratorsFor(
            @ApiParam(value = "Page request", required = true) PageRequest pageRequest
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getAdministrators(pageRequest);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/administrator")
    @Produces("application/json")
    @ApiOperation(value = "Get administrator data", notes = "Obtains an administrator data.", response = AdministratorData.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public AdministratorData administratorDataFor(
            @ApiParam(value = "Username", required = true) @QueryParam("username") String username
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getAdministratorData(username);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/administrator")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Add administrator", notes = "Adds a new administrator.", response = AdministratorSummary.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public AdministratorSummary addAdministrator(
            @ApiParam(value = "Data", required = true) AdministratorData administratorData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.addAdministrator(administratorData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/administrator")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Update administrator", notes = "Updates an administrator.", response = AdministratorSummary.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public AdministratorSummary updateAdministrator(
            @ApiParam(value = "Data", required = true) AdministratorData administratorData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.updateAdministrator(administratorData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/administrator")
    @ApiOperation(value = "Delete administrator", notes = "Deletes an administrator.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void removeAdministrator(
            @ApiParam(value = "Administrator username", required = true) @QueryParam("username") String username
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.removeAdministrator(username);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/administrator/sessions")
    @Produces("application/json")
    @ApiOperation(value = "Get administrator sessions", notes = "Obtains administrator sessions.", response = AdministratorSessionSummary.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public AdministratorSessionSummary[] administratorSessions(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getAdministratorSessions();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/agents")
    @Produces("application/json")
    @ApiOperation(value = "Get agent names", notes = "Obtains available agent names.", response = String.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public String[] agents(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getAgentNames();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/agents")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Get agents", notes = "Obtains available agents.", response = Page.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public Page<SynchronizerAgentSummary> agentsFor(
            @ApiParam(value = "Page request", required = true) PageRequest pageRequest
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getAgents(pageRequest);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/agent")
    @Produces("application/json")
    @ApiOperation(value = "Get agent data", notes = "Obtains an agent data.", response = SynchronizerAgentData.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public SynchronizerAgentData agentDataFor(
            @ApiParam(value = "Username", required = true) @QueryParam("username") String username
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getAgentData(username);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/agent")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Add agent", notes = "Adds a new agent.", response = SynchronizerAgentSummary.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public SynchronizerAgentSummary addAgent(
            @ApiParam(value = "Data", required = true) SynchronizerAgentData agentData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.addAgent(agentData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/agent")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Update agent", notes = "Updates an agent.", response = SynchronizerAgentSummary.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public SynchronizerAgentSummary updateAgent(
            @ApiParam(value = "Data", required = true) SynchronizerAgentData agentData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.updateAgent(agentData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/agent")
    @ApiOperation(value = "Delete agent", notes = "Deletes an agent.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void removeAgent(
            @ApiParam(value = "Username", required = true) @QueryParam("username") String username
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.removeAgent(username);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/agent/installer/update")
    @ApiOperation(value = "Update agent installer", notes = "Updates an agent installer.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void updateAgentInstaller(
            @ApiParam(value = "ID", required = true) @QueryParam("id") String id
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();

            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.inProgress());

            NamedThreadFactory.of( 
                    String.format(STRINGS[17], id)
            )
            .newThread( 
                    new SubmitTask(this, administratorSession, id)
            ).start();
        } catch (Throwable e) {
            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.error(e));
            throw wrap(e);
        }
    }

    @POST
    @Path("/agent/installer/start")
    @ApiOperation(value = "Start agent installer", notes = "Starts an agent installer.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void startAgentInstaller(
            @ApiParam(value = "ID", required = true) @QueryParam("id") String id
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.startAgentInstaller(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/keys/server")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Get server keys", notes = "Obtains available server keys.", response = Page.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public Page<ServerKeySummary> serverKeysFor(
            @ApiParam(value = "Page request", required = true) PageRequest pageRequest
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getServerKeys(pageRequest);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/keys/server/names")
    @Produces("application/json")
    @ApiOperation(value = "Get server key names", notes = "Obtains available server key names.", response = String.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public String[] serverKeyNames(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getServerKeyNames();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/key/server/generate")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Generate server key", notes = "Generates a new server key.", response = ServerKeySummary.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public ServerKeySummary generateServerKey(
            @ApiParam(value = "Key data", required = true) ServerKeyGenerationData serverKeyGenerationData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.generateServerKey(serverKeyGenerationData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/key/server")
    @Consumes("multipart/form-data")
    @Produces("text/html")
    @ApiOperation(value = "Import server key", notes = "Imports a server key.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void importServerKey(
            @ApiParam(value = "Form", required = true) FormDataMultiPart multiPart,
            @ApiParam(value = "Key file", required = true) @FormDataParam("dataFile") InputStream stream
    ) throws WebOperationException {

        assertCsrfTokenValid(multiPart);
        int mode = PageServer.getMode();
        assertAuthenticated();
        try {
            AdministratorSession administratorSession = session();
            ServerKeyImportData importData = new ServerKeyImportData(
                    multiPart.getField(STRINGS[9]).getValue().trim(),
                    multiPart.getField(STRINGS[16]).getValue(),
                    multiPart.getField(STRINGS[18]).getValue().trim(),
                    multiPart.getField(STRINGS[5]).getValue()
            );

            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.inProgress());
            ServerKeySummary serverKeySummary = administratorSession.importServerKey(
                    importData, stream
            );
            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.done(serverKeySummary));

        } catch (Throwable e) {
            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.error(e));
            throw wrap(e);
        }
        if (Preconditions.pendingState() != null) {
            mode++;
            PageServer.setMode(mode);
        }
    }

    @POST
    @Path("/key/server/certificate")
    @Consumes("multipart/form-data")
    @Produces("text/html")
    @ApiOperation(value = "Import server certificate", notes = "Imports a server certificate(s).")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void importServerCertificate(
            @ApiParam(value = "Name", required = true) @QueryParam("name") String name,
            @ApiParam(value = "Form", required = true) FormDataMultiPart multiPart,
            @ApiParam(value = "Certificate file", required = true) @FormDataParam("dataFile") InputStream stream
    ) throws WebOperationException {

        assertCsrfTokenValid(multiPart);
        assertAuthenticated();
        try {
            AdministratorSession administratorSession = session();
            CertificateImportData importData = new CertificateImportData(
                    name,
                    multiPart.getField(STRINGS[0]).getValue(),
                    multiPart.getField(STRINGS[8]).getValue().trim()
            );

            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.inProgress());
            ServerKeySummary serverKeySummary = administratorSession.importCertificate(
                    importData, stream
            );
            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.done(serverKeySummary));

        } catch (Throwable e) {
            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.error(e));
            throw wrap(e);
        }
    }

    @POST
    @Path("/key/server/certificate/generate")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Generate server certificate", notes = "Generates a self-signed server certificate.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public ServerKeySummary generateServerCertificate(
            @ApiParam(value = "Name", required = true) @QueryParam("name") String name,
            @ApiParam(value = "Certificate data", required = true) CertificateGenerationData certificateData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.generateServerCertificate(name, certificateData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/key/server/{name}.key")
    @Produces("application/octet-stream")
    @ApiOperation(value = "Export server private key", notes = "Exports a server private key.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public InputStream serverKeyFor(
            @ApiParam(value = "Key name", required = true) @PathParam("name") String name,
            @ApiParam(value = "File format", required = true) @QueryParam("format") String format,
            @ApiParam(value = "File password", required = true) @QueryParam("password") String password
    ) throws WebOperationException {

        assertAuthenticated();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.exportServerKey(name, format, password);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/key/server/certificate/{name}.cer")
    @Produces("application/octet-stream")
    @ApiOperation(value = "Export server certificate", notes = "Exports a server certificate.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public InputStream serverCertificateFor(
            @ApiParam(value = "Key name", required = true) @PathParam("name") String name,
            @ApiParam(value = "File format", required = true) @QueryParam("format") String format
    ) throws WebOperationException {

        assertAuthenticated();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.exportServerCertificate(name, format);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/key/server/public-key/{name}.pub")
    @Produces("application/octet-stream")
    @ApiOperation(value = "Export server public key", notes = "Exports a server public key.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public InputStream serverPublicKeyFor(
            @ApiParam(value = "Key name", required = true) @PathParam("name") String name,
            @ApiParam(value = "File format", required = true) @QueryParam("format") String format
    ) throws WebOperationException {

        assertAuthenticated();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.exportServerPublicKey(name, format);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/key/server/csr/{name}.csr")
    @Produces("application/octet-stream")
    @ApiOperation(value = "Generate CSR", notes = "Generates a CSR.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public InputStream serverKeyCsrFor(
            @ApiParam(value = "Key name", required = true) @PathParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.generateCsr(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/key/server")
    @ApiOperation(value = "Delete server key", notes = "Deletes a server key.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void removeServerKey(
            @ApiParam(value = "Key name", required = true) @QueryParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.removeServerKey(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/certificates/host")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Get host certificates", notes = "Obtains available host certificates.", response = Page.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public Page<HostCertificateSummary> hostCertificatesFor(
            @ApiParam(value = "Page request", required = true) PageRequest pageRequest
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getHostCertificates(pageRequest);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/certificates/host/names")
    @Produces("application/json")
    @ApiOperation(value = "Get host certificate names", notes = "Obtains available host certificate names.", response = String.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public String[] hostCertificateNames(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getHostCertificateNames();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/certificate/host")
    @Consumes("multipart/form-data")
    @Produces("text/html")
    @ApiOperation(value = "Import host certificate", notes = "Imports a host certificate.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void importHostCertificate(
            @ApiParam(value = "Form", required = true) FormDataMultiPart multiPart,
            @ApiParam(value = "Certificate file", required = true) @FormDataParam("dataFile") InputStream stream
    ) throws WebOperationException {

        assertCsrfTokenValid(multiPart);
        assertAuthenticated();
        try {
            AdministratorSession administratorSession = session();
            CertificateImportData importData = new CertificateImportData(
                    multiPart.getField(STRINGS[10]).getValue().trim(),
                    multiPart.getField(STRINGS[0]).getValue(),
                    multiPart.getField(STRINGS[8]).getValue().trim()
            );

            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.inProgress());
            HostCertificateSummary hostCertificateSummary = administratorSession.importHostCertificate(
                    importData, stream
            );
            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.done(hostCertificateSummary));

        } catch (Throwable e) {
            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.error(e));
            throw wrap(e);
        }
    }

    @GET
    @Path("/certificate/host/certificate/{name}.cer")
    @Produces("application/octet-stream")
    @ApiOperation(value = "Export host certificate", notes = "Exports a host certificate.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public InputStream hostCertificateFor(
            @ApiParam(value = "Certificate name", required = true) @PathParam("name") String name,
            @ApiParam(value = "File format", required = true) @QueryParam("format") String format
    ) throws WebOperationException {

        assertAuthenticated();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.exportHostCertificate(name, format);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/certificate/host/public-key/{name}.pub")
    @Produces("application/octet-stream")
    @ApiOperation(value = "Export host public key", notes = "Exports a host public key.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public InputStream hostPublicKeyFor(
            @ApiParam(value = "Certificate name", required = true) @PathParam("name") String name,
            @ApiParam(value = "File format", required = true) @QueryParam("format") String format
    ) throws WebOperationException {

        assertAuthenticated();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.exportHostPublicKey(name, format);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/certificate/host")
    @ApiOperation(value = "Delete host certificate", notes = "Deletes a host certificate.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void removeHostCertificate(
            @ApiParam(value = "Certificate name", required = true) @QueryParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.removeHostCertificate(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/commands")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Get commands", notes = "Obtains available commands.", response = Page.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public Page<CommandSummary> commandsFor(
            @ApiParam(value = "Page request", required = true) PageRequest pageRequest
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getCommands(pageRequest);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/commands")
    @Produces("application/json")
    @ApiOperation(value = "Get commands", notes = "Obtains available commands.", response = String.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public CommandSummary[] commands(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            Page<CommandSummary> page = commandsFor(
                    new PageRequest(0, Integer.MAX_VALUE, null, new Sorting(STRINGS[11], SortOrder.ASCENDING))
            );

            return page.getRecords().toArray(new CommandSummary[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/command")
    @Produces("application/json")
    @ApiOperation(value = "Get command data", notes = "Obtains an command data.", response = CommandData.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public CommandData commandDataFor(
            @ApiParam(value = "Name", required = true) @QueryParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getCommandData(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/command")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Add command", notes = "Adds a new command.", response = CommandSummary.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public CommandSummary addCommand(
            @ApiParam(value = "Data", required = true) CommandData commandData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.addCommand(commandData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/command")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Update command", notes = "Updates a command.", response = CommandSummary.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public CommandSummary updateCommand(
            @ApiParam(value = "Data", required = true) CommandData commandData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.updateCommand(commandData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/command")
    @ApiOperation(value = "Delete command", notes = "Deletes a command.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void removeCommand(
            @ApiParam(value = "Command name", required = true) @QueryParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.removeCommand(name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/command/start")
    @ApiOperation(value = "Start command process", notes = "Starts a command process.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void startCommandProcess(
            @ApiParam(value = "Process data", required = true) CommandProcessData processData
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.startCommandProcess(processData);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/command/processes")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Get command processes", notes = "Obtains available command processes.", response = Page.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public Page<CommandProcessSummary> commandProcessesFor(
            @ApiParam(value = "Page request", required = true) PageRequest pageRequest
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getCommandProcesses(pageRequest);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/command/process")
    @Produces("application/json")
    @ApiOperation(value = "Get command process result", notes = "Obtains an command process result.", response = CommandProcess.Result.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public CommandProcess.Result commandProcessFor(
            @ApiParam(value = "ID", required = true) @QueryParam("id") String id
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getCommandProcessResult(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/command/process/stop")
    @ApiOperation(value = "Stop command process", notes = "Stops a command process.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void stopCommandProcess(
            @ApiParam(value = "Command process ID", required = true) @QueryParam("id") String id
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.stopCommandProcess(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/command/process")
    @ApiOperation(value = "Delete command process", notes = "Deletes a command process.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void removeCommandProcess(
            @ApiParam(value = "Command process ID", required = true) @QueryParam("id") String id
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.removeCommandProcess(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/command/processes")
    @ApiOperation(value = "Delete command processes", notes = "Deletes command processes.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void removeCommandProcesses(
            @ApiParam("Command name") @QueryParam("name") String name,
            @ApiParam("Max age") @QueryParam("maxAgeMillis") Long maxAge
    ) throws WebOperationException {

        assertAuthenticated();
        int mode = PageServer.getAlternateMode();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            if ( name != null ) {
                administratorSession.removeCommandProcesses(name);
                if (mode != 0) {
                    return;
                }
            }
            if ( maxAge != null ) {
                administratorSession.removeCommandProcessesOlderThan(maxAge);
            }
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/service/email/configuration")
    @Produces("application/json")
    @ApiOperation(value = "Get email service configuration", notes = "Obtains an email service configuration.", response = EmailServiceConfiguration.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public EmailServiceConfiguration emailServiceConfiguration(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getEmailServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/email/configuration")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Update email service configuration", notes = "Updates an email service configuration.", response = EmailServiceConfiguration.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public EmailServiceConfiguration updateEmailServiceConfiguration(
            @ApiParam(value = "Configuration", required = true) EmailServiceConfiguration emailServiceConfiguration
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.updateEmailServiceConfiguration(emailServiceConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/email/configuration/test")
    @Consumes("application/json")
    @ApiOperation(value = "Test email service configuration", notes = "Tests an email service configuration.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void testEmailServiceConfiguration(
            @ApiParam(value = "Configuration", required = true) EmailServiceConfiguration emailServiceConfiguration,
            @ApiParam(value = "Recipient", required = true) @QueryParam("recipient") String recipient
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.testEmailServiceConfiguration(emailServiceConfiguration, recipient);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/service/web/configuration")
    @Produces("application/json")
    @ApiOperation(value = "Get web service configuration", notes = "Obtains a web service configuration.", response = WebServiceConfiguration.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public WebServiceConfiguration webServiceConfiguration(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getWebServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/web/configuration")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Update web service configuration", notes = "Updates a web service configuration.", response = WebServiceConfiguration.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public WebServiceConfiguration updateWebServiceConfiguration(
            @ApiParam(value = "Configuration", required = true) WebServiceConfiguration webServiceConfiguration
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.updateWebServiceConfiguration(webServiceConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/service/agent/configuration")
    @Produces("application/json")
    @ApiOperation(value = "Get agent service configuration", notes = "Obtains an agent service configuration.", response = AgentServiceConfiguration.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public AgentServiceConfiguration agentServiceConfiguration(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getAgentServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/service/agent/configuration")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Update agent service configuration", notes = "Updates an agent service configuration.", response = AgentServiceConfiguration.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public AgentServiceConfiguration updateAgentServiceConfiguration(
            @ApiParam(value = "Configuration", required = true) AgentServiceConfiguration agentServiceConfiguration
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.updateAgentServiceConfiguration(agentServiceConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/agent/sessions")
    @Produces("application/json")
    @ApiOperation(value = "Get agent sessions", notes = "Obtains current agent sessions.", response = SynchronizerAgentSessionSummary.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public SynchronizerAgentSessionSummary[] agentSessions(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.getAgentSessions();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/agent/session/close")
    @ApiOperation(value = "Close agent session", notes = "Closes specified agent session.")
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public void closeAgentSession(
            @ApiParam(value = "ID", required = true) @QueryParam("id") String id
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.closeAgentSession(id);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/files/account")
    @Produces("application/json")
    @ApiOperation(value = "List account directory", notes = "Obtains available account directories.", response = FileService.Entry.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public FileService.Entry listAccountDirectory(
            @ApiParam("Account") @QueryParam("account") String accountName,
            @ApiParam("Path") @QueryParam("path") String path
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.listAccountDirectory(
                    accountName,
                    path != null ? path.trim() : null
            );
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/files/account")
    @Produces("application/json")
    @ApiOperation(value = "Create account directory", notes = "Creates a new account directory.", response = FileService.Entry.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public FileService.Entry createAccountDirectory(
            @ApiParam("Account") @QueryParam("account") String accountName,
            @ApiParam(value = "Path", required = true) @QueryParam("path") String path,
            @ApiParam(value = "Name", required = true) @QueryParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.createAccountDirectory(
                    accountName,
                    path.trim(),
                    name
            );
            return administratorSession.listAccountDirectory(
                    accountName,
                    path.trim()
            );
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/files/log")
    @Produces("application/json")
    @ApiOperation(value = "List log directory", notes = "Obtains available log directories.", response = FileService.Entry.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public FileService.Entry listLogDirectory(
            @ApiParam("Path") @QueryParam("path") String path
    ) throws WebOperationException {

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
    @Produces("application/json")
    @ApiOperation(value = "Create log directory", notes = "Creates a new log directory.", response = FileService.Entry.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public FileService.Entry createLogDirectory(
            @ApiParam(value = "Path", required = true) @QueryParam("path") String path,
            @ApiParam(value = "Name", required = true) @QueryParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.createLogDirectory(
                    path.trim(),
                    name
            );
            return administratorSession.listLogDirectory(path.trim());
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/files/credentials")
    @Produces("application/json")
    @ApiOperation(value = "List credentials directory", notes = "Obtains available credentilas directories.", response = FileService.Entry.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public FileService.Entry listCredentialsDirectory(
            @ApiParam("Path") @QueryParam("path") String path
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            return administratorSession.listCredentialsDirectory(path != null ? path.trim() : null);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/files/credentials")
    @Produces("application/json")
    @ApiOperation(value = "Create credentials directory", notes = "Creates a new credentials directory.", response = FileService.Entry.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public FileService.Entry createCredentialsDirectory(
            @ApiParam(value = "Path", required = true) @QueryParam("path") String path,
            @ApiParam(value = "Name", required = true) @QueryParam("name") String name
    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        try {
            AdministratorSession administratorSession = session();
            administratorSession.createCredentialsDirectory(
                    path.trim(),
                    name
            );
            return administratorSession.listCredentialsDirectory(path.trim());
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/submit/state")
    @Produces("application/json")
    @ApiOperation(value = "Get import state", notes = "Obtains current operation state.", response = SubmitState.class)
    @ApiResponses(value = { @ApiResponse(code = 500, message = "Server error", response = ErrorSummary.class)})
    public SubmitState submitState(

    ) throws WebOperationException {

        assertAuthenticated();

        assertCsrfTokenValid();

        SubmitState submitState = (SubmitState) SessionParameter.SUBMIT_STATE.of(httpSession);

        if (submitState == null) {
            return SubmitState.none();
        }

        if (submitState.status == SubmitState.Status.DONE || submitState.status == SubmitState.Status.ERROR) {
            SessionParameter.SUBMIT_STATE.set(httpSession, SubmitState.none());
        }

        if (submitState.status == SubmitState.Status.ERROR) {
            throw wrap((Throwable) submitState.data);
        }

        return submitState;
    }

    private void assertAuthenticated() throws WebOperationException {
        if (sessionId == null) {
            throw new WebOperationException(ErrorCode.NOT_AUTHENTICATED, STRINGS[15], "");
        }
    }

    private void assertCsrfTokenValid() throws WebOperationException {
        assertCsrfTokenValid(request.getHeader(STRINGS[1]));
    }

    private void assertCsrfTokenValid(FormDataMultiPart multiPart) throws WebOperationException {
        assertCsrfTokenValid(multiPart.getField(STRINGS[3]).getValue());
    }

    private void assertCsrfTokenValid(String value) throws WebOperationException {
        if ( value == null || !TokenCodec.verifyToken(httpSession.getId(), value)) {
            throw new WebOperationException(ErrorCode.PROTOCOL_ERROR, "", "");
        }
    }

    private void initHttpConnectionAdresses() {
        try {
            SessionParameter.LOCAL_ADDRESS.set(httpSession, new TransportAddress(request.getLocalAddr(), request.getLocalPort()));
            SessionParameter.REMOTE_ADDRESS.set(httpSession, new TransportAddress(request.getRemoteHost(), request.getRemotePort()));
        } catch (Exception ignored) {
            //noop
        }
    }

    private void cleanupHttpSession() {
        SessionParameter.cleanup(httpSession);
    }
    
    private AdministratorSession session() throws Exception {
        try {
            return synchronizer.getSession(sessionId);
        } catch (InvalidArgumentException e) {
            throw new WebOperationException(ErrorCode.NOT_AUTHENTICATED, STRINGS[12], "");
        }
    }

    private WebOperationException wrap(Throwable throwable) {
        logError(throwable);
        if (debugAllowed) {
            RequestParameter.ERROR.set(request, throwable);
        }
        return WebOperationException.wrap(throwable, debugAllowed);
    }

    private void logRequest() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, STRINGS[14] + request);
        }
    }

    private void logError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[4], throwable);
        }
    }
}
