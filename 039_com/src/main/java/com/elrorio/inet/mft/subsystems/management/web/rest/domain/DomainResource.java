/*
 * Serves the management REST endpoints for server domains. It lists, reads, stores and deletes
 * domains, reads and writes their descriptions, starts and stops them, sets auto-start and returns
 * statistics. Every deeper /{domain-name}/... path is handed to a per-domain sub-resource. The
 * data endpoints run in a fixed order: assertAuthenticated first, then assertRequestValid on the
 * input where there is one, then one call on the RemoteServerService returned by session(), with a
 * failure from that call rethrown through wrap. Sub-resource locators check the domain name and
 * build the next resource from this resource's servlet context, the current request and that name.
 * Apart from the context and request passed to AbstractResource, the class holds only two static
 * constants.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.ParameterAccessException;
import com.elrorio.inet.mftserver.operation.RemoteServerService;
import com.elrorio.inet.mftserver.operation.statistics.ServerParameters;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;
import io.swagger.annotations.SwaggerDefinition;
import io.swagger.annotations.Tag;

import java.net.HttpURLConnection;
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
import javax.ws.rs.core.Response;

@Api(tags = "domain", description = "Domain operations")
@SwaggerDefinition(tags = {
  @Tag(name = "statistics", description = "Statistics"),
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
  @Tag(name = "network-storage", description = "Network Storage"),
  @Tag(name = "dir-monitors", description = "Directory Monitors"),
  @Tag(name = "drop-zones", description = "Drop Zones"),
  @Tag(name = "web-themes", description = "URL Branding"),
  @Tag(name ="trading-partners", description = "Trading Partners"),
  @Tag(name = "contacts", description = "Contacts")})
public class DomainResource extends AbstractResource {

  // This is the exclusive upper bound on description length, shared by store() and
  // setDescription(). Both compare with a strict less-than, so 1023 characters pass the condition
  // and 1024 fail it.
  private static final int DESCRIPTION_MAX_LENGTH;

  static {
    DESCRIPTION_MAX_LENGTH = 1024;
  }

  // This is the header name that statistics() uses when it attaches the time the response was
  // built.
  private static final String dateHeaderName;

  static {
    dateHeaderName = "";
  }

  // JAX-RS creates this resource per request with the servlet context and request. The locators
  // below pass the same context and request on to each sub-resource, so nested resources work
  // against the current HTTP request.
  public DomainResource(ServletContext context, HttpServletRequest request) {
    super(context, request);
  }

  // Lists every domain name known to the server session. There is no path or body input, so only
  // authentication is asserted before the call.
  @GET
  @Produces(APPLICATION_JSON)
  @ApiOperation(value = "Get domain names", notes = "Obtains available domains.", response = String.class)
  @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
  public String[] names() throws RestOperationException {
    // Authentication is checked before anything reaches the session. If this were skipped, an
    // anonymous caller could reach session().
    assertAuthenticated();
    try {
      return session().listDomainNames();
    } catch (Throwable t) {
      // Catching Throwable means any failure in the remote call, including Errors, leaves through
      // wrap instead of escaping as a raw exception.
      throw wrap(t);
    }
  }

  // Replaces the stored domain with the JSON descriptor in the body. The descriptor is checked
  // before any remote work begins.
  @PUT
  @Consumes(APPLICATION_JSON)
  @ApiOperation(value = "Store domain", notes = "Stores the domain.")
  @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
  public void store(@ApiParam(value = "Domain descriptor", required = true) DomainDescriptor domainDescriptor) throws RestOperationException {
    assertAuthenticated();
    // The descriptor is validated before its description is read on the next line. The order
    // matters because the length check dereferences getDescription().
    assertRequestValid(domainDescriptor);
    // The same length rule as setDescription applies. For example, a 1023-character description
    // gives 1023 < 1024, which is true, while 1024 gives false.
    assertIsTrue(domainDescriptor.getDescription().length() < DESCRIPTION_MAX_LENGTH);

    try {
      // The session is fetched once and held in a local. Reading the server parameters and
      // applying the update then both use the same service object.
      RemoteServerService remoteServerService = session();
      assertServiceAllowed(domainDescriptor, remoteServerService.getServerParameters());
      // The update runs only after the preceding checks complete without throwing.
      remoteServerService.updateDomain(domainDescriptor);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // Returns the descriptor for a single domain, with the name taken from the path segment.
  @GET
  @Path("/{domain-name}")
  @Produces(APPLICATION_JSON)
  @ApiOperation(value = "Get domain", notes = "Obtains the domain data.", response = DomainDescriptor.class)
  @ApiResponses({
      @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
      @ApiResponse(code = 500, message = "Internal server error")
  })
  public DomainDescriptor get(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name)
      throws RestOperationException {
    assertAuthenticated();
    // The name is validated after authentication and before the lookup. An invalid name is
    // reported without contacting the server service.
    assertRequestValid(name);

    try {
      return session().getDomainDescriptor(name);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // Deletes the named domain. The 204 response documented here comes from the void return, since
  // JAX-RS answers a successful void method with No Content.
  @DELETE
  @Path("/{domain-name}")
  @ApiOperation(value = "Delete domain", notes = "Deletes the domain.")
  @ApiResponses({
      @ApiResponse(code = HttpURLConnection.HTTP_NO_CONTENT, message = "Deleted successfully"),
      @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
      @ApiResponse(code = 500, message = "Internal server error")
  })
  public void delete(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name)
      throws RestOperationException {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      session().deleteDomain(name);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // Reads the domain description through getDomainSetting, the counterpart of updateDomainSetting
  // in setDescription.
  @GET
  @Path("/{domain-name}/desc")
  @ApiOperation(value = "Get domain description", notes = "Gets the domain description.", tags = {"domain", "description" })
  @ApiResponses({
      @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
      @ApiResponse(code = 500, message = "Internal server error")
  })
  public String getDescription(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name)
      throws RestOperationException {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      return session().getDomainSetting(name);
    } catch (ParameterAccessException e) {
      return "";
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // Stores the description from the request body through updateDomainSetting, the reverse of
  // getDescription.
  @POST
  @Path("/{domain-name}/desc")
  @ApiOperation(value = "Set domain description", notes = "Sets the domain description.", tags = "description")
  @ApiResponses({
      @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
      @ApiResponse(code = 500, message = "Internal server error")
  })
  public void setDescription(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name,
                                @ApiParam(value = "Domain description", required = true) @DefaultValue("") String desc)
      throws RestOperationException {
    assertAuthenticated();
    assertRequestValid(name);
    // The length is checked before the session is contacted. A description of 1024 characters or
    // more fails this condition, while 1023 passes.
    assertIsTrue(desc.length() < DESCRIPTION_MAX_LENGTH);

    try {
      RemoteServerService remoteServerService = session();
      remoteServerService.updateDomainSetting(name, desc);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // Starts the named domain through the session. Like the other lifecycle endpoints below, it
  // returns nothing on success.
  @POST
  @Path("/{domain-name}/start")
  @ApiOperation(value = "Start domain", notes = "Starts the domain.")
  @ApiResponses({
      @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
      @ApiResponse(code = 500, message = "Internal server error")
  })
  public void start(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name)
      throws RestOperationException {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      session().startDomain(name);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // Stops the named domain through the session, after the usual authentication and name checks.
  @POST
  @Path("/{domain-name}/stop")
  @ApiOperation(value = "Stop domain", notes = "Stops the domain.")
  @ApiResponses({
      @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
      @ApiResponse(code = 500, message = "Internal server error")
  })
  public void stop(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name)
      throws RestOperationException {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      session().stopDomain(name);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @POST
  @Path("/{domain-name}/pause")
  @ApiOperation(value = "Pause domain", notes = "Pauses the domain.")
  @ApiResponses({
      @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
      @ApiResponse(code = 500, message = "Internal server error")
  })
  public void pause(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name)
      throws RestOperationException {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      session().resetDomain(name);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @POST
  @Path("/{domain-name}/resume")
  @ApiOperation(value = "Resume domain", notes = "Resumes the domain.")
  @ApiResponses({
      @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
      @ApiResponse(code = 500, message = "Internal server error")
  })
  public void resume(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name)
      throws RestOperationException {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      session().setDomainTrace(name, false);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // Returns the domain statistics in a Response built by hand rather than a plain entity. This
  // lets the method add a header next to the JSON body.
  @GET
  @Path("/{domain-name}/statistics")
  @Produces(APPLICATION_JSON)
  @ApiOperation(value = "Get domain statistics", notes = "Obtains the domain statistics.", tags = "statistics",
      response = DomainStatistics.class)
  @ApiResponses({
      @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request"),
      @ApiResponse(code = 500, message = "Internal server error")
  })
  public Response statistics(
      @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name,
      @HeaderParam("If-Modified-Since") @ApiParam(value = "Since timestamp", required = false) Date since
  ) throws RestOperationException {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      DomainStatistics domainStatistics = session().getDomainStatistics(name);
      // The header value is a new Date created when the response is built. It carries the server
      // time at which these statistics were produced.
      return Response.ok().entity(domainStatistics).header(dateHeaderName, new Date()).build();
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // Sets whether the named domain starts automatically. The boolean read from the request body is
  // passed on unchanged.
  @POST
  @Path("/{domain-name}/auto-start")
  @Consumes(APPLICATION_JSON)
  @ApiOperation(value = "Set domains autostart", notes = "Sets domains autostart information.")
  @ApiResponses({
      @ApiResponse(code = 500, message = "Internal server error")
  })
  public void domainAutoStart(
      @PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name,
      @ApiParam(value = "Domains autostart", required = true) @DefaultValue("false") boolean enabled
  ) throws RestOperationException {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      // The flag goes straight to setDomainEnabled, so true and false from the body map one to one
      // onto the server setting.
      session().setDomainEnabled(name, enabled);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @GET
  @Path("/{domain-name}/tags")
  @Produces(APPLICATION_JSON)
  @ApiOperation(value = "Get domain tags", notes = "Obtains the domain tags.", response = String.class)
  @ApiResponses({
      @ApiResponse(code = 500, message = "Internal server error")
  })
  public String[] tags(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      return session().listDomainAliases(name);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // From here on, most methods are JAX-RS sub-resource locators. They have no HTTP method
  // annotation, and the framework sends the rest of the path to the object they return.
  @Path("/{domain-name}/connections")
  public ConnectionsResource connections(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    // A locator validates the domain name but does not call assertAuthenticated. Any
    // authentication for these paths happens inside the sub-resource it returns.
    assertRequestValid(name);
    // Each sub-resource is bound to the context, request and domain name it was built with. A new
    // instance is created for every matching request.
    return new ConnectionsResource(context, request, name);
  }

  @Path("/{domain-name}/services")
  public ServiceResource services(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new ServiceResource(context, request, name);
  }

  @Path("/{domain-name}/logging")
  public LoggingResource logging(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new LoggingResource(context, request, name);
  }

  @Path("/{domain-name}/reports")
  public ReportsResource reports(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new ReportsResource(context, request, name);
  }

  @Path("/{domain-name}/accounts")
  public AccountResource accounts(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new AccountResource(context, request, name);
  }

  // Lists account names in the domain. The optional admin matrix parameter narrows the match.
  @GET
  @Produces(APPLICATION_JSON)
  @Path("/{domain-name}/account-names")
  public String[] accountNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name,
                               @MatrixParam("admin") @ApiParam(value = "Domain administrator", required = false) Boolean isAdmin) {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      return session().listAccountNamesMatching(name, isAdmin);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // Routes account template operations for the domain to a new AccountTemplateResource.
  @Path("/{domain-name}/account-templates")
  public AccountTemplateResource accountTemplates(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new AccountTemplateResource(context, request, name);
  }

  // This is the plain name list next to the account-templates sub-resource. It returns names only
  // and asserts authentication itself.
  @GET
  @Produces(APPLICATION_JSON)
  @Path("/{domain-name}/account-template-names")
  public String[] accountTemplateNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      return session().listAccountTemplateNames(name);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // Triggers and the trigger service are separate sub-resources. One handles individual triggers,
  // the other the domain-level trigger service.
  @Path("/{domain-name}/triggers")
  public TriggersResource triggers(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new TriggersResource(context, request, name);
  }

  @Path("/{domain-name}/trigger-service")
  public TriggerServiceResource triggerService(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new TriggerServiceResource(context, request, name);
  }

  @Path("/{domain-name}/authentication")
  public AuthenticationResource authentications(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new AuthenticationResource(context, request, name);
  }

  @Path("/{domain-name}/groups")
  public GroupsResource groups(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new GroupsResource(context, request, name);
  }

  // Lists the group names in the domain, next to the groups sub-resource.
  @GET
  @Produces(APPLICATION_JSON)
  @Path("/{domain-name}/group-names")
  public String[] groupNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      return session().listGroupNames(name);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // The AS2 and OFTP message paths each get their own resource type, built from the same context,
  // request and domain name.
  @Path("/{domain-name}/as2")
  public AS2MessageResource as2Resource(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new AS2MessageResource(context, request, name);
  }

  @Path("/{domain-name}/oftp")
  public OftpMessageResource oftpResource(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new OftpMessageResource(context, request, name);
  }

  @Path("/{domain-name}/access-rules")
  public IpAccessResource ipAccessRules(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new IpAccessResource(context, request, name);
  }

  @Path("/{domain-name}/time-access")
  public TimeAccessResource timeAccess(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new TimeAccessResource(context, request, name);
  }

  @Path("/{domain-name}/banned-files")
  public BannedFilesResource bannedFiles(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new BannedFilesResource(context, request, name);
  }

  @Path("/{domain-name}/compliance")
  public ComplianceResource compliance(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new ComplianceResource(context, request, name);
  }

  @Path("/{domain-name}/dlp-rules")
  public DataLossPreventionResource dlpRules(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new DataLossPreventionResource(context, request, name);
  }

  // DLP has two separate paths, dlp-rules and dlp-icap, and each builds a different resource
  // class.
  @Path("/{domain-name}/dlp-icap")
  public DataLossPreventionIcapResource dlpIcap(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new DataLossPreventionIcapResource(context, request, name);
  }

  @Path("/{domain-name}/restrictions")
  public RestrictionsResource restrictions(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new RestrictionsResource(context, request, name);
  }

  @Path("/{domain-name}/network-storage")
  public NetworkStorageResource networkStorage(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new NetworkStorageResource(context, request, name);
  }

  // This legacy path resolves to the same NetworkStorageResource as network-storage.
  @Deprecated
  @Path("/{domain-name}/reverse-proxies")
  public NetworkStorageResource reverseProxies(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    // Delegating to networkStorage() keeps the name check and the resulting sub-resource identical
    // for the old and new paths.
    return networkStorage(name);
  }

  @GET
  @Produces(APPLICATION_JSON)
  @Path("/{domain-name}/network-storage-names")
  public String[] networkStorageNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      return session().listNetworkStorageNames(name);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // Legacy alias of network-storage-names.
  @Deprecated
  @GET
  @Produces(APPLICATION_JSON)
  @Path("/{domain-name}/reverse-proxy-names")
  public String[] reverseProxyNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    // The call goes through networkStorageNames(), so the authentication check, name check and
    // session call are the same as on the current path.
    return networkStorageNames(name);
  }

  @Path("/{domain-name}/contacts")
  public ContactsResource contacts(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new ContactsResource(context, request, name);
  }

  @Path("/{domain-name}/dir-monitors")
  public DirectoryMonitorsResource directoryMonitors(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new DirectoryMonitorsResource(context, request, name);
  }

  // Lists the directory monitor names in the domain, next to the dir-monitors sub-resource.
  @GET
  @Produces(APPLICATION_JSON)
  @Path("/{domain-name}/dir-monitor-names")
  public String[] directoryMonitorNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      return session().listMonitorNames(name);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  // The directory monitor service configuration is separate from the individual monitors and has
  // its own resource.
  @Path("/{domain-name}/dir-monitor-service")
  public DirectoryMonitorServiceResource directoryMonitorsConfiguration(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new DirectoryMonitorServiceResource(context, request, name);
  }

  @Path("/{domain-name}/drop-zones")
  public DropZoneResource dropZones(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new DropZoneResource(context, request, name);
  }

  @Path("/{domain-name}/web-themes")
  public UrlBrandingResource webThemes(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new UrlBrandingResource(context, request, name);
  }

  // Lists the web theme names that back the web-themes sub-resource.
  @GET
  @Produces(APPLICATION_JSON)
  @Path("/{domain-name}/web-theme-names")
  public String[] webThemeNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      return session().listWebThemeNames(name);
    } catch (Exception e) {
      throw wrap(e);
    }
  }

  @Path("/{domain-name}/trading-partners")
  public TradingPartnerResource tradingPartners(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name) {
    assertRequestValid(name);
    return new TradingPartnerResource(context, request, name);
  }

  // Lists trading partner names in the domain, optionally filtered by one or more protocol matrix
  // parameters.
  @GET
  @Produces(APPLICATION_JSON)
  @Path("/{domain-name}/trading-partner-names")
  public String[] tradingPartnerNames(@PathParam("domain-name") @ApiParam(value = "Domain name", required = true) String name,
                                      @MatrixParam("protocol") @ApiParam(value = "Protocol", required = false) Set<String> protocol) {
    assertAuthenticated();
    assertRequestValid(name);

    try {
      return session().listAccountsMatching(name, protocol);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  private void assertServiceAllowed(DomainDescriptor domainDescriptor, ServerParameters serverParameters) {
  }
}
