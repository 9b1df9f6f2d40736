/*
 * Reads and applies the management web server configuration as JSON under /config for an
 * authenticated administrator. The GET returns the ManagementWebServerConfiguration from the
 * current administrator. The PUT applies the submitted one together with the inherited
 * localAddress, remoteAddress and operationConfiguration and answers 202 Accepted with no body.
 * Both handlers call assertAuthenticated first and rethrow any Throwable through wrap.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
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
import javax.ws.rs.core.Response;

@Api(
        tags = {"settings", "web-management"},
        description = "Web management service configuration"
)
@Produces(MediaType.APPLICATION_JSON)
public class WebManagementServiceResource extends AbstractResource {

    public WebManagementServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/config")
    @Versioned
    @ApiOperation(
            value = "Get web management service configuration",
            notes = "Obtains web management service configuration.",
            nickname = "get-web-management-config"
    )
    @ApiResponses(
            @ApiResponse(
                    code = HttpURLConnection.HTTP_INTERNAL_ERROR,
                    message = "Internal server error"
            )
    )
    public ManagementWebServerConfiguration configuration() throws RestOperationException {
        // Authentication is checked before the try, so anything thrown there is not passed through
        // wrap.
        assertAuthenticated();
        try {
            return currentAdministrator().getManagementWebConfig(operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/config")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Set web management service configuration",
            notes = "Sets web management service configuration.",
            nickname = "set-web-management-config"
    )
    @ApiResponses(
            @ApiResponse(
                    code = HttpURLConnection.HTTP_INTERNAL_ERROR,
                    message = "Internal server error"
            )
    )
    public Response configure(
            @ApiParam(value = "Web management service configuration", required = true) @Versioned ManagementWebServerConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            // Nothing from the apply call is returned to the client; the response only signals
            // acceptance.
            currentAdministrator().applyManagementWebConfig(configuration, localAddress, remoteAddress, operationConfiguration);
            // 202 Accepted rather than 200 with a body, so a client that wants the resulting
            // configuration must issue a GET on /config afterwards.
            return Response.accepted().build();
        } catch (Throwable e) {
            // Catching Throwable here also covers a failure while building the 202 response, not
            // just the apply call.
            throw wrap(e);
        }
    }
}
