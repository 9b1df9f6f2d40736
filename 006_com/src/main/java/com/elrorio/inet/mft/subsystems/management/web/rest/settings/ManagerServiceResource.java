package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Encrypted;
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

@Tags({
        @Tag(name = "Settings"),
        @Tag(name = "Settings | Manager")
})
public class ManagerServiceResource extends AbstractResource {

    public ManagerServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/config")
    @Produces("application/json")
    @Versioned
    @Encrypted
    @Operation(
            summary = "Get server management service configuration",
            description = "Obtains server management service configuration.",
            operationId = "get-manager-service-config",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public ServerManagementServiceConfiguration configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getServerManagementServiceConfiguration();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/config")
    @Consumes("application/json")
    @Produces("application/json")
    @Versioned
    @Encrypted
    @Operation(
            summary = "Set server management service configuration",
            description = "Sets server management service configuration.",
            operationId = "set-manager-service-config",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public ServerManagementServiceConfiguration configure(
            @Parameter(description = "Server management service configuration", required = true) @Versioned ServerManagementServiceConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setServerManagementServiceConfiguration(configuration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @Path("/logs")
    public ManagementLogServiceResource logService() {
        assertAuthenticated();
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

    @GET
    @Path("/administrator")
    @Produces("application/json")
    @Versioned
    @Encrypted
    public Administrator currentAdministrator() {
        assertAuthenticated();
        try {
            return session().getCurrentAdministrator();
        } catch (Throwable t) {
            throw wrap(t);
        }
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
