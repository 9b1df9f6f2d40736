package com.elrorio.inet.mft.subsystems.management.web.rest.v1;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.AdministratorRepository;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.management.LocalManagementService;
import com.elrorio.inet.mft.subsystems.management.ManagementParameters;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.protocol.messages.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.AuthenticationCredentials;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.FailoverSyncParameters;
import com.elrorio.inet.mft.subsystems.management.web.rest.SessionCount;
import com.elrorio.inet.mft.subsystems.management.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.keys.CertificateManagementResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.keys.KeyManagementResource;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Checks;
import com.elrorio.util.EventContext;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.resources.ResourceDescriptor;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Path("/management")
@Api(value = "management", description = "Server management operations")
@Produces(MediaType.APPLICATION_JSON)
public class RestManagementServer {
    private final ServletContext context;
    private final HttpServletRequest request;

    private ManagementService managementService;

    private final Logger logger;

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Strings are stored XOR-encoded and decoded once on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 82;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public RestManagementServer(@Context ServletContext context, @Context HttpServletRequest request) {
        Checks.checkNotNull(context);
        this.context = context;
        this.request = request;
        HttpSession session = this.request.getSession(false);
        managementService = session != null ? (ManagementService) SessionParameter.MANAGEMENT_SERVICE.of(session) : null;
        logger = Logger.getLogger(STRINGS[0]);
        logRequest();
    }

    @POST
    @Path("/login")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "API login", notes = "Performs user authentication for accessing API.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void login(@ApiParam(value = "Authentication credentials", required = true)
                      AuthenticationCredentials credentials) throws RestOperationException {
        assertNotAuthenticated(credentials);
        try {
            initManagementService(credentials);
        } catch (AdministratorRepository.AdministratorNotFoundException e) {
            cleanupSessionParameters();
            throw new RestOperationException(ErrorCode.NOT_AUTHENTICATED, STRINGS[6], "");
        } catch (Throwable e) {
            cleanupSessionParameters();
            throw operationException(e);
        }
    }

    @POST
    @Path("/logout")
    @ApiOperation(value = "API logout", notes = "Performs user logout.")
    public void logout() {
        closeManagementService();
        cleanupSessionParameters();
    }

    @GET
    @Path("/server/management-service/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get server management service configuration", notes = "Obtains server management service configuration.",
            response = ServerManagementServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public ServerManagementServiceConfiguration getServerManagementServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getServerManagementServiceConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/server/management-service/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set server management service configuration", notes = "Sets server management service configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setServerManagementServiceConfiguration(@ApiParam(value = "Server management service configuration", required = true)
                                             ServerManagementServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setServerManagementServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/server/parameters")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get server parameters", notes = "Obtains server parameters.", response = ServerParameters.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public ServerParameters getServerParameters() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getServerParameters();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/server/statistics")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get server statistics", notes = "Obtains server statistics.", response = ServerStatistics.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public ServerStatistics getServerStatistics() throws RestOperationException {
        assertAuthenticated();
        try {
            ServerStatistics serverStatistics = managementService.getServerStatistics();
            SessionCount sessionCount = (SessionCount) ContextParameter.SESSION_COUNT.of(context);
            serverStatistics.setManagementConnections(sessionCount.currentSessions());
            return serverStatistics;
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/administrators")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get server administrators", notes = "Obtains server administrators.", response = Set.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public Set<Administrator> getAdministrators() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getAdministrators();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/administrators")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set server administrators", notes = "Sets server administrators.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setAdministrators(@ApiParam(value = "Administrators", required = true) Set<Administrator> administrators)
            throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setAdministrators(administrators);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/db-drivers")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get DB drivers", notes = "Obtains available DB drivers list.", response = String[].class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public String[] getDbDrivers() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getDbDrivers();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/db-drivers")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set DB drivers", notes = "Sets available DB drivers.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setDbDrivers(@ApiParam(value = "DB drivers", required = true) String[] drivers) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setDbDrivers(drivers);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @Path("/keys")
    public KeyManagementResource keys() throws RestOperationException {
        assertAuthenticated();
        return new KeyManagementResource(managementService);
    }

    @Path("/certificates")
    public CertificateManagementResource certificates() throws RestOperationException {
        assertAuthenticated();
        return new CertificateManagementResource(managementService);
    }

    @GET
    @Path("/key-usage/{alias}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Check key usage", notes = "Checks if the specified key is used.",
            response = boolean.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public boolean isKeyUsed(
            @PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.isKeyUsed(alias);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/searching-service/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get searching service configuration", notes = "Obtains searching service configuration.",
            response = SearchingServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public SearchingServiceConfiguration getSearchingServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getSearchingServiceConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/searching-service/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set searching service configuration", notes = "Sets searching service configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setSearchingServiceConfiguration(@ApiParam(value = "Searching service configuration", required = true)
                                                 SearchingServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setSearchingServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/document-viewer/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get document viewer configuration", notes = "Obtains document viewer configuration.",
            response = DocumentViewerConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public DocumentViewerConfiguration getDocumentViewerConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getDocumentViewerConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/document-viewer/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set document viewer configuration", notes = "Sets document viewer configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setDocumentViewerConfiguration(@ApiParam(value = "Document viewer configuration", required = true)
                                               DocumentViewerConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setDocumentViewerConfiguration(configuration);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/management-access-service/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get management access service configuration", notes = "Obtains management access service configuration.",
            response = ManagementAccessServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getManagementAccessServiceConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/management-access-service/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set management access service configuration", notes = "Sets management access service configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setManagementAccessServiceConfiguration(@ApiParam(value = "Management access service configuration", required = true)
                                                        ManagementAccessServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setManagementAccessServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/email-service/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get email service configuration", notes = "Obtains email service configuration.",
            response = EmailServiceDescriptor.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public EmailServiceDescriptor getEmailServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getEmailServiceConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/email-service/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set email service configuration", notes = "Sets email service configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setEmailServiceConfiguration(@ApiParam(value = "Email service configuration", required = true)
                                             EmailServiceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setEmailServiceConfiguration(descriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/email-service/configuration/{recipient}/test")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Test email service configuration", notes = "Tests email service configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void testEmailServer(@ApiParam(value = "Email service configuration", required = true)
                                EmailServiceDescriptor descriptor,
                                @PathParam("recipient") @ApiParam(value = "Recipient", required = true)
                                String recipient) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.testEmailServer(descriptor, recipient);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/web-service/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get web service configuration", notes = "Obtains web service configuration.",
            response = WebServiceDescriptor.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public WebServiceDescriptor getWebServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getWebServiceConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/web-service/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set web service configuration", notes = "Sets web service configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setWebServiceConfiguration(@ApiParam(value = "Web service configuration", required = true)
                                           WebServiceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setWebServiceConfiguration(descriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/web-management/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get web management service configuration", notes = "Obtains web management  service configuration.",
            response = ManagementWebServerConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public ManagementWebServerConfiguration getManagementWebServerConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getManagementWebServerConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/web-management/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set web management service configuration", notes = "Sets web management service configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setManagementWebServerConfiguration(@ApiParam(value = "Web management service configuration", required = true)
                                                    ManagementWebServerConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setManagementWebServerConfiguration(configuration);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/jmx-service/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get JMX service configuration", notes = "Obtains JMX service configuration.",
            response = JmxServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public JmxServiceConfiguration getJmxServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getJmxServiceConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/jmx-service/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set JMX service configuration", notes = "Sets JMX service configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setJmxServiceConfiguration(@ApiParam(value = "JMX service configuration", required = true)
                                           JmxServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setJmxServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/failover-service/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get failover service configuration", notes = "Obtains failover service configuration.",
            response = FailoverServiceConfiguration.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public FailoverServiceConfiguration getFailoverServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getFailoverServiceConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/failover-service/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set failover service configuration", notes = "Sets failover service configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setFailoverServiceConfiguration(@ApiParam(value = "Failover service configuration", required = true)
                                                FailoverServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setFailoverServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/failover/sync")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Start failover server synchronization", notes = "Starts failover server synchronization.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void syncServerState(@ApiParam(value = "Failover sync parameters", required = true)
                                FailoverSyncParameters parameters) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.syncServerState(
                    parameters.host,
                    parameters.port,
                    parameters.timeoutMillis,
                    parameters.username,
                    parameters.password,
                    parameters.substitutor,
                    parameters.forceStart);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/failover/sync")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Check failover synchronization completed", notes = "Checks if failover server synchronization completed.",
            response = boolean.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public boolean isFailoverSyncCompleted() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.isFailoverSyncCompleted();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/domains")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get domain names", notes = "Obtains available domains.", response = String[].class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public String[] getDomainNames() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getDomainNames();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/domains/{domainName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get domain", notes = "Obtains the domain data.", response = DomainDescriptor.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public DomainDescriptor getDomain(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                      String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return managementService.getDomain(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/domains/{domainName}")
    @ApiOperation(value = "Delete domain", notes = "Deletes the domain.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteDomain(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                             String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.deleteDomain(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/domains")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store domain", notes = "Stores the domain.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void storeDomain(@ApiParam(value = "Domain descriptor", required = true) DomainDescriptor descriptor)
            throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.storeDomain(descriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/domains/{domainName}")
    @Produces(MediaType.TEXT_PLAIN)
    @ApiOperation(value = "Set domain description", notes = "Sets the domain description.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setDomainDescription(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                     String domainName, @ApiParam(value = "Domain description", required = true)
                                     String description) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.setDomainDescription(domainName, description);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/domains/{domainName}/start")
    @ApiOperation(value = "Start domain", notes = "Starts the domain.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void startDomain(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                            String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.startDomain(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/domains/{domainName}/stop")
    @ApiOperation(value = "Stop domain", notes = "Stops the domain.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void stopDomain(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                           String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.stopDomain(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/domains/{domainName}/pause")
    @ApiOperation(value = "Pause domain", notes = "Pauses the domain.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void pauseDomain(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                            String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.pauseDomain(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/domains/{domainName}/resume")
    @ApiOperation(value = "Resume domain", notes = "Resumes the domain.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void resumeDomain(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                             String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.resumeDomain(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/domains/{domainName}/statistics")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get domain statistics", notes = "Obtains the domain statistics.", response = DomainStatistics.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public DomainStatistics getDomainStatistics(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                                String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return managementService.getDomainStatistics(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/domains-auto-start")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get domain autostart", notes = "Obtains domain autostart information.", response = DomainsAutoStart.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public DomainsAutoStart getDomainsAutostart() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getDomainsAutostart();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/domains-auto-start")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set domains autostart", notes = "Sets domains autostart information.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setDomainsAutostart(@ApiParam(value = "Domains autostart", required = true)
                                    DomainsAutoStart domainsAutoStart) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setDomainsAutostart(domainsAutoStart);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/services/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Add service", notes = "Adds the domain service.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void addService(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                           String domainName, @ApiParam(value = "Service descriptor", required = true)
                           ServiceDescriptor serviceDescriptor) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.addService(domainName, serviceDescriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/services/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Delete service", notes = "Deletes the domain service.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteService(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                              String domainName, @ApiParam(value = "Service descriptor", required = true)
                              ServiceDescriptor serviceDescriptor) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.deleteService(domainName, serviceDescriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/services/{domainName}/configurations")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set service configuration", notes = "Sets the service configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setServiceConfiguration(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                        String domainName, @ApiParam(value = "Service configuration", required = true)
                                        Configuration serviceConfiguration) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.setServiceConfiguration(domainName, serviceConfiguration);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/services/{domainName}/start")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Start service", notes = "Starts the service.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void startService(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                             String domainName, @ApiParam(value = "Service descriptor", required = true)
                             ServiceDescriptor serviceDescriptor) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.startService(domainName, serviceDescriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/services/{domainName}/stop")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Stop service", notes = "Stops the service.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void stopService(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                            String domainName, @ApiParam(value = "Service descriptor", required = true)
                            ServiceDescriptor serviceDescriptor) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.stopService(domainName, serviceDescriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/services/datastore/test")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Test datastore service", notes = "Tests the datastore service.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void testDatastoreService(@ApiParam(value = "Service descriptor", required = true)
                                     ServiceDescriptor serviceDescriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.testDatastoreService(serviceDescriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/services/log/test")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Test log service", notes = "Tests the log service.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void testLogService(@ApiParam(value = "Service descriptor", required = true)
                               ServiceDescriptor serviceDescriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.testLogService(serviceDescriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/services/authentication/test")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiOperation(value = "Test authentication service", notes = "Tests the authentication service.")
    @ApiResponses({
            @ApiResponse(code = 400, message = "Test failed"),
            @ApiResponse(code = 500, message = "Server error")
    })
    public void testAuthenticationService(
            @ApiParam(value = "Service descriptor", required = true)
            @FormDataParam("descriptor") AuthenticationServiceDescriptor descriptor,

            @ApiParam(value = "User login", required = false)
            @FormDataParam("login") @DefaultValue("") String login,

            @ApiParam(value = "Password", required = false)
            @FormDataParam("password") @DefaultValue("") String password,

            @ApiParam(value = "Client IP", required = false)
            @FormDataParam("ip") @DefaultValue("") String ip) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.testAuthenticationService(descriptor, login, password, ip);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/reports/{domainName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get reports", notes = "Obtains available reports.", response = Report.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public Report[] getReports(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                               String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return managementService.getReports(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/reports/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store report", notes = "Stores the report.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void storeReport(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                            String domainName, @ApiParam(value = "Report", required = true)
                            Report report) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.storeReport(domainName, report);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/reports/{domainName}/{reportName}")
    @ApiOperation(value = "Delete report", notes = "Deletes the report.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteReport(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                             String domainName, @PathParam("reportName")
                             @ApiParam(value = "Report name", required = true) String reportName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, reportName);
        try {
            managementService.deleteReport(domainName, reportName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/reverse-proxies/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store reverse proxy", notes = "Stores the reverse proxy.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void storeReverseProxy(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                  String domainName, @ApiParam(value = "Reverse proxy descriptor", required = true)
                                  ResourceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.storeReverseProxy(domainName, descriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/reverse-proxies/{domainName}/{proxyName}")
    @ApiOperation(value = "Delete reverse proxy", notes = "Deletes the reverse proxy.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteReverseProxy(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                   String domainName, @PathParam("proxyName")
                                   @ApiParam(value = "Reverse proxy name", required = true) String proxyName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, proxyName);
        try {
            managementService.deleteReverseProxy(domainName, proxyName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/reverse-proxies/test")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Test reverse proxy", notes = "Tests the reverse proxy.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void testReverseProxy(@ApiParam(value = "Reverse proxy descriptor", required = true)
                                 ResourceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.testReverseProxy(descriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/access-rules/{domainName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get access rules", notes = "Obtains available access rules.", response = IPAccessRule.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public IPAccessRule[] getAccessRules(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                         String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return managementService.getAccessRules(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/access-rules/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set access rules", notes = "Sets available access rules.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setAccessRules(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                               String domainName, @ApiParam(value = "Access rules", required = true)
                               IPAccessRule[] accessRules) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.setAccessRules(domainName, accessRules);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/account-infos/{domainName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get account infos", notes = "Obtains domain accounts information.", response = AccountInfo.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public AccountInfo[] getAccountInfos(@PathParam("domainName") @ApiParam(value = "Domain name",
            required = true) String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            List<AccountInfo> accountInfos = managementService.getAccountInfos(domainName);
            return accountInfos.toArray(new AccountInfo[accountInfos.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/accounts/{domainName}/{accountName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get account", notes = "Obtains the account information.", response = Account.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public Account getAccount(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                              String domainName, @PathParam("accountName")
                              @ApiParam(value = "Account name (login)", required = true) String accountName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, accountName);
        try {
            return managementService.getAccount(domainName, accountName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/account-quotas/{domainName}/{accountName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get account quota", notes = "Obtains the account quota information.", response = AccountTransferQuota.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public AccountTransferQuota getAccountQuota(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                              String domainName, @PathParam("accountName")
                              @ApiParam(value = "Account name (login)", required = true) String accountName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, accountName);
        try {
            return managementService.getAccountQuota(domainName, accountName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/accounts/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store account", notes = "Stores the account.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void storeAccount(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                             String domainName, @ApiParam(value = "Account", required = true)
                             Account account) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.storeAccount(domainName, account);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/accounts/{domainName}/{accountName}")
    @ApiOperation(value = "Delete account", notes = "Deletes the account.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteAccount(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                              String domainName, @PathParam("accountName")
                              @ApiParam(value = "Account name (login)", required = true) String accountName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, accountName);
        try {
            managementService.deleteAccount(domainName, accountName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/accounts/{domainName}/{accountName}")
    @Consumes(MediaType.TEXT_PLAIN)
    @ApiOperation(value = "Validate account password", notes = "Validates the account password.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void validateAccountPassword(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                        String domainName, @PathParam("accountName")
                                        @ApiParam(value = "Account name (login)", required = true) String accountName,
                                        @ApiParam(value = "Password", required = true) String password)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, accountName);
        try {
            managementService.validateAccountPassword(domainName, accountName, password);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/groups/{domainName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get groups", notes = "Obtains domain groups.", response = Group.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public Group[] getGroups(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                             String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return managementService.getGroups(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/groups/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store group", notes = "Stores the group.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void storeGroup(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                           String domainName, @ApiParam(value = "Group", required = true)
                           Group group) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.storeGroup(domainName, group);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/groups/{domainName}/{groupName}")
    @ApiOperation(value = "Delete group", notes = "Deletes the group.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteGroup(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                            String domainName, @PathParam("groupName")
                            @ApiParam(value = "Group name", required = true) String groupName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, groupName);
        try {
            managementService.deleteGroup(domainName, groupName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/groups/{domainName}/{groupName}/accounts")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get group accounts", notes = "Obtains the group accounts.", response = String[].class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public String[] getGroupAccounts(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                     String domainName, @PathParam("groupName")
                                     @ApiParam(value = "Group name", required = true) String groupName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, groupName);
        try {
            return managementService.getGroupAccounts(domainName, groupName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/groups/{domainName}/{groupName}/accounts")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set group accounts", notes = "Sets the group accounts.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setGroupAccounts(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                 String domainName, @PathParam("groupName")
                                 @ApiParam(value = "Group name", required = true) String groupName,
                                 @ApiParam(value = "Accounts", required = true) String[] accountNames)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, groupName);
        try {
            managementService.setGroupAccounts(domainName, groupName, accountNames);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/account-templates/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store account template", notes = "Stores the account template.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void storeAccountTemplate(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                     String domainName, @ApiParam(value = "Account template", required = true)
                                     AccountTemplate accountTemplate) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.storeAccountTemplate(domainName, accountTemplate);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/account-templates/{domainName}/{templateName}")
    @ApiOperation(value = "Delete account template", notes = "Deletes the account template.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteAccountTemplate(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                      String domainName, @PathParam("templateName")
                                      @ApiParam(value = "Template name", required = true) String templateName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, templateName);
        try {
            managementService.deleteAccountTemplate(domainName, templateName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/directory-monitors/{domainName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get directory monitors", notes = "Obtains domain directory monitors.",
            response = DirectoryMonitor.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public DirectoryMonitor[] getMonitors(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return managementService.getMonitors(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/directory-monitors/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store directory monitor", notes = "Stores domain directory monitor.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void storeMonitor(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                             @ApiParam(value = "Directory monitor", required = true) DirectoryMonitor monitor)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.storeMonitor(domainName, monitor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/directory-monitors/{domainName}/{monitorName}")
    @ApiOperation(value = "Delete directory monitor", notes = "Deletes domain directory monitor.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteMonitor(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                              @PathParam("monitorName") @ApiParam(value = "Monitor name", required = true) String monitorName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, monitorName);
        try {
            managementService.deleteMonitor(domainName, monitorName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/drop-zones/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store drop zone", notes = "Stores domain drop zone.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void storeDropZone(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                              @ApiParam(value = "Drop zone descriptor", required = true) DropZoneDescriptor dropZoneDescriptor)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.storeDropZone(domainName, dropZoneDescriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/drop-zones/{domainName}/{zoneName}")
    @ApiOperation(value = "Delete drop zone", notes = "Deletes domain drop zone.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteDropZone(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                               @PathParam("zoneName") @ApiParam(value = "Zone name", required = true) String zoneName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, zoneName);
        try {
            managementService.deleteDropZone(domainName, zoneName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/drop-zones/{domainName}/{zoneName}/purge")
    @ApiOperation(value = "Purge drop zone", notes = "Purges domain drop zone.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void purgeDropZone(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                              @PathParam("zoneName") @ApiParam(value = "Zone name", required = true) String zoneName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, zoneName);
        try {
            managementService.purgeDropZone(domainName, zoneName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/web-themes/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store web theme", notes = "Stores domain web theme.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void storeWebTheme(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                              @ApiParam(value = "Web theme", required = true) WebTheme webTheme)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.storeWebTheme(domainName, webTheme);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/web-themes/{domainName}/{themeName}")
    @ApiOperation(value = "Delete web theme", notes = "Deletes domain web theme.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteWebTheme(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                               @PathParam("themeName") @ApiParam(value = "Theme name", required = true) String themeName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, themeName);
        try {
            managementService.deleteWebTheme(domainName, themeName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/trading-partners/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store trading partner", notes = "Stores domain trading partner.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void storeTradingPartner(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                                    @ApiParam(value = "Trading partner", required = true) TradingPartner tradingPartner)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.storeTradingPartner(domainName, tradingPartner);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/trading-partners/{domainName}/{partnerName}")
    @ApiOperation(value = "Delete trading partner", notes = "Deletes domain trading partner.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteTradingPartner(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                                     @PathParam("partnerName") @ApiParam(value = "Partner name", required = true) String partnerName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, partnerName);
        try {
            managementService.deleteTradingPartner(domainName, partnerName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/trading-partners/test")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Test trading partner", notes = "Tests domain trading partner.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void testTradingPartner(@ApiParam(value = "Trading partner", required = true) TradingPartner tradingPartner)
            throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.testTradingPartner(tradingPartner);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/trading-partners/{domainName}/{partnerName}/send")
    @ApiOperation(value = "Delete trading partner", notes = "Deletes domain trading partner.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void sendTradingPartnerFile(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                                       @PathParam("partnerName") @ApiParam(value = "Partner name", required = true) String partnerName,
                                       @QueryParam("path") @ApiParam(value = "Path", required = true) String path)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, partnerName);
        try {
            managementService.sendTradingPartnerFile(domainName, partnerName, path);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/contacts/{domainName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get contacts", notes = "Obtains domain contacts.", response = Contact.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public Contact[] getContacts(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return managementService.getContacts(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/contacts/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store contact", notes = "Stores domain contact.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void storeContact(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                             @ApiParam(value = "Contact", required = true) Contact contact)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.storeContact(domainName, contact);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/contacts/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Delete contact", notes = "Deletes domain contact.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteContact(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                              @ApiParam(value = "Contact", required = true) Contact contact)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.deleteContact(domainName, contact);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/searching-service/index")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Start file indexing", notes = "Starts server file indexing.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void startFileIndexing() throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.startFileIndexing();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/log/{domainName}/{entries}")
    @Produces(MediaType.TEXT_PLAIN)
    @ApiOperation(value = "Get domain log", notes = "Obtains the latest domain log.", response = String.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public String getLog(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                         @PathParam("entries") @ApiParam(value = "Number of log entries", required = true) int entries)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return managementService.getLog(domainName, entries);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/triggers/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set triggers", notes = "Sets domain triggers.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setTriggers(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                            @ApiParam(value = "Triggers", required = true) Trigger[] triggers)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.setTriggers(domainName, new ArrayList<>(Arrays.asList(triggers)));
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/triggers/{domainName}/{triggerName}/run")
    @ApiOperation(value = "Run trigger", notes = "Runs the trigger.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void runTrigger(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                           @PathParam("triggerName") @ApiParam(value = "Trigger name", required = true) String triggerName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, triggerName);
        try {
            managementService.runTrigger(domainName, triggerName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/trigger-states/{domainName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get trigger states", notes = "Obtains domain trigger states.", response = TriggerState.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public TriggerState[] getTriggerStates(@PathParam("domainName") @ApiParam(value = "Domain name", required = true)
                                           String domainName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            return managementService.getTriggerStates(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/triggers/{domainName}/{id}/pause")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Pause trigger", notes = "Pauses the trigger.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void pauseTrigger(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                             @PathParam("id") @ApiParam(value = "Trigger ID", required = true) long triggerId)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.pauseTrigger(domainName, triggerId);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/triggers/{domainName}/{id}/resume")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Resume trigger", notes = "Resumes the trigger.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void resumeTrigger(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                              @PathParam("id") @ApiParam(value = "Trigger ID", required = true) long triggerId)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.resumeTrigger(domainName, triggerId);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/triggers/{domainName}/{id}/kill")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Kill trigger", notes = "Stops the trigger.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void killTrigger(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                            @PathParam("id") @ApiParam(value = "Trigger ID", required = true) long triggerId)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.killTrigger(domainName, triggerId);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/directory-monitors/{domainName}/{monitorName}/run")
    @ApiOperation(value = "Run directory monitor", notes = "Runs directory monitor.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void runMonitor(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                           @PathParam("monitorName") @ApiParam(value = "Monitor name", required = true) String monitorName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, monitorName);
        try {
            managementService.runMonitor(domainName, monitorName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/connections/{domainName}/close")
    @ApiOperation(value = "Close user connection", notes = "Closes the user connection.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void closeDomainConnection(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                                      @ApiParam(value = "Close parameters", required = true) CloseConnectionParameters parameters)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.closeDomainConnection(
                    domainName,
                    parameters.localAddress,
                    parameters.localPort,
                    parameters.remoteAddress,
                    parameters.remotePort,
                    parameters.username,
                    parameters.selector);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/log-searches/{domainName}/start")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "New log search", notes = "Creates the new log search.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void newLogSearch(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                             @ApiParam(value = "Log search", required = true) LogSearch logSearch)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.newLogSearch(domainName, logSearch);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/log-searches/{domainName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get log searches", notes = "Obtains domain log searches.", response = LogSearch.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public LogSearch[] getLogSearches(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            List<LogSearch> logSearches = managementService.getLogSearches(domainName);
            return logSearches.toArray(new LogSearch[logSearches.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/log-searches/{domainName}/{searchName}/{maxRecords}")
    @Produces(MediaType.TEXT_PLAIN)
    @ApiOperation(value = "Get log search result", notes = "Obtains domain log search result.", response = String.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public String getLogSearchResult(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                                     @PathParam("searchName") @ApiParam(value = "Search name", required = true) String searchName,
                                     @PathParam("maxRecords") @ApiParam(value = "The number of records", required = true) int maxRecords)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, searchName);
        try {
            return managementService.getLogSearchResult(domainName, searchName, maxRecords);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/log-searches/{domainName}/{searchName}/start")
    @ApiOperation(value = "Start log search", notes = "Starts domain log search.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void startLogSearch(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                               @PathParam("searchName") @ApiParam(value = "Search name", required = true) String searchName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, searchName);
        try {
            managementService.startLogSearch(domainName, searchName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/log-searches/{domainName}/{searchName}")
    @ApiOperation(value = "Delete log search", notes = "Deletes domain log search.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteLogSearch(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                                @PathParam("searchName") @ApiParam(value = "Search name", required = true) String searchName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, searchName);
        try {
            managementService.deleteLogSearch(domainName, searchName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/dlp-rules/{domainName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get DLP rules", notes = "Obtains domain DLP rules.", response = DlpRule.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public DlpRule[] getDlpRules(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            List<DlpRule> dlpRules = managementService.getDlpRules(domainName);
            return dlpRules.toArray(new DlpRule[dlpRules.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/dlp-rules/{domainName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store DLP rule", notes = "Stores domain DLP rule.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void storeDlpRule(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                             @ApiParam(value = "DLP rule", required = true) DlpRule dlpRule)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            managementService.storeDlpRule(domainName, dlpRule);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/dlp-rules/{domainName}/{ruleName}")
    @ApiOperation(value = "Delete DLP rule", notes = "Deletes domain DLP rule.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteDlpRule(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                              @PathParam("ruleName") @ApiParam(value = "DLP rule name", required = true) String ruleName) throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, ruleName);
        try {
            managementService.deleteDlpRule(domainName, ruleName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/registration-service/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get registration service configuration", notes = "Obtains registration service configuration.",
            response = SelfRegistrationServiceDescriptor.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public SelfRegistrationServiceDescriptor getRegistrationServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getRegistrationServiceConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/registration-service/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set registration service configuration", notes = "Sets registration service configuration.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void setRegistrationServiceConfiguration(@ApiParam(value = "Registration service configuration", required = true)
                                             SelfRegistrationServiceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setRegistrationServiceConfiguration(descriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/as2/messages/{domainName}/infos")
    @ApiOperation(value = "Get AS2 message infos", notes = "Obtains domain AS2 messages information.", response = AS2MessageInfo.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public AS2MessageInfo[] getAs2MessageInfos(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName);
        try {
            List<AS2MessageInfo> infos = managementService.getAs2MessageInfos(domainName);
            return infos.toArray(new AS2MessageInfo[infos.size()]);
        } catch (Exception e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/as2/messages/{domainName}/{messageId}")
    @ApiOperation(value = "Get AS2 message", notes = "Obtains domain AS2 message record.", response = AS2MessageRecord.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public AS2MessageRecord getAs2Message(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                                                @PathParam("messageId") @ApiParam(value = "Message ID", required = true) String messageId)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, messageId);
        try {
            return managementService.getAs2Message(domainName, messageId);
        } catch (Exception e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/as2/messages/{domainName}/{messageId}")
    @ApiOperation(value = "Delete AS2 message", notes = "Deletes domain AS2 message record.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void deleteAs2Message(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                               @PathParam("messageId") @ApiParam(value = "Message ID", required = true) String messageId)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, messageId);
        try {
            managementService.deleteAs2Messages(domainName, messageId);
        } catch (Exception e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/as2/messages/{domainName}/{messageId}/resend")
    @ApiOperation(value = "Resend AS2 message", notes = "Resends domain AS2 message.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void resendAs2Message(@PathParam("domainName") @ApiParam(value = "Domain name", required = true) String domainName,
                                 @PathParam("messageId") @ApiParam(value = "Message ID", required = true) String messageId)
            throws RestOperationException {
        assertAuthenticated();
        assertParameterValid(domainName, messageId);
        try {
            managementService.resendAs2Message(domainName, messageId);
        } catch (Exception e) {
            throw operationException(e);
        }
    }

    private void assertNotAuthenticated(AuthenticationCredentials credentials) {
        if (managementService != null) {
            throw new RestOperationException(ErrorCode.SERVER_ERROR, STRINGS[4], "");
        }
    }

    private void assertAuthenticated() throws RestOperationException {
        if (request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid()) {
            throw new RestOperationException(ErrorCode.SESSION_EXPIRED, STRINGS[2], "");
        }
        if (managementService == null) {
            throw new RestOperationException(ErrorCode.NOT_AUTHENTICATED, STRINGS[3], "");
        }
    }

    private void assertParameterValid(String... parameters) {
        for (String parameter : parameters) {
            if (parameter == null || parameter.isEmpty()) {
                throw new WebApplicationException(Response.Status.BAD_REQUEST);
            }
        }
    }

    private void initManagementService(AuthenticationCredentials credentials) throws Exception {
        ManagementParameters managementParameters = (ManagementParameters) ContextParameter.MANAGEMENT_PARAMETERS.of(context);

        Administrator administrator =
                managementParameters.administratorService.authenticate(credentials.getUsername(), credentials.getPassword());
        if (!administrator.isEnabled()) {
            throw new RestOperationException(ErrorCode.NOT_AUTHENTICATED, STRINGS[5], "");
        }

        EventContext eventContext = (EventContext) ContextParameter.EVENT_CONTEXT.of(context);
        TransportAddress localAddress = new TransportAddress(request.getLocalAddr(), request.getLocalPort());
        TransportAddress remoteAddress = new TransportAddress(request.getRemoteAddr(), request.getRemotePort());
        managementService = new LocalManagementService(
                eventContext, managementParameters, localAddress, remoteAddress, administrator);
        managementService.open();

        HttpSession session = request.getSession();
        SessionParameter.MANAGEMENT_SERVICE.set(session, managementService);
        SessionParameter.CREDENTIALS.set(session, credentials);
    }

    private void closeManagementService() {
        if (managementService != null) {
            managementService.close();
        }
    }

    private void cleanupSessionParameters() {
        HttpSession session = request.getSession(false);
        if (session != null) {
            SessionParameter.cleanup(session);
            session.invalidate();
        }
    }

    private RestOperationException operationException(Throwable t) {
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
            logger.log(Level.WARNING, STRINGS[1], t);
        }
    }
}
