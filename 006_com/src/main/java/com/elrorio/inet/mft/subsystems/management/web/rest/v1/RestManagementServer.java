package com.elrorio.inet.mft.subsystems.management.web.rest.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.util.StdConverter;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.actioncenter.ActionCenterResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.AccountResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.AccountServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.AccountTemplateResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.AuthenticationResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.BannedFilesResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.ComplianceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.ContactServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.ContactsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.DataLossPreventionResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.DirectoryMonitorServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.DirectoryMonitorsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.DomainKeystoreResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.DropZoneResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.GroupsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.IpAccessResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.NetworkStorageResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.OftpMessageResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.ReportServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.ReportsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.RestrictionsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.ServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TimeAccessResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TradingPartnerResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TradingPartnerServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TriggerServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TriggerTemplateServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TriggerTemplatesResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TriggersResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.UrlBrandingResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.log.LogExtensionsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.log.LogSearchesResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.keys.KeystoreResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.keys.KeystoreServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.server.AutomaticUpdatesResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.server.StatisticsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DatabaseDriversResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DatastoreResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DomainsAutoStartResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.EmailServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.FailoverServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.JmxServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.ManagerServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.SearchingServiceResource;
import com.elrorio.inet.mft.transport.web.security.CsrfProtector;
import com.elrorio.inet.mftserver.adapter.LogRecordCodec2;
import com.elrorio.inet.mftserver.operation.OperationException2;
import com.elrorio.inet.mftserver.operation.DuplicateEntryException;
import com.elrorio.inet.mftserver.operation.FaultException;
import com.elrorio.inet.mftserver.operation.FlaggedValueResult;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.inet.mftserver.operation.statistics.ServerParameters;
import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.Pair;
import com.elrorio.util.Clock2;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.info.Info;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.servers.Server;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/management")
@OpenAPIDefinition(
        info = @Info(title = "Server REST API", version = "1.7"),
        servers = @Server(url = "/rest", description = "Server management operations"),
        tags = {
                @Tag(name = "Server", description = "Server operations"),
                @Tag(name = "Server | Action Center", description = "Action Center operations"),
                @Tag(name = "Server | Updates", description = "Server automatic updates operations"),
                @Tag(name = "Server | Statistics", description = "Server statistics operations"),
                @Tag(name = "Server | Domain Auto Start", description = "Deprecated. <span style=text-decoration:line-through;>Domain Auto Start operations.</span>"),
                @Tag(name = "Keys", description = "Keystore operations"),
                @Tag(name = "Keys | Server Keys", description = "Server keys soperations"),
                @Tag(name = "Keys | Host Keys", description = "Host keys/certificates operations"),
                @Tag(name = "Keys | Client Keys", description = "Client keys/certificates operations"),
                @Tag(name = "Keys | PGP Keys", description = "PGP keys operations"),
                @Tag(name = "Settings", description = " *Settings* - operations"),
                @Tag(name = "Settings | Manager", description = "Manager Service operations"),
                @Tag(name = "Settings | Datastore", description = "Datastore operations"),
                @Tag(name = "Settings | Web", description = "Web Service operations"),
                @Tag(name = "Settings | Email", description = "Email Service operations"),
                @Tag(name = "Settings | Failover", description = "Failover Service operations"),
                @Tag(name = "Settings | Search", description = "Search Index operations"),
                @Tag(name = "Settings | JMX", description = "JMX operations"),
                @Tag(name = "Domain", description = "Domain operations"),
                @Tag(name = "Domain | Statistics", description = "Statistics operations"),
                @Tag(name = "Domain | Connections", description = "Sessions operations"),
                @Tag(name = "Domain | Description", description = "Description operations"),
                @Tag(name = "Domain | Services", description = "Services operations"),
                @Tag(name = "Domain | Keystore", description = "Domain keystore operations"),
                @Tag(name = "Domain | Reports", description = "Reports operations"),
                @Tag(name = "Domain | AS2", description = "AS2 Messages operations"),
                @Tag(name = "Domain | OFTP", description = "OFTP Messages operations"),
                @Tag(name = "Domain | Time Access", description = "Time Access operations"),
                @Tag(name = "Domain | Banned Files", description = "Banned Files operations"),
                @Tag(name = "Domain | Compliance", description = "Compliance operations"),
                @Tag(name = "Domain | Access Rules", description = "IP Access operations"),
                @Tag(name = "Domain | DLP", description = "Data Loss Prevention operations"),
                @Tag(name = "Domain | Restrictions", description = "Connections operations"),
                @Tag(name = "Domain | Authentication", description = "Authentication operations"),
                @Tag(name = "Domain | Logging", description = "Logging operations"),
                @Tag(name = "Domain | Users", description = "Users/user templates operations"),
                @Tag(name = "Domain | Triggers", description = "Triggers/trigger templates operations"),
                @Tag(name = "Domain | Trading Partners", description = "Trading Partners operations"),
                @Tag(name = "Domain | Reverse Proxies", description = "Deprecated. Use **Network Storage** operations instead."),
                @Tag(name = "Domain | Network Storage", description = "Network storage operations"),
                @Tag(name = "Domain | Groups", description = "Groups operations"),
                @Tag(name = "Domain | Directory Monitors", description = "Directory Monitors operations"),
                @Tag(name = "Domain | Drop Zones", description = "Drop Zones operations"),
                @Tag(name = "Domain | Web Themes", description = "URL Branding operations"),
                @Tag(name = "Domain | Contacts", description = "Contacts operations"),
        }
)
@Produces(MediaType.APPLICATION_JSON)
public class RestManagementServer {

    private final ServletContext context;
    private final HttpServletRequest request;
    private final MftServer server;
    private final String sessionId;
    private final boolean saasPlatformUsed;
    private final Logger logger;
    private static final String[] STRINGS;

    // Unpacks the string table: each segment is prefixed by its length and XOR-masked per position
    static {
        String[] strings = new String[20];
        int count = 0;
        String packed = "";
        int segmentLength = 7;
        int mask = 20;
        for (int pass = 0; pass < 2; pass++) {
            int index = 0;
            while (true) {
                char[] chars = packed.substring(index, index + segmentLength).toCharArray();
                int position = 0;
                do {
                    chars[position] = (char) (chars[position] ^ (mask ^ keyAt(position)));
                    position++;
                } while (position < chars.length);
                strings[count++] = new String(chars).intern();
                index += segmentLength;
                if (index >= packed.length()) {
                    break;
                }
                segmentLength = packed.charAt(index);
                index++;
            }
            packed = "";
            segmentLength = 21;
            mask = 38;
        }
        STRINGS = strings;
    }

    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 29;
            case 1:
                return 28;
            case 2:
                return 101;
            case 3:
                return 74;
            case 4:
                return 55;
            case 5:
                return 67;
            default:
                return 43;
        }
    }

    public RestManagementServer(@Context ServletContext context, @Context HttpServletRequest request) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(request);
        this.request = request;
        this.server = ContextParameter.SERVER.of(context);
        this.sessionId = SessionParameter.SESSION_ID.of(this.request.getSession());
        this.saasPlatformUsed = ContextParameter.SAAS_PLATFORM_USED.of(context);
        this.logger = Logger.getLogger(STRINGS[9]);
        initHttpConnectionAdresses();
        logRequest();
    }

    @GET
    @Path("/health")
    @Operation(
            summary = "Get status of the server",
            description = "Monitoring endpoint only for SaaS.",
            responses = @ApiResponse(responseCode = "200", description = "Health Check")
    )
    public Response healthCheck() {
        if (!saasPlatformUsed) {
            throw new NotFoundException();
        }
        Map<String, String> result = new HashMap<>();
        result.put(STRINGS[6], isHttpServiceEnabled()
                ? STRINGS[0]
                : STRINGS[3]);
        result.put(STRINGS[4], STRINGS[12]);
        Date now = new Date();
        return Response
                .ok()
                .header(STRINGS[7], now)
                .expires(now)
                .lastModified(now)
                .entity(result)
                .build();
    }

    @GET
    @Path("/instance-id")
    @Produces(MediaType.TEXT_PLAIN)
    @Operation(
            summary = "Get instance ID",
            description = "Obtains server instance ID.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Server instance ID"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public String getInstanceId() {
        assertAuthenticated();
        try {
            return session().getServerParameters().getApplicationInstanceId();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/csrf-token")
    @Produces(MediaType.TEXT_PLAIN)
    @Operation(
            summary = "Get CSRF token",
            description = "Obtains CSRF token.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "CSRF token"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public String getCsrfToken() {
        return CsrfProtector.ContextParameter.PROTECTOR.of(request.getServletContext()).tokenValue(request, request.getRequestURI());
    }

    @POST
    @Path("/login")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "API login",
            description = "Performs user authentication for accessing API.",
            responses = {
                    @ApiResponse(responseCode = "401", description = "Unauthorized"),
                    @ApiResponse(responseCode = "403", description = "Forbidden"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public void login(
            @Parameter(description = "Authentication credentials", required = true) Credentials credentials
    ) throws RestOperationException {
        logout();
        try {
            HttpSession httpSession = request.getSession(true);
            initHttpConnectionAdresses();
            FileSystemSession session = server.openSession(new HttpConnection(httpSession));
            SessionParameter.SESSION_ID.set(httpSession, session.getId());
            try {
                long lastLogin = session.authenticate(new PasswordCredentials(credentials.username, credentials.password));
                SessionParameter.LAST_LOGIN_DATE.set(httpSession, new Date(lastLogin));
            } catch (FlaggedValueResult fvr) {
                try {
                    long lastLogin = session.authenticateOtp(new OtpCredentials(fvr.value, credentials.otpCode));
                    SessionParameter.LAST_LOGIN_DATE.set(httpSession, new Date(lastLogin));
                } catch (Exception e) {
                    session.dispose();
                    throw new RestOperationException(ErrorCode.INVALID_OTP, STRINGS[1], STRINGS[2]);
                }
            } catch (Exception e) {
                session.dispose();
                throw e;
            }
        } catch (OperationException2 e) {
            cleanupHttpSession();
            throw new RestOperationException(ErrorCode.BAD_CREDENTIALS, STRINGS[14], "");
        } catch (DuplicateEntryException e) {
            cleanupHttpSession();
            throw new RestOperationException(ErrorCode.BAD_CREDENTIALS, STRINGS[14], "");
        } catch (FaultException e) {
            cleanupHttpSession();
            throw new RestOperationException(ErrorCode.NOT_AUTHENTICATED, STRINGS[18], "");
        } catch (Throwable e) {
            cleanupHttpSession();
            throw wrap(e);
        }
    }

    @POST
    @Path("/logout")
    @Operation(summary = "API logout", description = "Performs user logout.")
    public void logout() {
        try {
            if (sessionId != null) {
                session().dispose();
            }
        } catch (Exception e) {
            // ignore
        } finally {
            cleanupHttpSession();
        }
    }

    @GET
    @Path("/server/parameters")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Get server parameters",
            description = "Obtains server parameters.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Server parameters", content = @Content(schema = @Schema(implementation = ServerParameters.class))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public ServerParameters getServerParameters() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getServerParameters();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Path("/server/statistics")
    public StatisticsResource serverStatistics() throws RestOperationException {
        assertAuthenticated();
        return new StatisticsResource(context, request);
    }

    @Path("/server/application-update")
    public AutomaticUpdatesResource automaticUpdates() throws RestOperationException {
        assertAuthenticated();
        return new AutomaticUpdatesResource(context, request);
    }

    @Path("/action-center")
    public ActionCenterResource actionCenter() throws RestOperationException {
        assertAuthenticated();
        return new ActionCenterResource(context, request);
    }

    @GET
    @Path("/server/management-service/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @Deprecated
    @Operation(
            summary = "Get server management service configuration",
            description = "Obtains server management service configuration.",
            deprecated = true,
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Management service configuration",
                            content = @Content(schema = @Schema(implementation = ServerManagementServiceConfiguration.class))
                    ),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Settings", "Settings | Manager"}
    )
    public ServerManagementServiceConfiguration getServerManagementServiceConfiguration()
            throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getServerManagementServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/server/management-service/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @Deprecated
    @Operation(
            summary = "Set server management service configuration",
            description = "Sets server management service configuration.",
            deprecated = true,
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"),
            tags = {"Settings", "Settings | Manager"}
    )
    public void setServerManagementServiceConfiguration(
            @Parameter(description = "Server management service configuration", required = true)
            ServerManagementServiceConfiguration config
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            session().setServerManagementServiceConfiguration(config);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/management-access-service/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @Deprecated
    @Operation(
            summary = "Get management access service configuration",
            description = "Obtains management access service configuration.",
            deprecated = true,
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Management access service configuration",
                            content = @Content(schema = @Schema(implementation = ManagementAccessServiceConfiguration.class))
                    ),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Settings", "Settings | Manager"}
    )
    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration()
            throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getManagementAccessServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/management-access-service/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @Deprecated
    @Operation(
            summary = "Set management access service configuration",
            description = "Sets management access service configuration.",
            deprecated = true,
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"),
            tags = {"Settings", "Settings | Manager"}
    )
    public void setManagementAccessServiceConfiguration(
            @Parameter(description = "Management access service configuration", required = true)
            ManagementAccessServiceConfiguration config
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            session().setManagementAccessServiceConfiguration(config);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/administrators")
    @Produces(MediaType.APPLICATION_JSON)
    @Deprecated
    @Operation(
            summary = "Get server administrators",
            description = "Obtains server administrators.",
            deprecated = true,
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Server administrators",
                            content = @Content(array = @ArraySchema(schema = @Schema(implementation = Administrator.class)))
                    ),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Settings", "Settings | Manager"}
    )
    public List<Administrator> getAdministrators() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getAdministrators();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/administrators")
    @Consumes(MediaType.APPLICATION_JSON)
    @Deprecated
    @Operation(
            summary = "Store server administrators",
            description = "Stores server session.",
            deprecated = true,
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"),
            tags = {"Settings", "Settings | Manager"}
    )
    public void storeAdministrator(
            @Parameter(description = "Administrator", required = true) Administrator admin
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            session().storeAdministrator(admin, false);
        } catch (Throwable e) {
            throw wrap(e);
        }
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
    @Operation(tags = "Domain Auto Start", deprecated = true)
    public DomainsAutoStartResource domainsAutostart() throws RestOperationException {
        assertAuthenticated();
        return new DomainsAutoStartResource(context, request);
    }

    @Path("/db-drivers")
    @Operation(tags = {"Settings", "Settings | Datastore"}, deprecated = true)
    public DatabaseDriversResource databaseDrivers() {
        assertAuthenticated();
        return new DatabaseDriversResource(context, request);
    }

    @Path("/keystore")
    public KeystoreResource keystore() {
        return new KeystoreResource(context, request);
    }

    @Path("/keystore-service")
    public KeystoreServiceResource keystoreService() {
        return new KeystoreServiceResource(context, request);
    }

    @Path("/domain-keystore/{domain-name}")
    public DomainKeystoreResource domainKeys(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        return new DomainKeystoreResource(context, request, domainName);
    }

    @GET
    @Path("/document-viewer/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Get document viewer configuration",
            description = "Obtains document viewer configuration.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Document viewer configuration", content = @Content(schema = @Schema(implementation = DocumentViewerConfiguration.class))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Settings", "Settings | Web"}
    )
    public DocumentViewerConfiguration getDocumentViewerConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getDocumentViewerConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/document-viewer/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Set document viewer configuration",
            description = "Sets document viewer configuration.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"),
            tags = {"Settings", "Settings | Web"}
    )
    public void setDocumentViewerConfiguration(
            @Parameter(description = "Document viewer configuration", required = true) DocumentViewerConfiguration config
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            session().setDocumentViewerConfiguration(config);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Path("/email-service")
    public EmailServiceResource emailService() {
        assertAuthenticated();
        return new EmailServiceResource(context, request);
    }

    @GET
    @Path("/web-service/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Get web service configuration",
            description = "Obtains web service configuration.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Web service configuration", content = @Content(schema = @Schema(implementation = WebServiceDescriptor.class))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Settings", "Settings | Web"}
    )
    public WebServiceDescriptor getWebServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession session = session();
            WebConfiguration config = session.getWebConfiguration();
            TaggedProperties[] resources = session.getWebResourcesConfiguration().getResources();
            byte[] logo = session.getWebLogoConfiguration().getData();
            AS2ServiceConfiguration as2 = session.getAs2ServiceConfiguration();
            return new WebServiceDescriptor(config, resources, logo, as2);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/web-service/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Set web service configuration",
            description = "Sets web service configuration.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Updated successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Settings", "Settings | Web"}
    )
    public Response setWebServiceConfiguration(
            @Parameter(description = "Web service configuration", required = true) WebServiceDescriptor service
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession session = session();
            session.setWebConfiguration(service.getConfiguration());
            session.setWebResourcesConfiguration(new WebResourcesConfiguration(service.getResources(), session.getWebResourcesConfiguration().getVersion()));
            session.setWebLogoConfiguration(new WebLogoConfiguration(service.logo(), session.getWebLogoConfiguration().getVersion()));
            session.setAs2ServiceConfiguration(service.getAs2ServiceConfiguration());
            return Response.ok().build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/web-management/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Get web management service configuration",
            description = "Obtains web management  service configuration.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Web management service configuration", content = @Content(schema = @Schema(implementation = ManagementWebServerConfiguration.class))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Settings", "Settings | Web"}
    )
    public ManagementWebServerConfiguration getManagementWebServerConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getManagementWebServerConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/web-management/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Set web management service configuration",
            description = "Sets web management service configuration.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"),
            tags = {"Settings", "Settings | Web"})
    public void setManagementWebServerConfiguration(
            @Parameter(description = "Web management service configuration", required = true) ManagementWebServerConfiguration config
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            session().setManagementWebServerConfiguration(config);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Path("/failover")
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

    @GET
    @Path("/domains")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Get domain names",
            description = "Obtains available domains.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Domain names",
                            content = @Content(array = @ArraySchema(schema = @Schema(implementation = String.class)))
                    ),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Domain"}
    )
    public String[] getDomainNames() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getDomainNames().toArray(new String[0]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/domains/{domainName}")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Get domain",
            description = "Obtains the domain data.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain data", content = @Content(schema = @Schema(implementation = DomainDescriptor.class))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")},
            tags = {"Domain"}
    )
    public DomainDescriptor getDomain(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return session().getDomain(domainName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/domains/{domainName}")
    @Operation(
            summary = "Delete domain",
            description = "Deletes the domain.",
            tags = {"Domain"}
    )
    @ApiResponses({
            @ApiResponse(responseCode = "204", description = "Deleted successfully"),
            @ApiResponse(responseCode = "400", description = "Bad parameters"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    public void deleteDomain(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            session().deleteDomain(domainName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/domains")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Store domain",
            description = "Stores the domain.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Domain added successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Domain"}
    )
    public void storeDomain(@Parameter(description = "Domain descriptor", required = true) DomainDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            session().storeDomain(descriptor);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/domains/{domainName}")
    @Consumes({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @Operation(
            summary = "Set domain description",
            description = "Sets the domain description.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Domain description set successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Domain", "Domain | Description"}
    )
    public void setDomainDescription(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName,
            @Parameter(description = "Domain description") @DefaultValue("") String description
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            session().setDomainDescription(domainName, description);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/domains/{domainName}/start")
    @Operation(
            summary = "Start domain",
            description = "Starts the domain.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"),
            tags = {"Domain"}
    )
    public void startDomain(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            session().startDomain(domainName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/domains/{domainName}/stop")
    @Operation(
            summary = "Stop domain",
            description = "Stops the domain.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"),
            tags = {"Domain"}
    )
    public void stopDomain(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            session().stopDomain(domainName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/domains/{domainName}/pause")
    @Operation(
            summary = "Pause domain",
            description = "Pauses the domain.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"),
            tags = {"Domain"}
    )
    public void pauseDomain(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            session().pauseDomain(domainName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/domains/{domainName}/resume")
    @Operation(
            summary = "Resume domain",
            description = "Resumes the domain.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"),
            tags = {"Domain"}
    )
    public void resumeDomain(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            session().resumeDomain(domainName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/domains/{domainName}/statistics")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Get domain statistics",
            description = "Obtains the domain statistics.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain statistics", content = @Content(schema = @Schema(implementation = DomainStatistics.class))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Domain", "Domain | Statistics"}
    )
    public Response getDomainStatistics(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName,
            @HeaderParam("If-Modified-Since") @Parameter(description = "Since timestamp") Date since
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            DomainStatistics statistics = session().getDomainStatistics(domainName);
            return Response
                    .ok()
                    .entity(statistics)
                    .header(STRINGS[19], new Date())
                    .build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Path("/services/{domain-name}")
    public ServiceResource domainServices(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new ServiceResource(context, request, domainName);
    }

    @POST
    @Path("/services/log/test")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Test log service",
            description = "Tests the log service.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"),
            tags = {"Domain", "Domain | Logging"}
    )
    public void testLogService(
            @Parameter(description = "Service descriptor", required = true) ServiceDescriptor descriptor
    ) throws RestOperationException {
        assertAuthenticated();
        assertIsTrue(descriptor instanceof LogServiceDescriptor, "");
        try {
            session().testLogService("", (LogServiceDescriptor)descriptor);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/services/log/create-db")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Create log service DB",
            description = "Creates the log service database.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Database created"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Domain", "Domain | Logging"}
    )
    public Response createLogServiceDb(
            @Parameter(description = "Service descriptor", required = true) ServiceDescriptor descriptor,
            @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertIsTrue(descriptor instanceof DBLogServiceDescriptor, "");
        try {
            session().createLogDatabase("", (DBLogServiceDescriptor)descriptor);
            return Response.ok().entity(CollectionUtil.entriesToMap(
                    Pair.of(STRINGS[16], true),
                    Pair.of(STRINGS[11], resources.getString(STRINGS[13]))
                    )).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Path("/services/{domain-name}/authentication")
    public AuthenticationResource authentication(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new AuthenticationResource(context, request, domainName);
    }

    @Path("/reports/{domain-name}")
    public ReportsResource reports(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new ReportsResource(context, request, domainName);
    }

    @Path("/report-service/{domain-name}")
    public ReportServiceResource reportService(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new ReportServiceResource(context, request, domainName);
    }

    @Deprecated
    @Path("/reverse-proxies/{domain-name}")
    @Operation(
            deprecated = true
    )
    @Tags({
            @Tag(name = "Domain"),
            @Tag(name = "Domain | Reverse Proxies"),
    })
    public NetworkStorageResource reverseProxies(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        return networkStorage(domainName);
    }

    @Path("/network-storage/{domain-name}")
    @Tags({
            @Tag(name = "Domain"),
            @Tag(name = "Domain | Network Storage"),
    })
    public NetworkStorageResource networkStorage(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new NetworkStorageResource(context, request, domainName);
    }

    @Path("/access-rules/{domain-name}")
    public IpAccessResource ipAccess(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new IpAccessResource(context, request, domainName);
    }

    @Path("/time-access/{domain-name}")
    public TimeAccessResource timeAccess(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new TimeAccessResource(context, request, domainName);
    }

    @Path("/banned-files/{domain-name}")
    public BannedFilesResource bannedFiles(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new BannedFilesResource(context, request, domainName);
    }

    @Path("/groups/{domain-name}")
    public GroupsResource groups(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new GroupsResource(context, request, domainName);
    }

    @Path("/accounts/{domain-name}")
    public AccountResource domainAccounts(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        return new AccountResource(context, request, domainName);
    }

    @POST
    @Path("/accounts/{domain-name}/{account-name}/validate-pwd")
    @Consumes(MediaType.TEXT_PLAIN)
    @Operation(
            summary = "Validate account password",
            description = "Validates the account password.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Validation result"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Domain", "Domain | Compliance"}
    )
    public boolean validateAccountPassword(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName,
            @PathParam("account-name") @Parameter(description = "Account name (login)", required = true) String accName,
            @Parameter(description = "Password") String password
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, accName);
        try {
            session().validatePassword(domainName, accName, password);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Path("/account-service/{domain-name}")
    public AccountServiceResource accountService(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new AccountServiceResource(context, request, domainName);
    }

    @Path("/account-templates/{domain-name}")
    public AccountTemplateResource accountTemplates(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new AccountTemplateResource(context, request, domainName);
    }

    @Path("/directory-monitors/{domain-name}")
    public DirectoryMonitorsResource directoryMonitors(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new DirectoryMonitorsResource(context, request, domainName);
    }

    @Path("/dir-monitor-service/{domain-name}")
    public DirectoryMonitorServiceResource directoryMonitorService(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new DirectoryMonitorServiceResource(context, request, domainName);
    }

    @Path("/drop-zones/{domain-name}")
    public DropZoneResource dropZones(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new DropZoneResource(context, request, domainName);
    }

    @Path("/web-themes/{domain-name}")
    public UrlBrandingResource webThemes(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new UrlBrandingResource(context, request, domainName);
    }

    @Path("/trading-partners/{domain-name}")
    public TradingPartnerResource tradingPartners(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new TradingPartnerResource(context, request, domainName);
    }

    @Path("/trading-partner-service/{domain-name}")
    public TradingPartnerServiceResource tradingPartnerService(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new TradingPartnerServiceResource(context, request, domainName);
    }

    @Path("/contacts/{domain-name}")
    public ContactsResource contacts(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new ContactsResource(context, request, domainName);
    }

    @Path("/contact-service/{domain-name}")
    public ContactServiceResource contactService(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new ContactServiceResource(context, request, domainName);
    }

    @Path("/dlp-rules/{domain-name}")
    public DataLossPreventionResource dataLossPrevention(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new DataLossPreventionResource(context, request, domainName);
    }

    @Path("/triggers/{domain-name}")
    public TriggersResource triggers(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new TriggersResource(context, request, domainName);
    }

    @Path("/trigger-service/{domain-name}")
    public TriggerServiceResource triggerService(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new TriggerServiceResource(context, request, domainName);
    }

    @Path("/trigger-templates/{domain-name}")
    public TriggerTemplatesResource triggerTemplates(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new TriggerTemplatesResource(context, request, domainName);
    }

    @Path("/trigger-template-service/{domain-name}")
    public TriggerTemplateServiceResource triggerTemplateService(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new TriggerTemplateServiceResource(context, request, domainName);
    }

    @POST
    @Path("/connections/{domainName}/close")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Close user connection",
            description = "Closes the user connection.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Connections closed successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Domain", "Domain | Connections"}
    )
    public void closeDomainConnection(
            @Parameter(description = "Domain name", required = true) @PathParam("domainName") String domainName,
            @Parameter(description = "Close parameters", required = true) CloseConnectionParameters parameters
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            session().closeConnections(domainName, parameters.localAddress, parameters.localPort,
                    parameters.remoteAddress, parameters.remotePort,
                    parameters.username, parameters.selector);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/log/{domainName}/{entries}")
    @Produces(MediaType.TEXT_PLAIN)
    @Operation(
            summary = "Get domain log",
            description = "Obtains the latest domain log.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain latest log"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Domain", "Domain | Logging"}
    )
    public String getLog(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName,
            @PathParam("entries") @Parameter(description = "Number of log entries", required = true) int count
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return LogRecordCodec2.formatRecords(session().getLatestLogRecords(domainName, count), STRINGS[8]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Path("/log-searches/{domainName}")
    @Operation(tags = {"Domain", "Domain | Logging"})
    public BackwardCompatibleLogSearchResource logSearches(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new BackwardCompatibleLogSearchResource(context, request, domainName);
    }

    @Path("/log-extended/{domainName}")
    @Operation(tags = {"Domain", "Domain | Logging"})
    public LogExtensionsResource logExtensions(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new LogExtensionsResource(context, request, domainName);
    }

    @GET
    @Path("/registration-service/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Get registration service configuration",
            description = "Obtains registration service configuration.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Registration service configuration", content = @Content(schema = @Schema(implementation = SelfRegistrationServiceDescriptor.class))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Settings", "Settings | Web"}
    )
    public SelfRegistrationServiceDescriptor getRegistrationServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getSelfRegistrationServiceDescriptor();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/registration-service/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Set registration service configuration",
            description = "Sets registration service configuration.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Service updated successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Settings", "Settings | Web"}
    )
    public void setRegistrationServiceConfiguration(
            @Parameter(description = "Registration service configuration", required = true) SelfRegistrationServiceDescriptor descriptor
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            session().setSelfRegistrationServiceDescriptor(descriptor);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/as2/messages/{domainName}/infos")
    @Operation(
            summary = "Get AS2 message summaries",
            description = "Obtains domain AS2 messages information.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "AS2 messages",
                            content = @Content(array = @ArraySchema(schema = @Schema(implementation = AS2MessageInfo.class)))
                    ),
                    @ApiResponse(responseCode = "500", description = "Internal server error")},
            tags = {"Domain", "Domain | AS2"}
    )
    public AS2MessageInfo[] getAs2MessageInfos(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return session().getAs2MessageInfos(domainName, PageRequest.allRecords())
                    .getRecords()
                    .toArray(new AS2MessageInfo[0]);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/as2/messages/{domainName}/{messageId}")
    @Operation(
            summary = "Get AS2 message",
            description = "Obtains domain AS2 message record.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "AS2 Message record", content = @Content(schema = @Schema(implementation = AS2MessageRecord.class))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Domain", "Domain | AS2"}
    )
    public AS2MessageRecord getAs2Message(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName,
            @PathParam("messageId") @Parameter(description = "Message ID", required = true) String messageId
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, messageId);
        try {
            return session().getAs2Message(domainName, messageId);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/as2/messages/{domainName}/{messageId}")
    @Operation(
            summary = "Delete AS2 message",
            description = "Deletes domain AS2 message record.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Domain", "Domain | AS2"}
    )
    public void deleteAs2Message(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName,
            @PathParam("messageId") @Parameter(description = "Message ID", required = true) String messageId
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, messageId);
        try {
            session().deleteAs2Message(domainName, messageId);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/as2/messages/{domainName}/{messageId}/resend")
    @Operation(
            summary = "Resend AS2 message",
            description = "Resends domain AS2 message.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "AS2 message send successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            },
            tags = {"Domain", "Domain | AS2"}
    )
    public void resendAs2Message(
            @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName,
            @PathParam("messageId") @Parameter(description = "Message ID", required = true) String messageId
    ) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, messageId);
        try {
            session().resendAs2Message(domainName, messageId);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Path("/oftp/{domain-name}")
    public OftpMessageResource oftpMessageResource(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertParameterValid(domainName);
        return new OftpMessageResource(context, request, domainName);
    }

    @Path("/restrictions/{domain-name}")
    public RestrictionsResource restrictionsResource(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new RestrictionsResource(context, request, domainName);
    }

    @Path("/compliance/{domain-name}")
    public ComplianceResource complianceResource(
            @PathParam("domain-name") @Parameter(description = "Domain name", required = true) String domainName
    ) {
        assertParameterValid(domainName);
        return new ComplianceResource(context, request, domainName);
    }

    private void assertAuthenticated() throws RestOperationException {
        if (request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid()) {
            throw new RestOperationException(ErrorCode.SESSION_EXPIRED, STRINGS[15], "");
        } else if (sessionId == null) {
            throw new RestOperationException(ErrorCode.NOT_AUTHENTICATED, STRINGS[5], "");
        }
    }

    private void assertParameterValid(String... parameters) {
        for (String p : parameters) {
            if (p == null || p.isEmpty()) {
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }
        }
    }

    private void assertIsTrue(boolean condition, String message) {
        if (!condition) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, "");
        }
    }

    private FileSystemSession session() throws Exception {
        return server.getSession(sessionId);
    }

    private void cleanupHttpSession() {
        HttpSession httpSession = request.getSession(false);
        if (httpSession != null) {
            SessionParameter.cleanup(httpSession);
            httpSession.invalidate();
        }
    }

    private void initHttpConnectionAdresses() {
        HttpSession httpSession = request.getSession(false);
        if (httpSession != null) {
            SessionParameter.LOCAL_ADDRESS.set(httpSession,
                    new TransportAddress(request.getLocalAddr(), request.getLocalPort()));
            SessionParameter.REMOTE_ADDRESS.set(httpSession,
                    new TransportAddress(request.getRemoteHost(), request.getRemotePort()));
        }
    }

    private boolean isHttpServiceEnabled() {
        try {
            WebConfiguration configuration = server.configurationService.getWebConfiguration();
            return configuration.isHttpEnabled() || configuration.isHttpsEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    private RestOperationException wrap(Throwable t) {
        logError(t);
        return RestOperationException.wrap(t);
    }

    private void logRequest() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, CharTranslator.normalizeWhitespace(STRINGS[17] + request));
        }
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[10], t);
        }
    }

    @ApplicationMarker
    public static class Credentials {
        @Parameter(description = "Username", example = "user")
        public final String username;
        @Parameter(description = "Password", example = "password")
        public final String password;
        @Parameter(description = "OTP verification code", example = "000000")
        public final int otpCode;

        @JsonCreator
        public Credentials(
                @JsonProperty(value = "username", defaultValue = "user") String username,
                @JsonProperty(value = "password", defaultValue = "password") String password,
                @JsonProperty(value = "otpCode", defaultValue = "000000")
                @JsonDeserialize(converter = OtpCodeConverter.class) Integer otpCode
        ) {
            this.username = username != null ? username : "";
            this.password = password != null ? password : "";
            this.otpCode = otpCode != null ? otpCode : 0;
        }
    }

    @ApplicationMarker
    public static class OtpCodeConverter extends StdConverter<String, Integer> {
        @Override
        public Integer convert(String value) {
            try {
                return Integer.parseInt(String.valueOf(value));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public class BackwardCompatibleLogSearchResource extends LogSearchesResource {

        public BackwardCompatibleLogSearchResource(ServletContext context, HttpServletRequest request, String domainName) {
            super(context, request, domainName);
        }

        @PUT
        @Path("/start")
        @Consumes(MediaType.APPLICATION_JSON)
        @Operation(hidden = true, tags = {"Domain", "Domain | Logging"})
        public void newLogSearch(
                @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName,
                @Parameter(description = "Log search", required = true) LogSearch logSearch,
                @Context UriInfo uriInfo
        ) throws RestOperationException {
            search(logSearch, uriInfo);
        }

        @GET
        @Path("/{searchName}/{maxRecords}")
        @Produces(MediaType.TEXT_PLAIN)
        @Operation(hidden = true, tags = {"Domain", "Domain | Logging"})
        public String getLogSearchResult(
                @PathParam("domainName") @Parameter(description = "Domain name", required = true) String domainName,
                @PathParam("searchName") @Parameter(description = "Search name", required = true) String searchName,
                @PathParam("maxRecords") @Parameter(description = "The number of records", required = true) int maxRecords
        ) throws RestOperationException {
            return searchResult(searchName, maxRecords);
        }
    }

    private static class HttpConnection implements Connection {

        private final HttpSession session;
        private final long creationTime;
        private final AtomicBoolean closed;

        private HttpConnection(HttpSession session) {
            Parameters.assertNotNull(session);
            this.session = session;
            this.creationTime = Clock2.currentTime();
            this.closed = new AtomicBoolean(false);
        }

        @Override
        public long creationTime() {
            return creationTime;
        }

        @Override
        public TransportAddress localAddress() {
            return SessionParameter.LOCAL_ADDRESS.of(session);
        }

        @Override
        public TransportAddress remoteAddress() {
            return SessionParameter.REMOTE_ADDRESS.of(session);
        }

        @Override
        public Map<Object, Object> attributes() {
            return null;
        }

        @Override
        public boolean closed() {
            return closed.get();
        }

        @Override
        public void close() {
            if (closed.getAndSet(true)) {
                return;
            }
            SessionParameter.cleanup(session);
            session.invalidate();
        }
    }
}
