package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.FileSystemSession;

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

@Tags({
        @Tag(name = "Domain"),
        @Tag(name = "Domain | Time Access")
})
public class TimeAccessResource extends AbstractDomainResource {

    public TimeAccessResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request, domainName);
    }

    @GET
    @Versioned
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Get access rules",
            description = "Obtains available access rules.",
            responses = @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
            )
    )
    public TimeAccessServiceDescriptor get() throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession session = session();
            return session.getTimeAccessServiceDescriptor(domainName);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Set access rules",
            description = "Sets available access rules.",
            responses = @ApiResponse(
                    responseCode = "500",
                    description = "Internal server error"
            )
    )
    public TimeAccessServiceDescriptor set(@Parameter(description = "Descriptor", required = true) @Versioned TimeAccessServiceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession session = session();
            return session.setTimeAccessServiceDescriptor(domainName, descriptor);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

}
