package com.elrorio.inet.mft.subsystems.management.web.rest.domain.log;

import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.AbstractDomainResource;
import com.elrorio.inet.mftserver.operation.log.DomainExtendedLogConfiguration;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Produces("application/json")
@Tags({@Tag(name = "Domain"), @Tag(name = "Domain | Logging")})
public class LogExtensionsResource extends AbstractDomainResource {

    public LogExtensionsResource(ServletContext servletContext, HttpServletRequest servletRequest, String domain) {
        super(servletContext, servletRequest, domain);
    }

    @GET
    @Operation(summary = "Get extended log server",
        description = "Obtains service configuration.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Service configuration",
                content = @Content(schema = @Schema(implementation = DomainExtendedLogConfiguration.class))),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    @Versioned
    public DomainExtendedLogConfiguration extendedLogService() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getExtendedLogConfiguration(domainName);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Consumes("application/json")
    @Operation(summary = "Set extended log server",
        description = "Sets extended log service configuration.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Updated service configuration",
                content = @Content(schema = @Schema(implementation = DomainExtendedLogConfiguration.class))),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    @Versioned
    public DomainExtendedLogConfiguration extendedLogService(@Parameter(description = "Descriptor", required = true) @Versioned DomainExtendedLogConfiguration descriptor)
        throws RestOperationException {

        assertAuthenticated();
        try {
            return session().setExtendedLogConfiguration(domainName, descriptor);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/test")
    @Consumes("application/json")
    @Operation(summary = "Test extended log server",
        description = "Test extended log service configuration.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Test passed"),
            @ApiResponse(responseCode = "400", description = "Test failed"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public Response testExtendedLogService(@Parameter(description = "Descriptor", required = true) DomainExtendedLogConfiguration descriptor)
        throws RestOperationException {

        assertAuthenticated();
        try {
            session().testExtendedLogConfiguration(domainName, descriptor);
            return Response.ok().build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }
}
