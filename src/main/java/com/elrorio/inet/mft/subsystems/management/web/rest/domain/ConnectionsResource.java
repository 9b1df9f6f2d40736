package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

/**
 * Manage User - User's {@link com.elrorio.inet.mft.ConnectionStatistics}
 */
@Path("/connections")
@Api(value = "/connections", description = "Domain connection operations", position = 2)
public class ConnectionsResource extends AbstractResource {

    /**
     * Creates new User - User's Connections Resource
     *
     * @param domainName        the Domain name
     * @param managementService the Management service
     */
    public ConnectionsResource(String domainName, ManagementService managementService) {
        super(domainName, managementService);
    }

    /**
     * Close the User's Domain Connection
     *
     * @param scope      the Scope of Sessions to be close
     * @param statistics the User - User's Connection {@link com.elrorio.inet.mft.ConnectionStatistics}
     * @throws RestOperationException if error while closes the User's Domain Connection
     */
    @POST
    @Path("/close")
    @ApiOperation(value = "Close user connection",
        notes = "Closes the user connection.")
    @ApiResponses(value = @ApiResponse(code = 500, message = "Server error"))
    public void closeDomainConnection(@MatrixParam("scope") @ApiParam(value = "Scope", required = true) CloseSessionSelector scope,
                                      @ApiParam(value = "Scope", required = true) ConnectionStatistics statistics)
        throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(statistics.getLocalAddress(), statistics.getRemoteAddress());

        try {
            managementService.closeDomainConnection(domainName,
                statistics.getLocalAddress(),
                statistics.getLocalPort(),
                statistics.getRemoteAddress(),
                statistics.getRemotePort(),
                statistics.getUsername(),
                scope);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

}
