package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Api(tags = {"domain", "connections"}, description = "Domain connection operations")
public class ConnectionsResource extends AbstractDomainResource {

	public ConnectionsResource(ServletContext context,
	                           HttpServletRequest request,
	                           String domainName) {
		super(context, request, domainName);
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(
			value = "Domain user connections"
	)
	@ApiResponses(
			@ApiResponse(code = 500, message = "Internal server error")
	)
	public ConnectionStatistics[] domainConnections() {
		assertAuthenticated();

		try {
			return session().getDomainConnections(domainName);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@POST
	@Path("/close")
	@ApiOperation(
			value = "Close user connection",
			notes = "Closes the user connection."
	)
	@ApiResponses(
			@ApiResponse(code = 500, message = "Internal server error")
	)
	public void closeDomainConnection(@MatrixParam("scope") @ApiParam(value = "Scope", required = true) CloseSessionSelector scope,
	                                  @ApiParam(value = "Scope", required = true) ConnectionStatistics stat) throws RestOperationException {
		assertAuthenticated();
		assertRequestValid(
			stat.getLocalAddress(),
			stat.getRemoteAddress()
		);

		try {
			session().closeConnection(
					domainName,
					stat.getLocalAddress(),
					stat.getLocalPort(),
					stat.getRemoteAddress(),
					stat.getRemotePort(),
					stat.getUsername(),
					scope
			);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}
}
