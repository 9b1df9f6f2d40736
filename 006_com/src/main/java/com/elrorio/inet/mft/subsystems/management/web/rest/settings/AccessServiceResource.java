package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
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
import javax.ws.rs.Produces;

@Produces(value = APPLICATION_JSON)
@Tags(value = {
        @Tag(name = "Settings"),
        @Tag(name = "Settings | Manager")
})
public class AccessServiceResource extends AbstractResource {

    public AccessServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Versioned
    @Operation(summary = "Get management access service configuration", description = "Obtains management access service configuration.",
            operationId = "get-manager-access-config",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public ManagementAccessServiceConfiguration configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().accessConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Consumes(APPLICATION_JSON)
    @Versioned
    @Operation(summary = "Set management access service configuration", description = "Sets management access service configuration.",
            operationId = "set-manager-access-config",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public ManagementAccessServiceConfiguration configure(
            @Parameter(description = "Management access service configuration", required = true)
            @Versioned ManagementAccessServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().storeConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

}
