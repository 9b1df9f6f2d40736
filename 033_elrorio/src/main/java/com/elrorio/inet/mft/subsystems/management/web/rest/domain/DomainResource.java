package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.AddressBookServiceDescriptor;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.DropZoneServiceDescriptor;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import java.net.HttpURLConnection;

@Path("/domains")
@Api(value = "/domains", description = "Domain operations", position = 1)
public class DomainResource extends com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource {
    private static final String serviceNotAllowedFormat = decode("\fEUWKN\"t<x$}Pq=9v2-~0\b\242o$D#_I");
    private static final ServiceDescriptor[] DEFAULT_SERVICES = {
            new StatisticsServiceDescriptor(),
            new ReportServiceDescriptor(),
            new ResourceServiceDescriptor(),
            new EventServiceDescriptor(),
            new AccountAuthenticationServiceDescriptor(),
            new IPAccessServiceDescriptor(),
            new DirectoryMonitorServiceDescriptor(),
            new PasswordServiceDescriptor(),
            new AccountTemplateServiceDescriptor(),
            new DropZoneServiceDescriptor(),
            new WebThemeServiceDescriptor(),
            new TradingPartnerServiceDescriptor(),
            new AddressBookServiceDescriptor()
    };

    public DomainResource(ManagementService managementService) {
        super(managementService);
    }

    // XOR-decodes an obfuscated string with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get domain names", notes = "Obtains available domains.", response = String[].class)
    @ApiResponses({
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Server error")
    })
    public String[] names() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getDomainNames();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store domain", notes = "Stores the domain.")
    @ApiResponses({
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Server error")
    })
    public void store(
            @ApiParam(value = "Domain descriptor", required = true) DomainDescriptor descriptor
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            ServerParameters serverParameters = managementService.getServerParameters();
            assertServiceAllowed(descriptor, serverParameters);
            addDefaults(descriptor, serverParameters);
            managementService.storeDomain(descriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/{domain-name}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get domain", notes = "Obtains the domain data.", response = DomainDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Server error")
    })
    public DomainDescriptor get(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            return managementService.getDomain(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/{domain-name}")
    @ApiOperation(value = "Delete domain", notes = "Deletes the domain.")
    @ApiResponses({
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Server error")
    })
    public void delete(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            managementService.deleteDomain(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/{domain-name}/desc")
    @ApiOperation(value = "Get domain description", notes = "Gets the domain description.")
    @ApiResponses({
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Server error")
    })
    public String getDescription(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            return managementService.getDomain(domainName).getDescription();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/{domain-name}/desc")
    @ApiOperation(value = "Set domain description", notes = "Sets the domain description.")
    @ApiResponses({
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Server error")
    })
    public void setDescription(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName,
            @ApiParam(value = "Domain description", required = true) String description
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            managementService.setDomainDescription(domainName, description);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/{domain-name}/start")
    @ApiOperation(value = "Start domain", notes = "Starts the domain.")
    @ApiResponses({
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Server error")
    })
    public void start(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            managementService.startDomain(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/{domain-name}/stop")
    @ApiOperation(value = "Stop domain", notes = "Stops the domain.")
    @ApiResponses({
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Server error")
    })
    public void stop(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            managementService.stopDomain(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/{domain-name}/pause")
    @ApiOperation(value = "Pause domain", notes = "Pauses the domain.")
    @ApiResponses({
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Server error")
    })
    public void pause(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            managementService.pauseDomain(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/{domain-name}/resume")
    @ApiOperation(value = "Resume domain", notes = "Resumes the domain.")
    @ApiResponses({
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Server error")
    })
    public void resume(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            managementService.resumeDomain(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/{domain-name}/statistics")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Get domain statistics", notes = "Obtains the domain statistics.", response = DomainStatistics.class
    )
    @ApiResponses({
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Server error")
    })
    public DomainStatistics statistics(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            return managementService.getDomainStatistics(domainName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @Path("/{domain-name}/connections")
    public ConnectionsResource connections(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new ConnectionsResource(domainName, managementService);
    }

    @Path("/{domain-name}/services")
    public ServiceResource services(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new ServiceResource(domainName, managementService);
    }

    @Path("/{domain-name}/logging")
    public LoggingResource logging(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new LoggingResource(domainName, managementService);
    }

    @Path("/{domain-name}/reports")
    public ReportsResource reports(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new ReportsResource(domainName, managementService);
    }

    @Path("/{domain-name}/datastore")
    public DatastoreResource datastore(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new DatastoreResource(domainName, managementService);
    }

    @Path("/{domain-name}/accounts")
    public AccountResource accounts(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new AccountResource(domainName, managementService);
    }

    @Path("/{domain-name}/account-templates")
    public AccountTemplateResource accountTemplates(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new AccountTemplateResource(domainName, managementService);
    }

    @Path("/{domain-name}/triggers")
    public TriggersResource triggers(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new TriggersResource(domainName, managementService);
    }

    @Path("/{domain-name}/trigger-service")
    public TriggerServiceResource triggerService(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new TriggerServiceResource(domainName, managementService);
    }

    @Path("/{domain-name}/authentication")
    public AuthenticationResource authentications(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new AuthenticationResource(domainName, managementService);
    }

    @Path("/{domain-name}/groups")
    public GroupsResource groups(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new GroupsResource(domainName, managementService);
    }

    @Path("/{domain-name}/as2")
    public AS2MessageResource as2Resource(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new AS2MessageResource(domainName, managementService);
    }

    @Path("/{domain-name}/access-rules")
    public IpAccessResource ipAccessRules(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new IpAccessResource(domainName, managementService);
    }

    @Path("/{domain-name}/time-access")
    public TimeAccessResource timeAccess(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new TimeAccessResource(domainName, managementService);
    }

    @Path("/{domain-name}/banned-files")
    public BannedFilesResource bannedFiles(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new BannedFilesResource(domainName, managementService);
    }

    @Path("/{domain-name}/compliance")
    public PasswordComplianceResource passwordCompliance(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new PasswordComplianceResource(domainName, managementService);
    }

    @Path("/{domain-name}/dlp-rules")
    public DataLossPreventionResource dlpRules(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new DataLossPreventionResource(domainName, managementService);
    }

    @Path("/{domain-name}/restrictions")
    public RestrictionsResource restrictions(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new RestrictionsResource(domainName, managementService);
    }

    @Path("/{domain-name}/reverse-proxies")
    public ReverseProxyResource reverseProxies(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new ReverseProxyResource(domainName, managementService);
    }

    @Path("/{domain-name}/contacts")
    public ContactsResource contacts(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new ContactsResource(domainName, managementService);
    }

    @Path("/{domain-name}/dir-monitors")
    public DirectoryMonitorsResource directoryMonitors(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new DirectoryMonitorsResource(domainName, managementService);
    }

    @Path("/{domain-name}/dir-monitors-config")
    public DirectoryMonitorServiceConfigurationResource directoryMonitorsConfiguration(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new DirectoryMonitorServiceConfigurationResource(domainName, managementService);
    }

    @Path("/{domain-name}/drop-zones")
    public DropZoneResource dropZones(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new DropZoneResource(domainName, managementService);
    }

    @Path("/{domain-name}/web-themes")
    public UrlBrandingResource webThemes(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new UrlBrandingResource(domainName, managementService);
    }

    @Path("/{domain-name}/trading-partners")
    public TradingPartnerResource tradingPartners(
            @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName
    ) {
        assertRequestValid(domainName);
        return new TradingPartnerResource(domainName, managementService);
    }

    private void assertServiceAllowed(DomainDescriptor domain, ServerParameters serverParameters) {
        for (ServiceDescriptor descriptor : domain.getServiceDescriptors()) {
            if (!serverParameters.allowsDescriptor(descriptor.getClass())) {
                String service = descriptor.getClass().getSimpleName();
                String license = serverParameters.getLicense().getType();
                throw new RestOperationException(ErrorCode.NO_PERMISSIONS, String.format(serviceNotAllowedFormat, service, license), "");
            }
        }
    }

    private void addDefaults(DomainDescriptor domain, ServerParameters serverParameters) {
        for (ServiceDescriptor descriptor : DEFAULT_SERVICES) {
            if (serverParameters.allowsDescriptor(descriptor.getClass())) {
                domain.addServiceDescriptor(descriptor);
            }
        }
        domain.setConfigurations(serverParameters.getDefaultConfigurations());
    }
}
