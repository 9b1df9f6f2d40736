package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.util.io.DataWriter;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

/**
 * Logging resource.
 *
 */
@Api(value = "/logging", description = "Domain logging operations", position = 2)
@Path("/logging")
public class LoggingResource extends AbstractResource {

	public LoggingResource(String domainName, ManagementService managementService) {
		super(domainName, managementService);
	}

	// The string is stored XOR-encoded with a repeating key.
	private static String decode(String encoded, int[] key) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	@Produces(MediaType.APPLICATION_JSON)
	@GET
	@ApiOperation(value = "Get logging service", notes = "Obtains logging service descriptor.", response = LogServiceDescriptor.class)
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public ServiceDescriptor get() throws RestOperationException {
		assertAuthenticated();
		try {
			return serviceDescriptorOf(LogServiceDescriptor.class);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Consumes(MediaType.APPLICATION_JSON)
	@PUT
	@ApiOperation(value = "Set logging service", notes = "Sets logging service descriptor.")
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public void set(@ApiParam(value = "Descriptor", required = true) LogServiceDescriptor descriptor) throws RestOperationException {
		assertAuthenticated();
		try {
			LogServiceDescriptor current = serviceDescriptorOf(LogServiceDescriptor.class);
			replaceService(current, descriptor);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@POST
	@Path("/test")
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Test log service", notes = "Tests the log service.")
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public void testLogService(@ApiParam(value = "Service descriptor", required = true) LogServiceDescriptor descriptor) throws RestOperationException {
		assertAuthenticated();
		assertRequestValid(descriptor);
		try {
			managementService.testLogService(descriptor);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Produces(MediaType.TEXT_PLAIN)
	@GET
	@Path("/logs")
	@ApiOperation(value = "Get domain log", notes = "Obtains the latest domain log.", response = String.class)
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public String logs(@MatrixParam("entries") @ApiParam(value = "Number of log entries", required = true) int entries)
			throws RestOperationException {
		assertAuthenticated();
		try {
			return managementService.getLog(domainName, entries);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Produces(MediaType.APPLICATION_JSON)
	@GET
	@Path("/searches")
	@ApiOperation(value = "Get log searches", notes = "Obtains domain log searches.", response = LogSearch.class)
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public LogSearch[] searches() throws RestOperationException {
		assertAuthenticated();
		try {
			List<LogSearch> searches = managementService.getLogSearches(domainName);
			return searches.toArray(new LogSearch[searches.size()]);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Consumes(MediaType.APPLICATION_JSON)
	@PUT
	@Path("/searches")
	@ApiOperation(value = "New log search", notes = "Creates the new log search.")
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public void search(@ApiParam(value = "Log search", required = true) LogSearch search) throws RestOperationException {
		assertAuthenticated();
		try {
			managementService.newLogSearch(domainName, search);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Produces(MediaType.TEXT_PLAIN)
	@GET
	@Path("/searches/{search-name}")
	@ApiOperation(value = "Get log search result", notes = "Obtains domain log search result.", response = String.class)
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public String searchResult(@PathParam("search-name") @ApiParam(value = "Search name", required = true) String searchName,
			@QueryParam("records") @DefaultValue("50") @ApiParam(value = "The number of records", required = true) int records) throws RestOperationException {
		assertAuthenticated();
		try {
			return managementService.getLogSearchResult(domainName, searchName, records);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Produces(MediaType.TEXT_PLAIN)
	@GET
	@Path("/searches/{search-name}/export")
	@ApiOperation(value = "Export log search", notes = "Export domain log search.", response = StreamingOutput.class)
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public Response exportSearch(
			@PathParam("search-name") @ApiParam(value = "Search name", required = true) String searchName,
			@QueryParam("filename") @DefaultValue("") @ApiParam(value = "Output filename", required = false) String filename,
			@QueryParam("x-js-dload") @DefaultValue("") String downloadToken, @Context UriInfo uriInfo) throws RestOperationException {
		assertAuthenticated();
		assertRequestValid(searchName);
		try {
			String searchResult = managementService.getLogSearchResult(domainName, searchName, Integer.MAX_VALUE);
			return fileDownloadResponse(searchResult, new DataWriter<String>() {
				private final String charsetName = decode("", new int[] { 23, 126, 50, 4, 57 });

				@Override
				public void write(String data, OutputStream out) throws IOException {
					out.write(data.getBytes(charsetName));
				}
			}, filename, downloadToken);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@POST
	@Path("/searches/{search-name}/start")
	@ApiOperation(value = "Start log search", notes = "Starts domain log search.")
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public void searchStart(@PathParam("search-name") @ApiParam(value = "Search name", required = true) String searchName)
			throws RestOperationException {
		assertAuthenticated();
		assertRequestValid(searchName);
		try {
			managementService.startLogSearch(domainName, searchName);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@DELETE
	@Path("/searches/{search-name}")
	@ApiOperation(value = "Delete log search", notes = "Deletes domain log search.")
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public void searchDelete(@PathParam("search-name") @ApiParam(value = "Search name", required = true) String searchName)
			throws RestOperationException {
		assertAuthenticated();
		assertRequestValid(searchName);
		try {
			managementService.deleteLogSearch(domainName, searchName);
			for (Report report : managementService.getReports(domainName)) {
				if (searchName.equals(report.getSearchName())) {
					managementService.deleteReport(domainName, report.getName());
				}
			}
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Produces(MediaType.APPLICATION_JSON)
	@GET
	@Path("/syslog")
	@ApiOperation(value = "Get Syslog server", notes = "Obtains Syslog service descriptor.", response = SyslogServiceDescriptor.class)
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public ServiceDescriptor syslogService() throws RestOperationException {
		assertAuthenticated();
		try {
			return serviceDescriptorOf(SyslogServiceDescriptor.class);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Consumes(MediaType.APPLICATION_JSON)
	@PUT
	@Path("/syslog")
	@ApiOperation(value = "Set Syslog server", notes = "Sets Syslog service descriptor.")
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public void syslogService(@ApiParam(value = "Descriptor", required = true) SyslogServiceDescriptor descriptor) throws RestOperationException {
		assertAuthenticated();
		try {
			SyslogServiceDescriptor current = serviceDescriptorOf(SyslogServiceDescriptor.class);
			replaceService(current, descriptor);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Produces(MediaType.APPLICATION_JSON)
	@GET
	@Path("/config")
	@ApiOperation(value = "Get service configuration", notes = "Obtains log service configuration.", response = LogConfiguration.class)
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public LogConfiguration configuration() throws RestOperationException {
		assertAuthenticated();
		try {
			return serviceConfigurationOf(LogConfiguration.class);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}

	@Consumes(MediaType.APPLICATION_JSON)
	@PUT
	@Path("/config")
	@ApiOperation(value = "Set service configuration", notes = "Sets log service configuration.")
	@ApiResponses(value = { @ApiResponse(code = 500, message = "Server error") })
	public void configure(
			@ApiParam(value = "Configuration", required = true) LogConfiguration configuration) throws RestOperationException {
		assertAuthenticated();
		try {
			managementService.setServiceConfiguration(domainName, configuration);
		} catch (Throwable t) {
			throw operationException(t);
		}
	}
}
