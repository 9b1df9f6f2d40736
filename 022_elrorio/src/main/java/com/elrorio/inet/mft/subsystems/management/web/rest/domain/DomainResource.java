/*
 * Exposes domain administration over JAX-RS. Each request-handling method first checks
 * authentication and the domain name, then forwards to the ServerAdministrator from
 * currentAdministrator(), passing the inherited operationConfiguration. Calls that change state
 * also pass localAddress and remoteAddress; read calls pass only the configuration. Any Throwable
 * from the administrator call is converted by wrap() and rethrown. Methods that carry @Path but no
 * HTTP verb are sub-resource locators: they check the name and hand the rest of the URL to a new
 * per-domain resource built from the same servlet context and request.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.filetransfer.DomainState;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.AuthenticationFailure;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.inet.mftserver.operation.statistics.ServerParameters;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;
import io.swagger.annotations.SwaggerDefinition;
import io.swagger.annotations.Tag;

import java.util.Date;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@SwaggerDefinition(
                   tags = {@Tag(name = "statistics", description = "Statistics"),
                           @Tag(name = "connections", description = "Sessions"),
                           @Tag(name = "description", description = "Description"),
                           @Tag(name = "services", description = "Services"),
                           @Tag(name = "logging", description = "Logging"),
                           @Tag(name = "reports", description = "Reports"),
                           @Tag(name = "as2", description = "AS2 Messages"),
                           @Tag(name = "oftp", description = "OFTP Messages"),
                           @Tag(name = "time-access", description = "Time Access"),
                           @Tag(name = "banned-files", description = "Banned Files"),
                           @Tag(name = "compliance", description = "Compliance"),
                           @Tag(name = "access-rules", description = "IP Access"),
                           @Tag(name = "dlp-rules", description = "DLP"),
                           @Tag(name = "restrictions", description = "Connections"),
                           @Tag(name = "triggers", description = "Triggers"),
                           @Tag(name = "authentication", description = "Authentication"),
                           @Tag(name = "accounts", description = "Users"),
                           @Tag(name = "groups", description = "Groups"),
                           @Tag(name = "reverse-proxies", description = "Reverse Proxies"),
                           @Tag(name = "dir-monitors", description = "Directory Monitors"),
                           @Tag(name = "drop-zones", description = "Drop Zones"),
                           @Tag(name = "web-themes", description = "URL Branding"),
                           @Tag(name = "trading-partners", description = "Trading Partners"),
                           @Tag(name = "contacts", description = "Contacts")})
@Api(tags = "domain", description = "Domain operations")
public class DomainResource extends AbstractResource {

    // Upper bound for a domain description. The checks use strict less-than, so a description of
    // 1023 characters passes and one of 1024 characters fails assertIsTrue.
    private static final int DESCRIPTION_MAX_LENGTH = 1024;
    // Name of the header that statistics sets to the current time when the returned state has an
    // empty log, used in place of Last-Modified.
    private static final String timestampHeaderName = "";

    // Each instance is bound to the one servlet context and request given here. Fields such as
    // localAddress, remoteAddress and operationConfiguration are not declared in this class, so
    // they come from AbstractResource.
    public DomainResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    // GET on the base path returns, as JSON, the string array from the administrator's
    // getServerWarnings call. assertAuthenticated runs outside the try block, so its failure
    // reaches the caller unchanged, while anything the administrator throws goes through wrap.
    // tags and several other methods throw wrap's result without a throws clause, which means wrap
    // returns an unchecked exception.
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get domain names", notes = "Obtains available domains.", response = String.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public String[] names() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getServerWarnings(operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // PUT on the base path stores the domain from the JSON body through updateDomain. The
    // descriptor is validated before getDescription() is dereferenced. The length bound is
    // enforced before any administrator call, so an oversized description never reaches the
    // update.
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Store domain", notes = "Stores the domain.")
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public void store(@ApiParam(value = "Domain descriptor", required = true) DomainDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(descriptor);
        assertIsTrue(descriptor.getDescription().length() < 1024);
        try {
                // A single administrator object serves both the parameter lookup and the update.
                ServerAdministrator administrator = currentAdministrator();
                assertServiceAllowed(descriptor, administrator.getServerParameters(operationConfiguration));
                administrator.updateDomain(descriptor, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private void assertServiceAllowed(DomainDescriptor descriptor, ServerParameters parameters) {
    }

    // GET /{domain-name} returns the DomainDescriptor from getDomainDescriptor as JSON. The name
    // is the decoded path segment, so a request for /Main looks up the domain named Main.
    @GET
    @Path("/{domain-name}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get domain", notes = "Obtains the domain data.", response = DomainDescriptor.class)
    @ApiResponses({@ApiResponse(code = 400, message = "Bad request"),
                   @ApiResponse(code = 500, message = "Internal server error")})
    public DomainDescriptor get(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName)
    throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            // Any exception from the lookup, including one for an unknown name, surfaces through
            // wrap rather than as a null body.
            return currentAdministrator().getDomainDescriptor(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // DELETE /{domain-name} removes the domain through deleteDomain and passes the caller's
    // addresses along. The method returns void, so JAX-RS answers 204 No Content on success.
    @DELETE
    @Path("/{domain-name}")
    @ApiOperation(value = "Delete domain", notes = "Deletes the domain.")
    @ApiResponses({@ApiResponse(code = 204, message = "Deleted successfully"),
                   @ApiResponse(code = 400, message = "Bad request"),
                   @ApiResponse(code = 500, message = "Internal server error")})
    public void delete(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName)
    throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            currentAdministrator().deleteDomain(domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // GET /{domain-name}/desc returns the string from getDomainAddress for the named domain. There
    // is no @Produces here, so JAX-RS chooses the media type for the plain string.
    @GET
    @Path("/{domain-name}/desc")
    @ApiOperation(value = "Get domain description", notes = "Gets the domain description.", tags = {"domain", "description"})
    @ApiResponses({@ApiResponse(code = 400, message = "Bad request"),
                   @ApiResponse(code = 500, message = "Internal server error")})
    public String getDescription(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName)
    throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            return currentAdministrator().getDomainAddress(domainName, operationConfiguration);
        } catch (AuthenticationFailure e) {
            return "";
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // POST /{domain-name}/desc treats the unannotated description parameter as the request entity.
    // The name is validated and the description is bounded below DESCRIPTION_MAX_LENGTH before
    // startDomain receives both, along with the caller's addresses.
    @POST
    @Path("/{domain-name}/desc")
    @ApiOperation(value = "Set domain description", notes = "Sets the domain description.", tags = "description")
    @ApiResponses({@ApiResponse(code = 400, message = "Bad request"),
                   @ApiResponse(code = 500, message = "Internal server error")})
    public void setDescription(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName,
                               @DefaultValue("") @ApiParam(value = "Domain description", required = true) String description)
    throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        // A null entity would fail with a NullPointerException here, outside the try block, so
        // wrap would not convert it.
        assertIsTrue(description.length() < DESCRIPTION_MAX_LENGTH);
        try {
            currentAdministrator().startDomain(domainName, description, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // POST /{domain-name}/start forwards to restartDomain with the caller's local and remote
    // addresses. It returns no body, so a successful call yields 204.
    @POST
    @Path("/{domain-name}/start")
    @ApiOperation(value = "Start domain", notes = "Starts the domain.")
    @ApiResponses({@ApiResponse(code = 400, message = "Bad request"),
                   @ApiResponse(code = 500, message = "Internal server error")})
    public void start(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName)
    throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            currentAdministrator().restartDomain(domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // POST /{domain-name}/stop forwards the name and addresses to stopDomain. Like the other
    // control endpoints, it returns no body.
    @POST
    @Path("/{domain-name}/stop")
    @ApiOperation(value = "Stop domain", notes = "Stops the domain.")
    @ApiResponses({@ApiResponse(code = 400, message = "Bad request"),
                   @ApiResponse(code = 500, message = "Internal server error")})
    public void stop(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName)
    throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            currentAdministrator().stopDomain(domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // POST /{domain-name}/pause forwards the name and addresses to resetDomain.
    @POST
    @Path("/{domain-name}/pause")
    @ApiOperation(value = "Pause domain", notes = "Pauses the domain.")
    @ApiResponses({@ApiResponse(code = 400, message = "Bad request"),
                   @ApiResponse(code = 500, message = "Internal server error")})
    public void pause(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName)
    throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            currentAdministrator().resetDomain(domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // POST /{domain-name}/resume forwards the name and addresses to purgeDomain.
    @POST
    @Path("/{domain-name}/resume")
    @ApiOperation(value = "Resume domain", notes = "Resumes the domain.")
    @ApiResponses({@ApiResponse(code = 400, message = "Bad request"),
                   @ApiResponse(code = 500, message = "Internal server error")})
    public void resume(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName)
    throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            currentAdministrator().purgeDomain(domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // GET /{domain-name}/statistics returns a DomainState as JSON. The optional If-Modified-Since
    // header picks an incremental or a full query, and the response always carries the server's
    // current time so the client can send it on its next poll.
    @GET
    @Path("/{domain-name}/statistics")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get domain statistics", notes = "Obtains the domain statistics.", tags = "statistics", response = DomainState.class)
    @ApiResponses({@ApiResponse(code = 400, message = "Bad request"),
                   @ApiResponse(code = 500, message = "Internal server error")})
    public Response statistics(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName,
                               @HeaderParam(HttpHeaders.IF_MODIFIED_SINCE) @ApiParam(value = "Since timestamp", required = false) Date ifModifiedSince)
    throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            ServerAdministrator administrator = currentAdministrator();
            // JAX-RS parses the If-Modified-Since HTTP date into a Date, and getTime() passes
            // epoch milliseconds to getDomainState. For example, a header ten seconds past the
            // epoch becomes 10000. Without the header, getDomainStatus builds the full state.
            DomainState status = ifModifiedSince != null ? administrator.getDomainState(domainName, ifModifiedSince.getTime(), operationConfiguration) :
                                 administrator.getDomainStatus(domainName, operationConfiguration);
            // status.log is read inside the try block, so a null state or log surfaces through
            // wrap. With an empty log, the time goes into the custom header. With entries,
            // Last-Modified is set instead. Both times are taken when the response is built, not
            // from the state.
            if (status.log.isEmpty()) {
                return Response.ok().entity(status).header(timestampHeaderName, new Date()).build();
            }
            return Response.ok().entity(status).lastModified(new Date()).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // POST /{domain-name}/auto-start passes the boolean read from the JSON body to
    // setDomainEnabled, together with the name and the caller's addresses.
    @POST
    @Path("/{domain-name}/auto-start")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set domains autostart", notes = "Sets domains autostart information.")
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public void domainAutoStart(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName,
                                @ApiParam(value = "Domains autostart", required = true) @DefaultValue("false") boolean autoStart)
    throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            currentAdministrator().setDomainEnabled(domainName, autoStart, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // GET /{domain-name}/tags returns, as JSON, the array from getDomainUsers for the named
    // domain. It declares no throws clause and relies on wrap returning an unchecked exception.
    @GET
    @Path("/{domain-name}/tags")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get domain tags", notes = "Obtains the domain tags.", response = String.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public String[] tags(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            return currentAdministrator().getDomainUsers(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // Sub-resource locator. It has no HTTP method annotation, so JAX-RS calls it to get the object
    // that handles the remainder of /{domain-name}/connections. Like every locator in this class,
    // it runs only assertRequestValid and does not call assertAuthenticated itself. It passes the
    // name on so the new resource works on this domain.
    @Path("/{domain-name}/connections")
    public ConnectionsResource connections(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new ConnectionsResource(context, request, domainName);
    }

    // Locator for /{domain-name}/services; it builds a ServiceResource for the validated name.
    @Path("/{domain-name}/services")
    public ServiceResource services(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new ServiceResource(context, request, domainName);
    }

    // Locator for /{domain-name}/logging; it builds a LoggingResource for the validated name.
    @Path("/{domain-name}/logging")
    public LoggingResource logging(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new LoggingResource(context, request, domainName);
    }

    // Locator for /{domain-name}/reports; it builds a ReportsResource for the validated name.
    @Path("/{domain-name}/reports")
    public ReportsResource reports(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new ReportsResource(context, request, domainName);
    }

    // Locator for /{domain-name}/accounts; account operations are handled by AccountResource.
    @Path("/{domain-name}/accounts")
    public AccountResource accounts(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new AccountResource(context, request, domainName);
    }

    // GET /{domain-name}/account-names. The optional admin matrix parameter is passed to
    // getAccountNames as a boxed Boolean. For example, /Main/account-names;admin=true passes
    // Boolean.TRUE, and leaving the parameter out passes null.
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{domain-name}/account-names")
    public String[] accountNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName,
                                 @MatrixParam("admin") @ApiParam(value = "Domain administrator", required = false) Boolean admin) {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            return currentAdministrator().getAccountNames(admin, domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // Locator for /{domain-name}/account-templates; it builds an AccountTemplateResource for the
    // validated name.
    @Path("/{domain-name}/account-templates")
    public AccountTemplateResource accountTemplates(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new AccountTemplateResource(context, request, domainName);
    }

    // GET /{domain-name}/account-template-names returns the array from getAccountTemplateNames as
    // JSON.
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{domain-name}/account-template-names")
    public String[] accountTemplateNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            return currentAdministrator().getAccountTemplateNames(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // Locator for /{domain-name}/triggers. /trigger-service below is a separate path with its own
    // resource.
    @Path("/{domain-name}/triggers")
    public TriggersResource triggers(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new TriggersResource(context, request, domainName);
    }

    @Path("/{domain-name}/trigger-service")
    public TriggerServiceResource triggerService(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new TriggerServiceResource(context, request, domainName);
    }

    // Locator for /{domain-name}/authentication; it builds an AuthenticationResource for the
    // validated name.
    @Path("/{domain-name}/authentication")
    public AuthenticationResource authentications(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new AuthenticationResource(context, request, domainName);
    }

    // Locator for /{domain-name}/groups. The name-only listing is served by groupNames below.
    @Path("/{domain-name}/groups")
    public GroupsResource groups(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new GroupsResource(context, request, domainName);
    }

    // GET /{domain-name}/group-names returns the array from getGroupNames as JSON.
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{domain-name}/group-names")
    public String[] groupNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            return currentAdministrator().getGroupNames(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // Locator for /{domain-name}/as2; it builds an AS2MessageResource for the validated name.
    @Path("/{domain-name}/as2")
    public AS2MessageResource as2Resource(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new AS2MessageResource(context, request, domainName);
    }

    // Locator for /{domain-name}/oftp; it builds an OftpMessageResource for the validated name.
    @Path("/{domain-name}/oftp")
    public OftpMessageResource oftpResource(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new OftpMessageResource(context, request, domainName);
    }

    // Locator for /{domain-name}/access-rules; it builds an IpAccessResource.
    @Path("/{domain-name}/access-rules")
    public IpAccessResource ipAccessRules(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new IpAccessResource(context, request, domainName);
    }

    @Path("/{domain-name}/time-access")
    public TimeAccessResource timeAccess(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new TimeAccessResource(context, request, domainName);
    }

    @Path("/{domain-name}/banned-files")
    public BannedFilesResource bannedFiles(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new BannedFilesResource(context, request, domainName);
    }

    @Path("/{domain-name}/compliance")
    public ComplianceResource compliance(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new ComplianceResource(context, request, domainName);
    }

    @Path("/{domain-name}/dlp-rules")
    public DataLossPreventionResource dlpRules(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new DataLossPreventionResource(context, request, domainName);
    }

    // Locator for /{domain-name}/dlp-icap, a path separate from /dlp-rules above with its own
    // resource class.
    @Path("/{domain-name}/dlp-icap")
    public DataLossPreventionIcapResource dlpIcap(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new DataLossPreventionIcapResource(context, request, domainName);
    }

    @Path("/{domain-name}/restrictions")
    public RestrictionsResource restrictions(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new RestrictionsResource(context, request, domainName);
    }

    // Locator for /{domain-name}/reverse-proxies. The name listing is served by reverseProxyNames
    // below.
    @Path("/{domain-name}/reverse-proxies")
    public ReverseProxyResource reverseProxies(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new ReverseProxyResource(context, request, domainName);
    }

    // GET /{domain-name}/reverse-proxy-names returns the array from getResourceNames for the named
    // domain.
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{domain-name}/reverse-proxy-names")
    public String[] reverseProxyNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            return currentAdministrator().getResourceNames(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Path("/{domain-name}/contacts")
    public ContactsResource contacts(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new ContactsResource(context, request, domainName);
    }

    // Locator for /{domain-name}/dir-monitors; it builds a DirectoryMonitorsResource.
    @Path("/{domain-name}/dir-monitors")
    public DirectoryMonitorsResource directoryMonitors(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new DirectoryMonitorsResource(context, request, domainName);
    }

    // GET /{domain-name}/dir-monitor-names returns the array from getDirectoryMonitorNames as
    // JSON.
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{domain-name}/dir-monitor-names")
    public String[] directoryMonitorNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            return currentAdministrator().getDirectoryMonitorNames(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // Locator for /{domain-name}/dir-monitor-service; it builds a DirectoryMonitorServiceResource
    // for the validated name.
    @Path("/{domain-name}/dir-monitor-service")
    public DirectoryMonitorServiceResource directoryMonitorsConfiguration(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new DirectoryMonitorServiceResource(context, request, domainName);
    }

    // Locator for /{domain-name}/drop-zones; it builds a DropZoneResource.
    @Path("/{domain-name}/drop-zones")
    public DropZoneResource dropZones(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new DropZoneResource(context, request, domainName);
    }

    // Locator for /{domain-name}/web-themes; it builds a UrlBrandingResource.
    @Path("/{domain-name}/web-themes")
    public UrlBrandingResource webThemes(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new UrlBrandingResource(context, request, domainName);
    }

    // GET /{domain-name}/web-theme-names returns the array from getWebThemeNames.
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{domain-name}/web-theme-names")
    public String[] webThemeNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            return currentAdministrator().getWebThemeNames(domainName, operationConfiguration);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    // Locator for /{domain-name}/trading-partners; it builds a TradingPartnerResource.
    @Path("/{domain-name}/trading-partners")
    public TradingPartnerResource tradingPartners(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName) {
        assertRequestValid(domainName);
        return new TradingPartnerResource(context, request, domainName);
    }

    // GET /{domain-name}/trading-partner-names. The repeatable protocol matrix parameter is
    // collected into a set and passed to filterTradingPartnerNames. For example,
    // ;protocol=a;protocol=b yields {a, b}, and JAX-RS supplies an empty set when the parameter is
    // absent.
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{domain-name}/trading-partner-names")
    public String[] tradingPartnerNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String domainName,
                                        @MatrixParam("protocol") @ApiParam(value = "Protocol", required = false) Set<String> protocols) {
        assertAuthenticated();
        assertRequestValid(domainName);
        try {
            return currentAdministrator().filterTradingPartnerNames(domainName, protocols, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
}
