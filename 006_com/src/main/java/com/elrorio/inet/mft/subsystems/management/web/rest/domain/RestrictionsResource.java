package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfiguration;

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

@Produces(MediaType.APPLICATION_JSON)
@Tags({
        @Tag(name = "Domain"),
        @Tag(name = "Domain | Restrictions")
})
public class RestrictionsResource extends AbstractDomainResource {

    public RestrictionsResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request, domainName);
    }

    @GET
    @Versioned
    @Operation(summary = "Get restrictions",
            description = "Obtains domain restrictions.",
            responses = @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
            )
    )
    public ConnectionServiceConfiguration get() {
        assertAuthenticated();
        try {
            FileSystemSession session = session();
            return session.getConnectionServiceConfiguration(domainName);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(summary = "Set restrictions",
            description = "Sets domain restrictions.",
            responses = @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
            )
    )
    public ConnectionServiceConfiguration set(@Parameter(description = "Descriptor", required = true) @Versioned ConnectionServiceConfiguration configuration) {
        assertAuthenticated();
        try {
            FileSystemSession session = session();
            return session.setConnectionServiceConfiguration(domainName, configuration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

}
