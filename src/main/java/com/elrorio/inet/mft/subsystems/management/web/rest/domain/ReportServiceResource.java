package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.jaxrs.annotation.JacksonFeatures;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.SwaggerTools;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.Explode;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.InputStream;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Produces(MediaType.APPLICATION_JSON)
@Tags({
        @Tag(name = "Domain"),
        @Tag(name = "Domain | Reports")
})
public class ReportServiceResource extends AbstractDomainResource {

    public ReportServiceResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request, domainName);
    }

    @POST
    @Path("/export")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    @JacksonFeatures(serializationEnable = SerializationFeature.INDENT_OUTPUT)
    @Operation(
        summary = "Export reports",
        description = "Exports domain reports.",
        responses = {
                @ApiResponse(
                        responseCode = "200",
                        description = "Domain reports",
                        content = @Content(
                                array = @ArraySchema(
                                        schema = @Schema(implementation = Report.class)
                                )
                        )
                ),
                @ApiResponse(
                        responseCode = "400",
                        description = "Bad parameters"
                ),
                @ApiResponse(
                        responseCode = "500",
                        description = "Internal server error"
                )
        }
    )
    public Response exportTriggers(
            @FormParam("names") @Parameter(
                    required = true,
                    explode = Explode.TRUE,
                    schema = @Schema(
                            description = "Report name",
                            type = "array"
                    )
            ) @Schema(
                    description = "Report name",
                    type = "array"
            ) Set<String> names,
            @FormParam("filename") @Parameter(
                    required = true,
                    schema = @Schema(
                            name = "filename",
                            description = "Output filename"
                    )
            ) @DefaultValue("reports.json") String filename,
            @QueryParam("x-js-dload") @DefaultValue("") @Parameter(hidden = true) String downloadToken
    ) throws Throwable {
        assertAuthenticated();
        assertIsTrue(names != null);
        assertRequestValid(names);

        try {
            final Set<String> explodedNames = SwaggerTools.explodeParameter(names);

            final InputStream stream = session().exportReports(domainName, explodedNames);
            return fileDownloadCompleteResponse(filename, downloadToken)
                    .entity(stream)
                    .build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }
}
