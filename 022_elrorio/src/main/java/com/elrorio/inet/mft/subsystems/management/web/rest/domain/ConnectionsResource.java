package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.filetransfer.ConnectionStatistics;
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

@Api(description = "Domain connection operations",
        tags = {"domain", "connections"})
public class ConnectionsResource extends AbstractDomainResource {

    public ConnectionsResource(
            ServletContext servlet,
            HttpServletRequest request,
            String domainName) {
        super(servlet, request, domainName);
    }

    /**
     * Domain connections
     *
     * @return array of connections descriptors
     */
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Domain user connections")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public ConnectionStatistics[] domainConnections() {

        assertAuthenticated();
        try {
            return currentAdministrator().getConnections(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/close")
    @ApiOperation(
            value = "Close user connection",
            notes = "Closes the user connection.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public void closeDomainConnection(
            @ApiParam(value = "Scope", required = true) @MatrixParam("scope") CloseSessionSelector scope,
            @ApiParam(value = "Scope", required = true) ConnectionStatistics descriptor) throws RestOperationException {

        assertAuthenticated();
        assertRequestValid(descriptor.getLocalAddress(), descriptor.getRemoteAddress());
        try {
            currentAdministrator()
                    .closeConnection(
                            domainName, descriptor.getLocalAddress(), descriptor.getLocalPort(),
                            descriptor.getRemoteAddress(), descriptor.getRemotePort(),
                            descriptor.getUsername(), scope,
                            localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
}
