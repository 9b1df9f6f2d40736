/*
 * Exposes the web management service configuration as JSON at /config, where GET reads it and PUT
 * replaces it. Both handlers follow the same order: the authentication check, then a session
 * lookup through the inherited session() call, then a read or update on that session. Any
 * Throwable is passed to wrap, so callers only see a RestOperationException. The class-level
 * Produces annotation makes JSON the response type for both handlers.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.RemoteServerService;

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
import javax.ws.rs.core.Response;

@Produces(MediaType.APPLICATION_JSON)
@Api(
        tags = {"settings", "web-management"},
        description = "Web management service configuration"
)
public class WebManagementServiceResource extends AbstractResource {
    // The servlet context and current request go unchanged to the base class, and this resource
    // keeps no state of its own.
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
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public ManagementWebServerConfiguration configuration() throws RestOperationException {
        // Runs before session() is called, so the authentication check comes before any access to
        // the server configuration.
        assertAuthenticated();
        try {
            RemoteServerService server = session();
            return server.getManagementWebServerConfiguration();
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
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response configure(
            @ApiParam(
                    value = "Web management service configuration",
                    required = true
            ) @Versioned ManagementWebServerConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            RemoteServerService server = session();
            // If the update throws, the return below is skipped, so a 202 is sent only after the
            // update call returns normally.
            server.updateManagementWebServerConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }

        // Unlike the other configuration PUTs, this one answers 202 Accepted with an empty body
        // instead of echoing the stored configuration back.
        return Response.accepted().build();
    }
}
