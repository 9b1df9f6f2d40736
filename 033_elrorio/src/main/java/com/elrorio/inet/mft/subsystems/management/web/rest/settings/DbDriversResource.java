/*
 * Exposes the list of database driver names over REST: GET returns the array held by the
 * management service, and PUT replaces it with the JSON array in the request body. Both handlers
 * check authentication first. They then delegate to the management service passed in at
 * construction, and any failure of that call becomes the exception built by operationException.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/db-drivers")
@Api(
    value = "/db-drivers",
    description = "Database drivers configuration",
    position = 1
)
public class DbDriversResource extends AbstractResource {

    public DbDriversResource(ManagementService managementService) {
        super(managementService);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Get DB drivers",
        notes = "Obtains available DB drivers list.",
        response = String[].class
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public String[] getDbDrivers() throws RestOperationException {
        // Called outside the try, so a failed authentication check propagates as itself rather
        // than being passed to operationException.
        assertAuthenticated();
        try {
            return managementService.getDbDrivers();
        } catch (Throwable th) {
            // Catching Throwable means errors as well as exceptions from the service reach the
            // caller only in the form that operationException gives them.
            throw operationException(th);
        }
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Set DB drivers",
        notes = "Sets available DB drivers."
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public void setDbDrivers(
        @ApiParam(
            value = "DB drivers",
            required = true
        ) String[] dbDrivers
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setDbDrivers(dbDrivers);
        } catch (Throwable th) {
            throw operationException(th);
        }
    }

}
