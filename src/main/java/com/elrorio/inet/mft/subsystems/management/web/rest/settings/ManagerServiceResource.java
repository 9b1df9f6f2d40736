/*
 * Serves the server management service configuration as JSON at /config, and is also the parent
 * path for the log, access, authentication, administrator and ACL settings. The GET and PUT
 * handlers check authentication, obtain a session through session(), and then read or update the
 * configuration. Any Throwable is turned into a RestOperationException by wrap. The five methods
 * without an HTTP verb annotation are JAX-RS sub-resource locators. Each one checks authentication
 * and then builds a fresh child resource from the same servlet context and request, and that child
 * handles the rest of the path.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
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

@Api(
        tags = {"settings", "manager"},
        description = "Manager service configuration"
)
public class ManagerServiceResource extends AbstractResource {

    public ManagerServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/config")
    @Produces(MediaType.APPLICATION_JSON)
    @Versioned
    @ApiOperation(
            value = "Get server management service configuration",
            notes = "Obtains server management service configuration.",
            nickname = "get-manager-service-config"
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public ServerManagementServiceConfiguration configuration() throws RestOperationException {
        // The check runs before the session lookup, so the server is not reached until the caller
        // has passed it.
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            return server.getServerManagementConfiguration();
        } catch (Throwable e) {
            // Every failure, including errors, is rethrown as whatever wrap returns, which keeps
            // this method's throws clause limited to RestOperationException.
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
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public ServerManagementServiceConfiguration configure(
            @ApiParam(
                    value = "Server management service configuration",
                    required = true
            ) @Versioned ServerManagementServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            // The response body is the object returned by the update call, so the client gets the
            // configuration as the server reports it after the change.
            return server.updateServerManagementConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @Path("/logs")
    public ManagementLogServiceResource logService() {
        // Runs before the child is constructed, so the check applies to every request routed under
        // /logs, whatever the child does itself.
        assertAuthenticated();
        // A new child is created for each request, and it receives the context and request fields
        // inherited from AbstractResource as they are.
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
        // The same check-then-construct pattern as the other locators, here for paths under
        // /administrators.
        assertAuthenticated();
        return new AdministratorsResource(context, request);
    }

    @Path("/acl")
    public AccessControlListsResource accessControlLists() {
        assertAuthenticated();
        return new AccessControlListsResource(context, request);
    }
}
