package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Tags({@Tag(name = "Domain"), @Tag(name = "Domain | Connections")})
public class ConnectionsResource extends AbstractDomainResource {

    public ConnectionsResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @Operation(
            summary   = "Domain user connections",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error")
    )
    @GET
    @Produces("application/json")
    public List<ConnectionStatistics> domainConnections() {
        assertAuthenticated();
        try {
            return session().getConnections(domainName);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Operation(
            summary     = "Close user connection",
            description = "Closes the user connection.",
            responses   = {
                    @ApiResponse(responseCode = "204", description = "Connections closed successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Path("/close")
    @POST
    @Consumes("application/json")
    public void closeDomainConnection(@MatrixParam("scope")
                                      @Parameter(description = "Scope", required = true) CloseSessionSelector selector,
                                      @Parameter(description = "Scope", required = true) ConnectionStatistics statistics)
            throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(new String[]{statistics.getLocalAddress(), statistics.getRemoteAddress()});
        try {
            session().closeConnection(domainName,
                    statistics.getLocalAddress(), statistics.getLocalPort(),
                    statistics.getRemoteAddress(), statistics.getRemotePort(),
                    statistics.getUsername(), selector
            );
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

}
