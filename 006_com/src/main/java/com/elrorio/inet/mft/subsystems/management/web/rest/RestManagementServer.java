package com.elrorio.inet.mft.subsystems.management.web.rest;

import static com.elrorio.util.Pair.of;
import static javax.ws.rs.core.Response.ok;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.actioncenter.ActionCenterResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.DomainResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.keys.KeystoreResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.keys.KeystoreServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.server.ServerResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.As2ServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DatabaseDriversResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DatastoreResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DocumentViewerServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.DomainsAutoStartResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.EmailServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.FailoverServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.GlobalServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.JmxServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.ManagerServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.RegistrationServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.SearchingServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.WebManagementServiceResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.settings.WebServiceResource;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.ForbiddenException;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/management")
@OpenAPIDefinition(
        info = @io.swagger.v3.oas.annotations.info.Info(title = "Server REST API", version = "2.2"),
        servers = @io.swagger.v3.oas.annotations.servers.Server(url = "/2/rest", description = "Server Management Operations"),
        tags = {
                @io.swagger.v3.oas.annotations.tags.Tag(name="Server", description = "Server operations"),
                @io.swagger.v3.oas.annotations.tags.Tag(name="Server | Action Center", description = "Action Center operations"),
                @io.swagger.v3.oas.annotations.tags.Tag(name="Server | Updates", description = "Server automatic updates operations"),
                @io.swagger.v3.oas.annotations.tags.Tag(name="Server | Statistics", description = "Server statistics operations"),
                @io.swagger.v3.oas.annotations.tags.Tag(name="Settings", description = "Settings Operations"),
                @io.swagger.v3.oas.annotations.tags.Tag(name="Settings | Manager", description = "Manager Operations"),
                @io.swagger.v3.oas.annotations.tags.Tag(name="Settings | Datastore", description = "Datastore Operations"),
                @io.swagger.v3.oas.annotations.tags.Tag(name="Settings | Web", description = "Web Service Operations"),
                @io.swagger.v3.oas.annotations.tags.Tag(name="Settings | Email", description = "Email Service Operations"),
                @io.swagger.v3.oas.annotations.tags.Tag(name="Settings | Failover", description = "Failover Service Operations"),
                @io.swagger.v3.oas.annotations.tags.Tag(name="Searching", description = "Search Index Operations"),
                @io.swagger.v3.oas.annotations.tags.Tag(name="Settings | JMX", description = "JMX Operations")
        }
)
public class RestManagementServer {

	private static final String[] messages = new String[8];

	static {
		int count = unpack("", '!', 122, messages, 0);
		unpack("", '\u0007', 77, messages, count);
	}

	private final ServletContext context;
	private final HttpServletRequest request;
	private final MftServer server;
	private final String sessionId;
	private final Logger logger;

	public RestManagementServer(
			@Context ServletContext context,
			@Context HttpServletRequest request) {
		Parameters.assertNotNull(context);
		this.context = context;
		Parameters.assertNotNull(request);
		this.request = request;
		server = (MftServer) ContextParameter.SERVER.of(context);
		sessionId = (String) SessionParameter.SESSION_ID.of(this.request.getSession());

		logger = Logger.getLogger(messages[5]);
		logRequest();
	}

	@GET
	@Path("/instance-id")
	@Produces(MediaType.TEXT_PLAIN)
	@Operation(
			summary = "Get instance ID",
			description = "Obtains server instance ID.",
			responses = {
					@ApiResponse(
							responseCode = "500",
							description = "Internal server error"
					)
			})
	public String getInstanceId() {
		assertAuthenticated();
		try {
			FileSystemSession fileSystemSession = session();
			return fileSystemSession.getServerInfo().getApplicationInstanceId();
		} catch (Throwable t) {
			throw wrap(t);
		}
	}

	@Path("/server")
	public ServerResource serverResource() throws RestOperationException {
		assertAuthenticated();
		return new ServerResource(context, request);
	}

	@Path("/action-center")
	public ActionCenterResource actionCenter() throws RestOperationException {
		assertAuthenticated();
		return new ActionCenterResource(context, request);
	}

	@Path("/keystore")
	@Operation(tags = {"Keys"})
	public KeystoreResource keystore() {
		return new KeystoreResource(context, request);
	}

	@Path("/keystore-service")
	@Operation(tags = {"Keys"})
	public KeystoreServiceResource keystoreService() {
		return new KeystoreServiceResource(context, request);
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
	@Operation(tags = {"Server", "Server | Domain Auto Start"}, deprecated = true)
	public DomainsAutoStartResource domainsAutostart() {
		assertAuthenticated();
		return new DomainsAutoStartResource(context, request);
	}

	@Path("/services")
	public GlobalServiceResource globalService() {
		assertAuthenticated();
		return new GlobalServiceResource(context, request);
	}

	@Path("/web-service")
	public WebServiceResource webService() {
		assertAuthenticated();
		return new WebServiceResource(context, request);
	}

	@Path("/web-service/as2")
	public As2ServiceResource as2Service() {
		assertAuthenticated();
		return new As2ServiceResource(context, request);
	}

	@Path("/web-management")
	public WebManagementServiceResource webManagementService() {
		assertAuthenticated();
		return new WebManagementServiceResource(context, request);
	}

	@Path("/registration-service")
	public RegistrationServiceResource registrationService() {
		assertAuthenticated();
		return new RegistrationServiceResource(context, request);
	}

	@Path("/document-viewer")
	public DocumentViewerServiceResource documentViewerService() {
		assertAuthenticated();
		return new DocumentViewerServiceResource(context, request);
	}

	@Path("/db-drivers")
	@Operation(tags = {"Settings", "Settings | Datastore"}, deprecated = true)
	public DatabaseDriversResource dbDrivers() {
		assertAuthenticated();
		return new DatabaseDriversResource(context, request);
	}

	@Path("/email-service")
	public EmailServiceResource emailService() {
		assertAuthenticated();
		return new EmailServiceResource(context, request);
	}

	@Path("/failover-service")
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

	@Path("/files")
	public FileSystemResource fileSystem() {
		assertAuthenticated();
		return new FileSystemResource(context, request);
	}

	@Path("/domains")
	public DomainResource domains() {
		assertAuthenticated();
		return new DomainResource(context, request);
	}

	@GET
	@Path("/functions")
	@Produces(MediaType.APPLICATION_JSON)
	@Hidden
	public Function[] functions() {
		assertAuthenticated();
		throw new ForbiddenException();
	}

	@GET
	@Path("/functions/{domain}")
	@Produces(MediaType.APPLICATION_JSON)
	@Hidden
	public List<Function> domainFunctions(@PathParam("domain") String domain) {
		assertAuthenticated();
		try {
			FileSystemSession fileSystemSession = session();
			return fileSystemSession.getDomainFunctions(domain);
		} catch (Throwable t) {
			throw wrap(t);
		}
	}

	@POST
	@Path("/services/log/test")
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(
			summary = "Test log service",
			description = "Tests the log service.",
			responses = {
					@ApiResponse(
							responseCode = "500",
							description = "Internal server error"
					)
			})
	public void testLogService(
			@Parameter(description = "Service descriptor", required = true) ServiceDescriptor serviceDescriptor
	) throws RestOperationException {
		assertAuthenticated();
		try {
			FileSystemSession fileSystemSession = session();
			fileSystemSession.testLogService("", (LogServiceDescriptor) serviceDescriptor);
		} catch (Throwable t) {
			throw wrap(t);
		}
	}

	@POST
	@Path("/services/log/create-db")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@Operation(
			summary = "Create log service DB",
			description = "Creates the log service database.",
			tags = {"Domain", "Domain | Logging"},
			responses = {
					@ApiResponse(
							responseCode = "200",
							description = "Database created"
					),
					@ApiResponse(
							responseCode = "500",
							description = "Internal server error"
					)
			})
	public Response createLogServiceDb(
			@Parameter(description = "Service descriptor", required = true) ServiceDescriptor serviceDescriptor,
			@Context Resources resources
	) throws RestOperationException {
		assertAuthenticated();
		assertIsTrue(
				serviceDescriptor instanceof DBLogServiceDescriptor,
				"");
		try {
			FileSystemSession fileSystemSession = session();
			fileSystemSession.createLogServiceDb("",
					(DBLogServiceDescriptor) serviceDescriptor);

			Map<String, Object> result = CollectionUtil.entriesToMap(
					of(messages[3], true),
					of(messages[6], resources.getString(messages[7]))
			);
			return ok().entity(result).build();

		} catch (Throwable t) {
			throw wrap(t);
		}
	}

	protected FileSystemSession session() throws Exception {
		return server.getSession(sessionId);
	}

	private void assertAuthenticated() throws RestOperationException {
		if ((request.getRequestedSessionId() != null)
				&& !request.isRequestedSessionIdValid())
			throw new RestOperationException(ErrorCode.SESSION_EXPIRED, messages[1], "");
		if (sessionId == null)
			throw new RestOperationException(ErrorCode.NOT_AUTHENTICATED, messages[4], "");
		else
			return;
	}

	private void assertIsTrue(boolean value, String errorMessage) {
		if (!value) {
			throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, errorMessage, "");
		} else
			return;
	}

	private RestOperationException wrap(Throwable t) {
		logError(t);
		return RestOperationException.wrap(t);
	}

	private void logRequest() {
		if (logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST, CharTranslator.normalizeWhitespace((new StringBuilder()).append(messages[0]).append(request).toString()));
	}

	private void logError(Throwable t) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, messages[2], t);
	}

	// Splits a packed string into segments (each following segment's length is stored
	// in the char before it), decodes each segment and stores it from the given index on.
	private static int unpack(String packed, int firstLength, int seed, String[] out, int index) {
		int length = firstLength;
		int position = 0;
		while (true) {
			out[index++] = decode(packed.substring(position, position + length), seed);
			position += length;
			if (position >= packed.length())
				return index;
			length = packed.charAt(position);
			position++;
		}
	}

	// Strings are stored scrambled; each char is XOR-ed with the seed and a position-dependent key.
	private static String decode(String encoded, int seed) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 60;
				break;
			case 4:
				key = 94;
				break;
			case 5:
				key = 100;
				break;
			default:
				key = 13;
				break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
