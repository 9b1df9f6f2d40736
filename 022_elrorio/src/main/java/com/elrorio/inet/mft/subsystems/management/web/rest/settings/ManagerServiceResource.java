/*
 * Exposes the server management service settings over JAX-RS: a GET and a PUT on /config read and
 * write a ServerManagementServiceConfiguration through the current administrator, and five
 * sub-resource locators hand the logs, access, authentication, administrators and acl sub-paths to
 * their own resource classes. Every method calls assertAuthenticated before doing anything else.
 * The read passes the inherited operationConfiguration field to the administrator, and the write
 * also passes the inherited localAddress and remoteAddress, so these must already be set when a
 * request method runs.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.filetransfer.ServerManagementServiceConfiguration;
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
        tags = {"settings", "manager"},
        description = "Manager service configuration"
)
public class ManagerServiceResource extends AbstractResource {

    public ManagerServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    // This class has no class-level @Produces, so each HTTP method declares its own JSON media
    // type.
    @GET
    @Path("/config")
    @Produces(MediaType.APPLICATION_JSON)
    @Versioned
    @ApiOperation(
            value = "Get server management service configuration",
            notes = "Obtains server management service configuration.",
            nickname = "get-manager-service-config"
    )
    @ApiResponses(
            @ApiResponse(
                    code = HttpURLConnection.HTTP_INTERNAL_ERROR,
                    message = "Internal server error"
            )
    )
    public ServerManagementServiceConfiguration configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getServerManagementConfig(operationConfiguration);
        } catch (Throwable e) {
            // Catching Throwable means errors as well as checked and runtime exceptions leave the
            // method only as whatever wrap returns.
            throw wrap(e);
        }
    }

    @PUT
    @Path("/config")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Versioned
    @ApiOperation(
            value = "Set server management service configuration",
            notes = "Sets server management service configuration.",
            nickname = "set-manager-service-config"
    )
    @ApiResponses(
            @ApiResponse(
                    code = HttpURLConnection.HTTP_INTERNAL_ERROR,
                    message = "Internal server error"
            )
    )
    public ServerManagementServiceConfiguration configure(
            @Versioned @ApiParam(value = "Server management service configuration", required = true) ServerManagementServiceConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            // The response body is whatever applyServerManagementConfig returns, unlike
            // WebServiceResource, which echoes the submitted object back.
            return currentAdministrator().applyServerManagementConfig(configuration, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // A @Path without an HTTP method annotation makes this a JAX-RS sub-resource locator: the
    // returned object serves the rest of the /logs path, and the sibling locators below follow the
    // same pattern.
    @Path("/logs")
    public ManagementLogServiceResource logService() {
        assertAuthenticated();
        // A new child resource is built per call, sharing this request's servlet context and
        // request, and only after the authentication check has returned.
        return new ManagementLogServiceResource(context, request);
    }

    @Path("/access")
    public AccessServiceResource accessService() {
        assertAuthenticated();
        return new AccessServiceResource(context, request);
    }

    @Path("/authentication")
    public AuthenticationServiceResource authenticationService() {
        assertAuthenticated();
        return new AuthenticationServiceResource(context, request);
    }

    @Path("/administrators")
    public AdministratorsResource administrators() {
        assertAuthenticated();
        return new AdministratorsResource(context, request);
    }

    @Path("/acl")
    public AccessControlListsResource accessControlLists() {
        assertAuthenticated();
        return new AccessControlListsResource(context, request);
    }
}
