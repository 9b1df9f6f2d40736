package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.adapter.ConnectRequest;
import com.elrorio.inet.mftserver.operation.FileSystemSession;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.net.URI;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Produces(MediaType.APPLICATION_JSON)
@Tags({
        @Tag(name = "Domain"),
        @Tag(name = "Domain | Reports")
})
public class ReportsResource extends AbstractDomainResource {

    public ReportsResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request, domainName);
    }

    @GET
    @Operation(
            summary = "Get reports",
            description = "Obtains available reports.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Domain reports"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Page<Report> list(@BeanParam PageRequestData requestData) throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession session = session();
            final PageRequest pageRequest = PageRequestFactory.pageRequestOf(requestData, new PageFieldConverter());
            return session.getReports(domainName, pageRequest);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/{report-name}")
    @Versioned
    @Operation(
            summary = "Get report",
            description = "Obtains domain report.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Domain report",
                            content = @Content(
                                    schema = @Schema(implementation = Report.class)
                            )
                    ),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Report not exists"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Report get(@PathParam("report-name") @Parameter(description = "Report name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(name);
        try {
            FileSystemSession session = session();
            return session.getReport(domainName, name);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(summary = "Create report",
            description = "Creates the report.",
            responses = {
                    @ApiResponse(
                            responseCode = "201",
                            description = "Created report",
                            content = @Content(
                                    schema = @Schema(implementation = Report.class)
                            )
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Response create(@Parameter(description = "Report", required = true) Report report, @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(report);
        try {
            FileSystemSession session = session();
            session.addReport(domainName, report);
            URI location = locationOf(report, uriInfo);
            return Response.created(location).entity(report).build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/{report-name}")
    @Versioned
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(summary = "Update report",
            description = "Updates the report.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Updated report",
                            content = @Content(
                                    schema = @Schema(implementation = Report.class)
                            )
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Report set(@PathParam("report-name") @Parameter(description = "Report name", required = true) String name,
                      @Parameter(description = "Report", required = true) @Versioned Report report) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(name, report);
        assertIsTrue(name.equals(report.getName()));
        try {
            FileSystemSession session = session();
            session.updateReport(domainName, report);
            return session.getReport(domainName, report.getName());
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @DELETE
    @Path("/{report-name}")
    @Operation(
            summary = "Delete report",
            description = "Deletes the report.",
            responses = {
                    @ApiResponse(
                            responseCode = "204",
                            description = "Deleted successfully"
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
    public void delete(@PathParam("report-name") @Parameter(description = "Report name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(name);
        try {
            FileSystemSession session = session();
            session.deleteReport(domainName, name);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/{report-name}/rerun")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(
            summary = "Rerun report",
            description = "Rerun the report.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Domain report",
                            content = @Content(
                                    schema = @Schema(implementation = Report.class)
                            )
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Report reRun(@PathParam("report-name") @Parameter(description = "Report name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(name);
        try {
            FileSystemSession session = session();
            session.rerunReport(domainName, name);
            return session.getReport(domainName, name);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    private URI locationOf(Report report, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder().path(ReportsResource.this.getClass(), locationMethodName).build(report.getName());
    }

    private static final String locationMethodName;

    // Decodes the name of the method used to build the location URI.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (37 ^ mask));
            index++;
        } while (index < chars.length);
        locationMethodName = new String(chars).intern();
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {

        @Override
        public String convert(String field) {
            try {
                return ConnectRequest.valueOf(field).databaseField;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

}
