package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.DomainResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.keys.CertificateManagementResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.keys.KeyManagementResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.server.StatisticsResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DbDriversResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DocumentViewerServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.EmailServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.FailoverServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.JmxServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.SearchingServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.WebManagementServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.WebServiceResource;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

@Api(value = "/management", description = "Server management operations")
@Path("/management")
public class RestManagementServer {
    
    // Strings are stored XOR-masked and unmasked once at class load.
    private static final String[] encodedStrings = new String[] {decode(""), decode(""), decode(""), decode(""), decode("")};
    private final HttpServletRequest request;
    private final ManagementService managementService;
    private final Logger logger;

    public RestManagementServer(
            @Context HttpServletRequest request,
            @Context ManagementService managementService) {
        this.request = request;
        this.managementService = managementService;
        this.logger = Logger.getLogger(encodedStrings[2]);

        logRequest();
    }

    @GET
    @ApiOperation(value = "Get server management service configuration",
            notes = "Obtains server management service configuration.",
            response = ServerManagementServiceConfiguration.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Path("/server/management-service/configuration")
    @Produces("application/json")
    public ServerManagementServiceConfiguration getServerManagementServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getServerManagementServiceConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @ApiOperation(value = "Set server management service configuration",
            notes = "Sets server management service configuration.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Path("/server/management-service/configuration")
    @Consumes("application/json")
    public void setServerManagementServiceConfiguration(
            @ApiParam(value = "Server management service configuration", required = true)
                    ServerManagementServiceConfiguration configuration)
            throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setServerManagementServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @ApiOperation(value = "Get server parameters",
            notes = "Obtains server parameters.",
            response = ServerParameters.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Path("/server/parameters")
    @Produces("application/json")
    public ServerParameters getServerParameters() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getServerParameters();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @Path("/server/statistics")
    public StatisticsResource serverStatistics() throws RestOperationException {
        assertAuthenticated();
        return new StatisticsResource(managementService);
    }

    @GET
    @ApiOperation(value = "Get server administrators",
            notes = "Obtains server administrators.",
            response = Administrator.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Path("/administrators")
    @Produces("application/json")
    public Administrator[] getAdministrators() throws RestOperationException {
        assertAuthenticated();
        try {
            Set<Administrator> administrators = managementService.getAdministrators();
            return administrators.toArray(new Administrator[administrators.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @ApiOperation(value = "Set server administrators",
            notes = "Sets server administrators.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Path("/administrators")
    @Consumes("application/json")
    public void setAdministrators(
            @ApiParam(value = "Administrators", required = true)
                    Administrator[] administrators)
            throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setAdministrators(new HashSet<>(Arrays.asList(administrators)));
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
    @ApiOperation(value = "Check key usage",
            notes = "Checks if the specified key is used.",
            response = boolean.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Path("/key-usage/{alias}")
    @Produces("application/json")
    public boolean isKeyUsed(
            @ApiParam(value = "Key alias", required = true) @PathParam("alias")
                    String alias)
            throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.isKeyUsed(alias);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @ApiOperation(value = "Get management access service configuration",
            notes = "Obtains management access service configuration.",
            response = ManagementAccessServiceConfiguration.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Path("/management-access-service/configuration")
    @Produces("application/json")
    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getManagementAccessServiceConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @ApiOperation(value = "Set management access service configuration",
            notes = "Sets management access service configuration.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Path("/management-access-service/configuration")
    @Consumes("application/json")
    public void setManagementAccessServiceConfiguration(
            @ApiParam(value = "Management access service configuration", required = true)
                    ManagementAccessServiceConfiguration configuration)
            throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setManagementAccessServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @Path("/web-service")
    public WebServiceResource webService() {
        assertAuthenticated();
        return new WebServiceResource(managementService);
    }

    @Path("/web-management")
    public WebManagementServiceResource webManagementService()  {
        assertAuthenticated();
        return new WebManagementServiceResource(managementService);
    }

    @Path("/document-viewer")
    public DocumentViewerServiceResource documentViewerService() {
        assertAuthenticated();
        return new DocumentViewerServiceResource(managementService);
    }

    @Path("/db-drivers")
    public DbDriversResource dbDrivers() {
        assertAuthenticated();
        return new DbDriversResource(managementService);
    }

    @Path("/email-service")
    public EmailServiceResource emailService() {
        assertAuthenticated();
        return new EmailServiceResource(managementService);
    }

    @Path("/failover-service")
    public FailoverServiceResource failoverService() {
        assertAuthenticated();
        return new FailoverServiceResource(managementService);
    }

    @Path("/searching-service")
    public SearchingServiceResource searchingService() {
        assertAuthenticated();
        return new SearchingServiceResource(managementService);
    }

    @Path("/jmx-service")
    public JmxServiceResource jmxService() {
        assertAuthenticated();
        return new JmxServiceResource(managementService);
    }

    @Path("/files")
    public FileSystemResource fileSystem(@Context ServletContext servletContext) {
        assertAuthenticated();
        return new FileSystemResource(servletContext);
    }

    @Path("/domains")
    public DomainResource domains() {
        assertAuthenticated();
        return new DomainResource(managementService);
    }

    @GET
    @ApiOperation(value = "Get domain autostart",
            notes = "Obtains domain autostart information.",
            response = DomainsAutoStart.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Produces("application/json")
    @Path("/domains-auto-start")
    public DomainsAutoStart getDomainsAutostart() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getDomainsAutostart();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @ApiOperation(value = "Set domains autostart",
            notes = "Sets domains autostart information.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Path("/domains-auto-start")
    @Consumes("application/json")
    public void setDomainsAutostart(
            @ApiParam(value = "Domains autostart", required = true)
                    DomainsAutoStart domainsAutoStart) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setDomainsAutostart(domainsAutoStart);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @ApiOperation(value = "Test datastore service",
            notes = "Tests the datastore service.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Consumes("application/json")
    @Path("/services/datastore/test")
    public void testDatastoreService(
            @ApiParam(value = "Service descriptor", required = true)
                    ServiceDescriptor serviceDescriptor)
            throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.testDatastoreService(serviceDescriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @ApiOperation(value = "Test log service",
            notes = "Tests the log service.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Consumes("application/json")
    @Path("/services/log/test")
    public void testLogService(
            @ApiParam(value = "Service descriptor", required = true)
                    ServiceDescriptor serviceDescriptor)
            throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.testLogService(serviceDescriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @ApiOperation(value = "Get registration service configuration",
            notes = "Obtains registration service configuration.",
            response = SelfRegistrationServiceDescriptor.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Produces("application/json")
    @Path("/registration-service/configuration")
    public SelfRegistrationServiceDescriptor getRegistrationServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getRegistrationServiceConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @ApiOperation(value = "Set registration service configuration",
            notes = "Sets registration service configuration.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    @Consumes("application/json")
    @Path("/registration-service/configuration")
    public void setRegistrationServiceConfiguration(
            @ApiParam(value = "Registration service configuration", required = true)
                    SelfRegistrationServiceDescriptor descriptor)
            throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setRegistrationServiceConfiguration(descriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }
    
    private void assertAuthenticated() throws RestOperationException {
        if (request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid())
            throw new RestOperationException(ErrorCode.SESSION_EXPIRED, encodedStrings[0], "");
        if (managementService == null)
            throw new RestOperationException(ErrorCode.NOT_AUTHENTICATED, encodedStrings[1], "");
    }

    private RestOperationException operationException(Throwable cause) {
        logError(cause);
        return RestOperationException.wrap(cause);
    }

    private void logRequest() {
        if (logger.isLoggable(Level.FINEST))
            logger.log(Level.FINEST, encodedStrings[4] + request);
    }

    private void logError(Throwable cause) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, encodedStrings[3], cause);
    }

    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
