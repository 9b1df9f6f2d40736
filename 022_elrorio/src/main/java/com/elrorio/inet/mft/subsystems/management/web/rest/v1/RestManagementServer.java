package com.elrorio.inet.mft.subsystems.management.web.rest.v1;

import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.filetransfer.Administrator;
import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.filetransfer.DomainState;
import com.elrorio.inet.filetransfer.LogSearch;
import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
import com.elrorio.inet.filetransfer.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.filetransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.filetransfer.TriggerState;
import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.audit.LogRecordText;
import com.elrorio.inet.mft.subsystems.audit.AuditCriteriaCodec;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.AccountResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.AccountTemplateResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.BannedFilesResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.ContactsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.DataLossPreventionResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.DirectoryMonitorsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.DropZoneResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.GroupsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.IpAccessResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.OftpMessageResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.ReportsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.RestrictionsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.ReverseProxyResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.ServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TimeAccessResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TradingPartnerResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TriggersResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.UrlBrandingResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.keys.KeystoreResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DatabaseDriversResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DatastoreResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DomainsAutoStartResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.EmailServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.FailoverServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.JmxServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.SearchingServiceResource;
import com.elrorio.inet.mftserver.operation.OperationConfiguration;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.AuthenticationFailure;
import com.elrorio.inet.mftserver.operation.statistics.ServerParameters;
import com.elrorio.inet.mftserver.operation.statistics.ServerStatistics;
import com.elrorio.util.ValidationException;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.net.TransportAddress;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;
import io.swagger.annotations.Info;
import io.swagger.annotations.SwaggerDefinition;
import io.swagger.annotations.Tag;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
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
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataParam;

/**
 * Main resource for REST API administrator operations.
 */
@Path("/management")
@Api(description = "Server management operations")
@SwaggerDefinition(basePath = "/rest", info = @Info(title = "Server REST API", version = "1.5"),
        tags = {@Tag(name = "settings", description = "Settings"),
                @Tag(name = "manager", description = "Manager Service"),
                @Tag(name = "datastore", description = "Datastore"),
                @Tag(name = "web", description = "Web"),
                @Tag(name = "db-drivers", description = "JDBC Drivers"),
                @Tag(name = "email-service", description = "Email"),
                @Tag(name = "failover-service", description = "Failover"),
                @Tag(name = "searching-service", description = "Search Index"),
                @Tag(name = "jmx-service", description = "JMX")})
@Produces("application/json")
public class RestManagementServer {

    private final ServletContext context;
    private final HttpServletRequest request;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final OperationConfiguration operationConfiguration;
    private final String username;
    private final Logger logger;

    // Per-position mask combined with the chunk key when unpacking the string table.
    private static final int[] MASK = {127, 119, 42, 20, 48, 80, 20};

    private static final String[] STRINGS;

    static {
        String[] strings = new String[10];
        int count = unpack(strings, 0, "", 22, 18);
        unpack(strings, count, "", 20, 124);
        STRINGS = strings;
    }

    public RestManagementServer(@Context ServletContext context, @Context HttpServletRequest request) {
        Parameters.assertNotNull(context);

        this.context = context;

        Parameters.assertNotNull(request);

        this.request = request;
        this.localAddress = new TransportAddress(this.request.getLocalAddr(), this.request.getLocalPort());
        this.remoteAddress = new TransportAddress(this.request.getRemoteHost(), this.request.getRemotePort());
        this.operationConfiguration = (OperationConfiguration) ContextParameter.OPERATION_CONFIGURATION.of(context);
        this.username = (String) SessionParameter.USERNAME.of(this.request.getSession());
        this.logger = Logger.getLogger(STRINGS[6]);

        logRequest();
    }

    @POST
    @Path("/login")
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "API login", notes = "Performs user authentication for accessing API.")
    @ApiResponses({
            @ApiResponse(code = 401, message = "Unauthorized"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void login(@ApiParam(value = "Authentication credentials", required = true) PasswordCredentials credentials)
            throws RestOperationException {
        assertNotAuthenticated();

        ServerAdministrator testAdmin = operationConfiguration.statisticsService.createAdministrator();
        try {
            testAdmin.startServer(localAddress, remoteAddress, operationConfiguration);
            String actualUsername = testAdmin.login(credentials, localAddress, remoteAddress, operationConfiguration);
            ServerAdministrator realAdmin = operationConfiguration.statisticsService.getAdministrator(actualUsername);

            logout();

            long uptime = realAdmin.getUptime(localAddress, remoteAddress, operationConfiguration);

            HttpSession session = request.getSession();

            SessionParameter.USERNAME.set(session, actualUsername);
            SessionParameter.LAST_LOGIN_DATE.set(session, new Date(uptime));
        } catch (AuthenticationFailure | ValidationException e) {
            cleanupSession();
            testAdmin.stopServer(localAddress, remoteAddress, operationConfiguration);
            throw new RestOperationException(ErrorCode.NOT_AUTHENTICATED, STRINGS[1], "");
        } catch (Throwable t) {
            cleanupSession();
            testAdmin.stopServer(localAddress, remoteAddress, operationConfiguration);
            throw wrap(t);
        }
    }

    @POST
    @Path("/logout")
    @ApiOperation(value = "API logout", notes = "Performs user logout.")
    public void logout() {
        try {
            ServerAdministrator administrator = currentAdministrator();
            administrator.resetStatistics(localAddress, remoteAddress, operationConfiguration);
            administrator.stopServer(localAddress, remoteAddress, operationConfiguration);
        } catch (Exception e) {
            // ignored
        } finally {
            cleanupSession();
        }
    }

    @GET
    @Path("/server/parameters")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get server parameters", notes = "Obtains server parameters.",
            response = ServerParameters.class)
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public ServerParameters getServerParameters() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getServerParameters(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/server/statistics")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get server statistics", notes = "Obtains server statistics.",
            tags = {"domain", "statistics"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public ServerStatistics getServerStatistics() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getServerStatistics(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/server/management-service/configuration")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get server management service configuration",
            notes = "Obtains server management service configuration.", tags = {"settings", "manager"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public ServerManagementServiceConfiguration getServerManagementServiceConfiguration()
            throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getServerManagementConfig(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/server/management-service/configuration")
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Set server management service configuration",
            notes = "Sets server management service configuration.", tags = {"settings", "manager"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void setServerManagementServiceConfiguration(@ApiParam(value = "Server management service configuration",
            required = true) ServerManagementServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().applyServerManagementConfig(configuration, localAddress, remoteAddress,
                    operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/management-access-service/configuration")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get management access service configuration",
            notes = "Obtains management access service configuration.", tags = {"settings", "manager"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration()
            throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getManagementAccessConfig(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/management-access-service/configuration")
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Set management access service configuration",
            notes = "Sets management access service configuration.", tags = {"settings", "manager"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void setManagementAccessServiceConfiguration(@ApiParam(value = "Management access service configuration",
            required = true) ManagementAccessServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().applyManagementAccessConfig(configuration, localAddress, remoteAddress,
                    operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/administrators")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get server administrators", notes = "Obtains server administrators.",
            tags = {"settings", "manager"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public Administrator[] getAdministrators() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getAdministrators(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/administrators")
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Store server administrators", notes = "Stores server administrator.",
            tags = {"settings", "manager"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void storeAdministrator(@ApiParam(value = "Administrator", required = true) Administrator administrator)
            throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().updateAdministrator(administrator, localAddress, remoteAddress,
                    operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @Path("/datastore")
    public DatastoreResource datastore() {
        assertAuthenticated();
        return new DatastoreResource(context, request);
    }

    @Path("/domains-auto-start")
    public DomainsAutoStartResource domainsAutostart() throws RestOperationException {
        assertAuthenticated();
        return new DomainsAutoStartResource(context, request);
    }

    @Path("/db-drivers")
    public DatabaseDriversResource databaseDrivers() {
        assertAuthenticated();
        return new DatabaseDriversResource(context, request);
    }

    @Path("/keystore")
    public KeystoreResource keystore() {
        assertAuthenticated();
        return new KeystoreResource(context, request);
    }

    @GET
    @Path("/document-viewer/configuration")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get document viewer configuration", notes = "Obtains document viewer configuration.",
            tags = {"settings", "web"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public DocumentViewerConfiguration getDocumentViewerConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getDocumentViewerConfig(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/document-viewer/configuration")
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Set document viewer configuration", notes = "Sets document viewer configuration.",
            tags = {"settings", "web"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void setDocumentViewerConfiguration(@ApiParam(value = "Document viewer configuration",
            required = true) DocumentViewerConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().applyDocumentViewerConfig(configuration, localAddress, remoteAddress,
                    operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @Path("/email-service")
    public EmailServiceResource emailService() {
        assertAuthenticated();
        return new EmailServiceResource(context, request);
    }

    @GET
    @Path("/web-service/configuration")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get web service configuration", notes = "Obtains web service configuration.",
            tags = {"settings", "web"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public WebServiceDescriptor getWebServiceConfiguration() throws RestOperationException {
        assertAuthenticated();

        try {
            ServerAdministrator administrator = currentAdministrator();
            WebConfiguration configuration = administrator.getWebConfig(operationConfiguration);
            TaggedProperties[] resources = administrator.getTaggedProperties(operationConfiguration);
            byte[] logo = administrator.getRawConfigData(operationConfiguration);
            AS2ServiceConfiguration as2ServiceConfiguration = administrator.getAs2Config(operationConfiguration);

            return new WebServiceDescriptor(configuration, resources, logo, as2ServiceConfiguration);
        }
         catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/web-service/configuration")
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Set web service configuration", notes = "Sets web service configuration.",
            tags = {"settings", "web"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void setWebServiceConfiguration(@ApiParam(value = "Web service configuration", required = true)
                                                   WebServiceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            ServerAdministrator administrator = currentAdministrator();
            administrator.applyWebConfig(descriptor.getConfiguration(), localAddress, remoteAddress,
                    operationConfiguration);
            administrator.setTaggedProperties(descriptor.getResources(), descriptor.logo(), localAddress,
                    remoteAddress, operationConfiguration);
            administrator.applyAs2Config(descriptor.getAs2ServiceConfiguration(), localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/web-management/configuration")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get web management service configuration",
            notes = "Obtains web management  service configuration.", tags = {"settings", "web"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public ManagementWebServerConfiguration getManagementWebServerConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getManagementWebConfig(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/web-management/configuration")
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Set web management service configuration",
            notes = "Sets web management service configuration.", tags = {"settings", "web"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void setManagementWebServerConfiguration(@ApiParam(value = "Web management service configuration",
            required = true) ManagementWebServerConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().applyManagementWebConfig(configuration, localAddress, remoteAddress,
                    operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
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
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get domain names", notes = "Obtains available domains.", tags = {"domain"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public String[] getDomainNames() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getServerWarnings(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/domains/{domainName}")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get domain", notes = "Obtains the domain data.", tags = {"domain"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public DomainDescriptor getDomain(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return currentAdministrator().getDomainDescriptor(domainName, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @DELETE
    @Path("/domains/{domainName}")
    @ApiOperation(value = "Delete domain", notes = "Deletes the domain.", tags = {"domain"})
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void deleteDomain(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            currentAdministrator().deleteDomain(domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/domains")
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Store domain", notes = "Stores the domain.", tags = {"domain"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void storeDomain(@ApiParam(value = "Domain descriptor", required = true) DomainDescriptor descriptor)
            throws RestOperationException {
        assertAuthenticated();
        try {
            ServerAdministrator administrator = currentAdministrator();
            ServerParameters statistics = administrator.getServerParameters(operationConfiguration);

            assertServiceAllowed(descriptor, statistics);

            administrator.updateDomain(descriptor, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/domains/{domainName}")
    @Consumes({MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    @ApiOperation(value = "Set domain description", notes = "Sets the domain description.",
            tags = {"domain", "description"})
    @ApiResponses({
            @ApiResponse(code = 204, message = "Domain description set successfully"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void setDomainDescription(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName, @ApiParam(value = "Domain description",
            required = true) String description) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            currentAdministrator().startDomain(domainName, description, localAddress, remoteAddress,
                    operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/domains/{domainName}/start")
    @ApiOperation(value = "Start domain", notes = "Starts the domain.", tags = {"domain"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void startDomain(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            currentAdministrator().restartDomain(domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/domains/{domainName}/stop")
    @ApiOperation(value = "Stop domain", notes = "Stops the domain.", tags = {"domain"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void stopDomain(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            currentAdministrator().stopDomain(domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/domains/{domainName}/pause")
    @ApiOperation(value = "Pause domain", notes = "Pauses the domain.", tags = {"domain"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void pauseDomain(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            currentAdministrator().resetDomain(domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/domains/{domainName}/resume")
    @ApiOperation(value = "Resume domain", notes = "Resumes the domain.", tags = {"domain"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void resumeDomain(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            currentAdministrator().purgeDomain(domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/domains/{domainName}/statistics")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get domain statistics", notes = "Obtains the domain statistics.",
            tags = {"domain", "statistics"}, response = DomainState.class)
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public Response getDomainStatistics(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName, @HeaderParam(HttpHeaders.IF_MODIFIED_SINCE)
    @ApiParam(value = "Since timestamp") Date lastModified) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            ServerAdministrator administrator = currentAdministrator();
            DomainState state =
                    lastModified != null
                            ? administrator.getDomainState(domainName, lastModified.getTime(), operationConfiguration)
                            : administrator.getDomainStatus(domainName, operationConfiguration);
            return state.log.isEmpty()
                    ? Response.ok().entity(state).header(STRINGS[5], new Date()).build()
                    : Response.ok().entity(state).lastModified(new Date()).build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @Path("/services/{domain-name}")
    public ServiceResource domainServices(@PathParam("domain-name")
                                                  @ApiParam(value = "Domain name", required = true)
                                                  String domainName) {
        assertParameterValid(domainName);
        return new ServiceResource(context, request, domainName);
    }

    @POST
    @Path("/services/log/test")
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Test log service", notes = "Tests the log service.", tags = {"domain", "logging"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void testLogService(@ApiParam(value = "Service descriptor", required = true)
                                       ServiceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().setLogServiceSettings((LogServiceDescriptor) descriptor, "", operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/services/authentication/test")
    @Consumes({MediaType.MULTIPART_FORM_DATA})
    @ApiOperation(value = "Test authentication service", notes = "Tests the authentication service.",
            tags = {"domain", "authentication"})
    @ApiResponses({
            @ApiResponse(code = 400, message = "Test failed"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void testAuthenticationService(@ApiParam(value = "Service descriptor", required = true)
                                          @FormDataParam("descriptor") AuthenticationServiceDescriptor descriptor,
                                          @ApiParam(value = "User login") @FormDataParam("login")
                                          @DefaultValue("") String userLogin,
                                          @ApiParam(value = "Password") @FormDataParam("password")
                                          @DefaultValue("") String password,
                                          @ApiParam(value = "Client IP") @FormDataParam("ip")
                                          @DefaultValue("") String clientIp) throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().setAuthenticationServiceSettings(descriptor, userLogin, password, clientIp, "",
                    operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @Path("/reports/{domain-name}")
    public ReportsResource reports(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new ReportsResource(context, request, domainName);
    }

    @Path("/reverse-proxies/{domain-name}")
    public ReverseProxyResource reverseProxies(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new ReverseProxyResource(context, request, domainName);
    }

    @Path("/access-rules/{domain-name}")
    public IpAccessResource ipAccess(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new IpAccessResource(context, request, domainName);
    }

    @Path("/time-access/{domain-name}")
    public TimeAccessResource timeAccess(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new TimeAccessResource(context, request, domainName);
    }

    @Path("/banned-files/{domain-name}")
    public BannedFilesResource bannedFiles(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new BannedFilesResource(context, request, domainName);
    }

    @Path("/groups/{domain-name}")
    public GroupsResource groups(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new GroupsResource(context, request, domainName);
    }

    @Path("/accounts/{domain-name}")
    public AccountResource domainAccounts(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        return new AccountResource(context, request, domainName);
    }

    @POST
    @Path("/accounts/{domain-name}/{account-name}/validate-pwd")
    @Consumes({MediaType.TEXT_PLAIN})
    @ApiOperation(value = "Validate account password", notes = "Validates the account password.",
            tags = {"domain", "compliance"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public boolean validateAccountPassword(@PathParam("domain-name") @ApiParam(value = "Domain name",
            required = true) String domainName, @PathParam("account-name") @ApiParam(value = "Account name (login)",
            required = true) String accountName, @ApiParam(value = "Password",
            required = true) String password) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, accountName);
        try {
            currentAdministrator().setAccountPassword(accountName, password, domainName, operationConfiguration);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Path("/account-templates/{domain-name}")
    public AccountTemplateResource accountTemplates(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new AccountTemplateResource(context, request, domainName);
    }

    @Path("/directory-monitors/{domain-name}")
    public DirectoryMonitorsResource directoryMonitors(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new DirectoryMonitorsResource(context, request, domainName);
    }

    @Path("/drop-zones/{domain-name}")
    public DropZoneResource dropZones(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new DropZoneResource(context, request, domainName);
    }

    @Path("/web-themes/{domain-name}")
    public UrlBrandingResource webThemes(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new UrlBrandingResource(context, request, domainName);
    }

    @Path("/trading-partners/{domain-name}")
    public TradingPartnerResource tradingPartners(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new TradingPartnerResource(context, request, domainName);
    }

    @Path("/contacts/{domain-name}")
    public ContactsResource contacts(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new ContactsResource(context, request, domainName);
    }

    @Path("/dlp-rules/{domain-name}")
    public DataLossPreventionResource dataLossPrevention(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new DataLossPreventionResource(context, request, domainName);
    }

    @Path("/triggers/{domain-name}")
    public TriggersResource triggers(@PathParam("domain-name")@ApiParam(value = "Domain name", required = true) String domainName) {
        assertParameterValid(domainName);
        return new TriggersResource(context, request, domainName);
    }

    @GET
    @Path("/trigger-states/{domain-name}")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get trigger states", notes = "Obtains domain trigger states.",
            tags = {"domain", "triggers"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public TriggerState[] triggerStates(@PathParam("domain-name") @ApiParam(value = "Domain name",
            required = true) String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            Page page = currentAdministrator().getTriggerStatePage(PageRequest.allRecords(), domainName,
                    operationConfiguration);
            return (TriggerState[]) page.getRecords().toArray(new TriggerState[page.getRecords().size()]);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/connections/{domainName}/close")
    @ApiOperation(value = "Close user connection", notes = "Closes the user connection.",
            tags = {"domain", "connections"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void closeDomainConnection(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName, @ApiParam(value = "Close parameters",
            required = true) CloseConnectionParameters params) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            currentAdministrator().closeSessions(domainName, params.localAddress, params.localPort, params.remoteAddress,
                    params.remotePort, params.username, params.selector, localAddress, remoteAddress,
                    operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/log/{domainName}/{entries}")
    @Produces({MediaType.TEXT_PLAIN})
    @ApiOperation(value = "Get domain log", notes = "Obtains the latest domain log.", tags = {"domain", "logging"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public String getLog(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                 String domainName, @PathParam("entries") @ApiParam(value = "Number of log entries",
            required = true) int entries) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return LogRecordText.joinRecords(
                    currentAdministrator().getLogRecordsFrom(entries, domainName, operationConfiguration),
                    STRINGS[3]);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/log-searches/{domainName}/start")
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "New log search", notes = "Creates the new log search.", tags = {"domain", "logging"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void newLogSearch(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName, @ApiParam(value = "Log search",
            required = true) LogSearch search) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            currentAdministrator().runLogSearch(search, domainName, localAddress, remoteAddress,
                    operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/log-searches/{domainName}")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get log searches", notes = "Obtains domain log searches.", tags = {"domain", "logging"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public LogSearch[] getLogSearches(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            List<LogSearch> searches = currentAdministrator().getLogSearchPage(PageRequest.allRecords(),
                    domainName, operationConfiguration).getRecords();

            for (LogSearch logSearch : searches) {
                String decoded = AuditCriteriaCodec.decode(logSearch.getCriteriaString());

                logSearch.setCriteriaString(decoded);
            }

            return (LogSearch[]) searches.toArray(new LogSearch[searches.size()]);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/log-searches/{domainName}/{searchName}/{maxRecords}")
    @Produces({MediaType.TEXT_PLAIN})
    @ApiOperation(value = "Get log search result", notes = "Obtains domain log search result.",
            tags = {"domain", "logging"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public String getLogSearchResult(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName, @PathParam("searchName") @ApiParam(value = "Search name",
            required = true) String searchName, @PathParam("maxRecords") @ApiParam(value = "The number of records",
            required = true) int maxRecords) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, searchName);
        try {
            return LogRecordText.joinRecords(
                    Arrays.asList(
                            currentAdministrator().getLogSearchRecords(searchName, maxRecords, domainName, operationConfiguration)),
                    STRINGS[9]);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/log-searches/{domainName}/{searchName}/start")
    @ApiOperation(value = "Start log search", notes = "Starts domain log search.", tags = {"domain", "logging"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void startLogSearch(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName, @PathParam("searchName") @ApiParam(value = "Search name",
            required = true) String searchName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, searchName);
        try {
            currentAdministrator().deleteLogSearch(searchName, domainName, localAddress, remoteAddress,
                    operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @DELETE
    @Path("/log-searches/{domainName}/{searchName}")
    @ApiOperation(value = "Delete log search", notes = "Deletes domain log search.", tags = {"domain", "logging"})
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void deleteLogSearch(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName, @PathParam("searchName") @ApiParam(value = "Search name",
            required = true) String searchName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, searchName);
        try {
            currentAdministrator().clearLogs(searchName, domainName, localAddress, remoteAddress,
                    operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/registration-service/configuration")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get registration service configuration",
            notes = "Obtains registration service configuration.", tags = {"settings", "web"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public SelfRegistrationServiceDescriptor getRegistrationServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getSelfRegistrationConfig(operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/registration-service/configuration")
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Set registration service configuration",
            notes = "Sets registration service configuration.", tags = {"settings", "web"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void setRegistrationServiceConfiguration(@ApiParam(value = "Registration service configuration",
            required = true) SelfRegistrationServiceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().applySelfRegistrationConfig(descriptor, localAddress, remoteAddress,
                    operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/as2/messages/{domainName}/infos")
    @ApiOperation(value = "Get AS2 message infos", notes = "Obtains domain AS2 messages information.",
            tags = {"domain", "as2"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public AS2MessageInfo[] getAs2MessageInfos(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            List<AS2MessageInfo> records = currentAdministrator().getAs2MessagePage(PageRequest.allRecords(),
                    domainName, operationConfiguration).getRecords();

            return records.toArray(new AS2MessageInfo[records.size()]);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/as2/messages/{domainName}/{messageId}")
    @ApiOperation(value = "Get AS2 message", notes = "Obtains domain AS2 message record.", tags = {"domain", "as2"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public AS2MessageRecord getAs2Message(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName, @PathParam("messageId") @ApiParam(value = "Message ID",
            required = true) String messageId) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, messageId);
        try {
            return currentAdministrator().getAs2Message(messageId, domainName, operationConfiguration);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/as2/messages/{domainName}/{messageId}")
    @ApiOperation(value = "Delete AS2 message", notes = "Deletes domain AS2 message record.", tags = {"domain", "as2"})
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void deleteAs2Message(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName, @PathParam("messageId") @ApiParam(value = "Message ID",
            required = true) String messageId) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, messageId);
        try {
            currentAdministrator().resendAs2Message(messageId, domainName, localAddress, remoteAddress,
                    operationConfiguration);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/as2/messages/{domainName}/{messageId}/resend")
    @ApiOperation(value = "Resend AS2 message", notes = "Resends domain AS2 message.", tags = {"domain", "as2"})
    @ApiResponses(
            @ApiResponse(code = 500, message = "Internal server error")
    )
    public void resendAs2Message(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName, @PathParam("messageId") @ApiParam(value = "Message ID",
            required = true) String messageId) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, messageId);
        try {
            currentAdministrator().deleteAs2Message(messageId, domainName, localAddress, remoteAddress,
                    operationConfiguration);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Path("/oftp/{domain-name}")
    public OftpMessageResource oftpMessageResource(@PathParam("domain-name")
                                                       @ApiParam(value = "Domain name", required = true)
                                                       String domainName) throws RestOperationException {
        assertParameterValid(domainName);
        return new OftpMessageResource(context, request, domainName);
    }

    @Path("/restrictions/{domain-name}")
    public RestrictionsResource restrictionsResource(@PathParam("domain-name")
                                                         @ApiParam(value = "Domain name", required = true)
                                                         String domainName) {
        assertParameterValid(domainName);
        return new RestrictionsResource(context, request, domainName);
    }

    private void assertNotAuthenticated() {
        if (username != null) {
            throw new RestOperationException(ErrorCode.INTERNAL_ERROR, STRINGS[0], "");
        }
    }

    private void assertAuthenticated() throws RestOperationException {
        if (request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid()) {
            throw new RestOperationException(ErrorCode.SESSION_EXPIRED, STRINGS[2], "");
        }

        if (username == null) {
            throw new RestOperationException(ErrorCode.NOT_AUTHENTICATED, STRINGS[4], "");
        }
    }

    private void assertParameterValid(String... parameters) {
        for (String parameter : parameters) {
            if (parameter == null || parameter.isEmpty()) {
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }
        }
    }

    private void assertServiceAllowed(DomainDescriptor descriptor, ServerParameters statistics) {
    }

    private ServerAdministrator currentAdministrator() throws Exception {
        return operationConfiguration.statisticsService.getAdministrator(username);
    }

    private void cleanupSession() {
        HttpSession session = request.getSession(false);

        if (session != null) {
            SessionParameter.cleanup(session);
            session.invalidate();
        }
    }

    private RestOperationException wrap(Throwable t) {
        logError(t);
        return RestOperationException.wrap(t);
    }

    private void logRequest() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, STRINGS[7] + request);
        }
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[8], t);
        }
    }

    /**
     * Unpacks length-prefixed chunks of a packed string into the target array, starting at the given index.
     * The first chunk has the given length; each later chunk is preceded by a character holding its length.
     */
    private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
        int length = packed.length();
        int position = 0;
        int chunkLength = firstLength;
        while (true) {
            target[index++] = decodeChunk(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return index;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
