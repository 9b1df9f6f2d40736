/*
 * Reads and updates the self-registration service descriptor as JSON at /config. Both handlers
 * check authentication, obtain a session through session(), and delegate to its get or update
 * call. Any Throwable becomes a RestOperationException through wrap. The PUT returns the
 * descriptor that the session hands back after the update.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.FileSystemSession;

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
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Produces(MediaType.APPLICATION_JSON)
@Api(
        tags = {"settings", "web"},
        description = "Self registration service configuration"
)
public class RegistrationServiceResource extends AbstractResource {

    // Only forwards the servlet context and request to the base class, which holds them for the
    // inherited helpers.
    public RegistrationServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/config")
    @Versioned
    @ApiOperation(
            value = "Get registration service configuration",
            notes = "Obtains registration service configuration.",
            nickname = "get-self-registration-config"
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public SelfRegistrationServiceDescriptor configuraton() throws RestOperationException {
        // Comes first, so an unauthenticated request never triggers the session lookup or the
        // descriptor read.
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            return server.getSelfRegistrationDescriptor();
        } catch (Throwable e) {
            // Errors as well as exceptions are caught here, so the only checked failure callers
            // see is the wrapped RestOperationException.
            throw wrap(e);
        }
    }

    @PUT
    @Path("/config")
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Set registration service configuration",
            notes = "Sets registration service configuration.",
            nickname = "set-self-registration-config"
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public SelfRegistrationServiceDescriptor configure(
            @ApiParam(
                    value = "Registration service configuration",
                    required = true
            ) @Versioned SelfRegistrationServiceDescriptor descriptor) throws RestOperationException {
        // The same order as the GET: authentication first, then the session, then the update.
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            // The result of the update becomes the response body, so the client gets the
            // descriptor as stored rather than just a status code.
            return server.updateSelfRegistrationDescriptor(descriptor);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
}
