package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.DomainResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.keys.CertificateManagementResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.keys.KeyManagementResource;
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

import java.util.HashSet;
import java.util.Set;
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

import static com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode.NOT_AUTHENTICATED;
import static com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode.SESSION_EXPIRED;
import static java.util.Arrays.asList;
import static java.util.logging.Level.FINEST;
import static java.util.logging.Level.WARNING;
import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path("/management")
@Api(value = "/management", description = "Server management operations")
public class RestManagementServer {

    private final HttpServletRequest request;
    private final ManagementService managementService;

    private final Logger logger;

    public RestManagementServer(@Context HttpServletRequest request, @Context ManagementService managementService) {
        this.request = request;
        this.managementService = managementService;

        logger = Logger.getLogger(decodedStrings[2]);
        logRequest();
    }

    // !!! MFT server

    @GET
    @Path("/server/management-service/configuration")
    @Produces(APPLICATION_JSON)
    @ApiOperation(value = "Get server management service configuration",
            notes = "Obtains server management service configuration.",
            response = ServerManagementServiceConfiguration.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    public ServerManagementServiceConfiguration
    getServerManagementServiceConfiguration() throws RestOperationException {
        assertAuthenticated();

        try {
            return managementService.getServerManagementServiceConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/server/management-service/configuration")
    @Consumes(APPLICATION_JSON)
    @ApiOperation(value = "Set server management service configuration",
            notes = "Sets server management service configuration.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    public void setServerManagementServiceConfiguration(
            @ApiParam(value = "Server management service configuration", required = true)
            ServerManagementServiceConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            managementService.setServerManagementServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/server/parameters")
    @Produces(APPLICATION_JSON)
    @ApiOperation(value = "Get server parameters",
            notes = "Obtains server parameters.",
            response = ServerParameters.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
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
    @Produces(APPLICATION_JSON)
    @ApiOperation(value = "Get server statistics",
            notes = "Obtains server statistics.",
            response = ServerStatistics.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    public ServerStatistics getServerStatistics(@Context ServletContext context) throws RestOperationException {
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
    @Produces(APPLICATION_JSON)
    @ApiOperation(value = "Get server administrators",
            notes = "Obtains server administrators.",
            response = Administrator.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    public Administrator[] getAdministrators() throws RestOperationException {
        assertAuthenticated();

        try {
            Set administrators = managementService.getAdministrators();
            return (Administrator[]) administrators.toArray(new Administrator[administrators.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/administrators")
    @Consumes(APPLICATION_JSON)
    @ApiOperation(value = "Set server administrators",
            notes = "Sets server administrators.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    public void setAdministrators(
            @ApiParam(value = "Administrators", required = true)
            Administrator[] administrators
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            managementService.setAdministrators(new HashSet<>(asList(administrators)));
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
    @Produces(APPLICATION_JSON)
    @ApiOperation(value = "Check key usage",
            notes = "Checks if the specified key is used.",
            response = boolean.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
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


    // !!! Management access service

    @GET
    @Path("/management-access-service/configuration")
    @Produces(APPLICATION_JSON)
    @ApiOperation(value = "Get management access service configuration",
            notes = "Obtains management access service configuration.",
            response = ManagementAccessServiceConfiguration.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    public ManagementAccessServiceConfiguration
    getManagementAccessServiceConfiguration() throws RestOperationException {
        assertAuthenticated();

        try {
            return managementService.getManagementAccessServiceConfiguration();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/management-access-service/configuration")
    @Consumes(APPLICATION_JSON)
    @ApiOperation(value = "Set management access service configuration",
            notes = "Sets management access service configuration.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    public void setManagementAccessServiceConfiguration(
            @ApiParam(value = "Management access service configuration", required = true)
            ManagementAccessServiceConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            managementService.setManagementAccessServiceConfiguration(configuration);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }


    // !!! call subsystems

    @Path("/web-service")
    public WebServiceResource webService() {
        assertAuthenticated();
        return new WebServiceResource(managementService);
    }

    @Path("/web-management")
    public WebManagementServiceResource webManagementService() {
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


    // !!! obtain resources

    @Path("/files")
    public FileSystemResource fileSystem(@Context ServletContext context) {
        assertAuthenticated();
        return new FileSystemResource(context);
    }

    @Path("/domains")
    public DomainResource domains() {
        assertAuthenticated();
        return new DomainResource(managementService);
    }


    // !!! domain startup

    @GET
    @Path("/domains-auto-start")
    @Produces(APPLICATION_JSON)
    @ApiOperation(value = "Get domain autostart",
            notes = "Obtains domain autostart information.",
            response = DomainsAutoStart.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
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
    @Consumes(APPLICATION_JSON)
    @ApiOperation(value = "Set domains autostart",
            notes = "Sets domains autostart information.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    public void setDomainsAutostart(
            @ApiParam(value = "Domains autostart", required = true)
            DomainsAutoStart autoStart
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            managementService.setDomainsAutostart(autoStart);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }


    // !!! test services

    @POST
    @Path("/services/datastore/test")
    @Consumes(APPLICATION_JSON)
    @ApiOperation(value = "Test datastore service",
            notes = "Tests the datastore service.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    public void testDatastoreService(
            @ApiParam(value = "Service descriptor", required = true)
            ServiceDescriptor descriptor
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            managementService.testDatastoreService(descriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/services/log/test")
    @Consumes(APPLICATION_JSON)
    @ApiOperation(value = "Test log service",
            notes = "Tests the log service.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    public void testLogService(
            @ApiParam(value = "Service descriptor", required = true)
            ServiceDescriptor descriptor
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            managementService.testLogService(descriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }


    // !!! registration service

    @GET
    @Path("/registration-service/configuration")
    @Produces(APPLICATION_JSON)
    @ApiOperation(value = "Get registration service configuration",
            notes = "Obtains registration service configuration.",
            response = SelfRegistrationServiceDescriptor.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    public SelfRegistrationServiceDescriptor
    getRegistrationServiceConfiguration() throws RestOperationException {
        assertAuthenticated();

        try {
            return managementService.getRegistrationServiceConfiguration();

        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/registration-service/configuration")
    @Consumes(APPLICATION_JSON)
    @ApiOperation(value = "Set registration service configuration",
            notes = "Sets registration service configuration.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")
    })
    public void setRegistrationServiceConfiguration(
            @ApiParam(value = "Registration service configuration", required = true)
            SelfRegistrationServiceDescriptor descriptor
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            managementService.setRegistrationServiceConfiguration(descriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }


    private void assertAuthenticated() throws RestOperationException {
        if (request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid()) {
            throw new RestOperationException(SESSION_EXPIRED, decodedStrings[1], "");
        }
        if (managementService == null) {
            throw new RestOperationException(NOT_AUTHENTICATED, decodedStrings[0], "");
        }
    }

    private RestOperationException operationException(Throwable e) {
        logError(e);
        return RestOperationException.wrap(e);
    }


    // logging

    private void logRequest() {
        if (logger.isLoggable(FINEST)) {
            logger.log(FINEST, decodedStrings[3] + request);
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING, decodedStrings[4], e);
        }
    }

    private static final String[] decodedStrings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Strings are stored XOR-encoded with a repeating 5-value key and decoded once at class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
