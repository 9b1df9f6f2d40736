package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.RegularExpressionFileOperationRule;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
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
import javax.ws.rs.core.MediaType;

@Tags({@Tag(name = "Domain"), @Tag(name = "Domain | Banned Files")})
public class BannedFilesResource extends AbstractDomainResource {

    public BannedFilesResource(ServletContext ctx, HttpServletRequest httpReq, String domainName) {
        super(ctx, httpReq, domainName);
    }

    @GET
    @Versioned
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Get banned files",
            description = "Obtains banned files descriptor.",
            responses = {@ApiResponse(responseCode = "200", description = "Banned files descriptor"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public UploadLimitServiceDescriptor get() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getUploadLimitService(domainName);
        } catch (Throwable caught) {
            throw wrap(caught);
        }

    }

    @PUT
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Set banned files",
            description = "Sets banned files descriptor.",
            responses = {@ApiResponse(responseCode = "200", description = "Updated banned files descriptor"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public UploadLimitServiceDescriptor set(@Versioned
                                            @Parameter(description = "Descriptor", required = true)
                                            UploadLimitServiceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().setUploadLimitService(domainName, descriptor);
        } catch (Throwable caught) {
            throw wrap(caught);
        }
    }

    @POST
    @Path("/test-pattern")
    @Produces(MediaType.TEXT_PLAIN)
    @Operation(summary = "Test pattern",
            description = "Test banned files regular expression pattern.",
            responses = {@ApiResponse(responseCode = "200", description = "Banned files regular expression test result"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public boolean testRegExpPattern(@Parameter(required = true, schema = @Schema(description = "Pattern", format = "pattern", type = "string")) String pattern) {
        assertAuthenticated();
        assertRequestValid(new String[]{pattern});
        try {
            new RegularExpressionFileOperationRule().setPattern(pattern);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
