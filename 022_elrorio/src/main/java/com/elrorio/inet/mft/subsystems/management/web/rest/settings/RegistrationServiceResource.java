/*
 * Lets an authenticated administrator read and replace the self-registration service settings as
 * JSON on /config. Both handlers first call assertAuthenticated, then delegate to the current
 * administrator with the inherited operationConfiguration. The PUT also passes the inherited
 * localAddress and remoteAddress alongside the submitted SelfRegistrationServiceDescriptor. Any
 * Throwable from the administrator call is rethrown through wrap.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.filetransfer.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.HttpURLConnection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Api(
        tags = {"settings", "web"},
        description = "Self registration service configuration"
)
@Produces(MediaType.APPLICATION_JSON)
public class RegistrationServiceResource extends AbstractResource {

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
    @ApiResponses(
            @ApiResponse(
                    code = HttpURLConnection.HTTP_INTERNAL_ERROR,
                    message = "Internal server error"
            )
    )
    public SelfRegistrationServiceDescriptor configuraton() throws RestOperationException {
        // Because this call sits outside the try, anything it throws bypasses wrap.
        assertAuthenticated();
        try {
            return currentAdministrator().getSelfRegistrationConfig(operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // The PUT answers with the descriptor that applySelfRegistrationConfig returns rather than the
    // request body it received.
    @PUT
    @Path("/config")
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Set registration service configuration",
            notes = "Sets registration service configuration.",
            nickname = "set-self-registration-config"
    )
    @ApiResponses(
            @ApiResponse(
                    code = HttpURLConnection.HTTP_INTERNAL_ERROR,
                    message = "Internal server error"
            )
    )
    public SelfRegistrationServiceDescriptor configure(
            @ApiParam(value = "Registration service configuration", required = true) @Versioned SelfRegistrationServiceDescriptor descriptor
    ) throws RestOperationException {
        // Only authentication is checked here; the descriptor goes to the administrator without
        // the assertRequestValid call that WebServiceResource makes for AS2 and resources.
        assertAuthenticated();
        try {
            return currentAdministrator().applySelfRegistrationConfig(descriptor, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
}
