package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * DB drivers REST API resource.
 *
 * @see AbstractResource
 */
@Deprecated
@Tags({
    @Tag(name = "Settings"),
    @Tag(name = "Settings | Datastore")
})
public class DatabaseDriversResource extends AbstractResource {

    /**
     * Constructs resource with the specified arguments.
     *
     * @param servletContext servlet context
     * @param httpRequest    HTTP request
     */
    public DatabaseDriversResource(ServletContext servletContext, HttpServletRequest httpRequest) {
        super(servletContext, httpRequest);
    }

    /**
     * Obtains available DB drivers.
     *
     * @return DB drivers
     * @throws RestOperationException if DB drivers retrieval failed
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
        deprecated = true,
        summary = "Get DB drivers",
        description = "Obtains available DB drivers list.",
        responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public String[] getDbDrivers() throws RestOperationException {
        assertAuthenticated();
        try {
            return new String[0];
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Accepts a DB drivers list; the list is ignored.
     *
     * @param dbDrivers DB drivers
     * @throws RestOperationException if the caller is not authenticated
     */
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
        deprecated = true,
        summary = "Set DB drivers",
        description = "Sets available DB drivers.",
        responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public void setDbDrivers(
        @Parameter(description = "DB drivers", deprecated = true)
        String[] dbDrivers)
        throws RestOperationException {
        assertAuthenticated();
    }
}
