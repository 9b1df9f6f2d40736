package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;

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
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Produces("application/json")
@Tags({
        @Tag(name = "Settings"),
        @Tag(name = "Settings | Web")
})
public class RegistrationServiceResource extends AbstractResource {

    public RegistrationServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/config")
    @Versioned
    @Operation(
            summary = "Get registration service configuration",
            description = "Obtains registration service configuration.",
            operationId = "get-self-registration-config",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public SelfRegistrationServiceDescriptor configuraton() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getSelfRegistrationServiceDescriptor();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/config")
    @Versioned
    @Consumes("application/json")
    @Operation(
            summary = "Set registration service configuration",
            description = "Sets registration service configuration.",
            operationId = "set-self-registration-config",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public SelfRegistrationServiceDescriptor configure(
            @Parameter(description = "Registration service configuration", required = true) @Versioned SelfRegistrationServiceDescriptor descriptor
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setSelfRegistrationServiceDescriptor(descriptor);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }
}
