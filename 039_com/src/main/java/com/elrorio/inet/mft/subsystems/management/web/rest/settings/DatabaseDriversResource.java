package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Api(tags = {"settings", "db-drivers"}, description = "Database drivers configuration")
public class DatabaseDriversResource extends AbstractResource {

    public DatabaseDriversResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get DB drivers", notes = "Obtains available DB drivers list.", response = String.class)
    @ApiResponses(@io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error"))
    public String[] getDbDrivers() throws RestOperationException {
        assertAuthenticated();
        try {
            return new String[0];
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Set DB drivers", notes = "Sets available DB drivers.")
    @ApiResponses(@io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error"))
    public void setDbDrivers(@ApiParam(value = "DB drivers", required = true) String[] dbDrivers) throws RestOperationException {
        assertAuthenticated();
    }

}
