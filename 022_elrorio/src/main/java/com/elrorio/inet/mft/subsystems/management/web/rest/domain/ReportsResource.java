package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.adapter.ReportField;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Produces("application/json")
@Api(tags = { "domain", "reports" }, description = "Domain reports operations")
public class ReportsResource extends AbstractDomainResource {
    private static final String LOCATION_METHOD_NAME;

    // decoded once when the class is loaded
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (16 ^ keyAt(index)));
            index++;
        } while (index < chars.length);
        LOCATION_METHOD_NAME = new String(chars).intern();
    }

    public ReportsResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request, domainName);
    }

    @GET
    @ApiOperation(value = "Get reports", notes = "Obtains available reports.")
    @ApiResponses({
        @ApiResponse(code = 200, message = "Domain reports", response = Report.class, responseContainer = "List"),
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public Page<Report> list(@BeanParam PageRequestData pageRequestData) throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getReports(
                    PageRequestFactory.pageRequestOf(pageRequestData, new ReportsResource.PageFieldConverter()),
                    domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{report-name}")
    @ApiOperation(value = "Get report", notes = "Obtains report.")
    @ApiResponses({
        @ApiResponse(code = 200, message = "Domain report", response = Report.class),
        @ApiResponse(code = 404, message = "Report not exists"),
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public @Versioned Report get(@PathParam("report-name")
                                 @ApiParam(value = "Report name", required = true) String reportName)
        throws RestOperationException
    {
        assertAuthenticated();
        assertRequestValid(reportName);
        try {
            return currentAdministrator().getReport(reportName, domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Consumes("application/json")
    @ApiOperation(value = "Create report", notes = "Creates the report.")
    @ApiResponses({
        @ApiResponse(code = 201, message = "Created report", response = Report.class),
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response create(@ApiParam(value = "Report", required = true) Report report,
                           @Context UriInfo info)
        throws RestOperationException
    {
        assertAuthenticated();
        assertRequestValid(report);
        try {
            currentAdministrator().addReport(report, domainName, localAddress, remoteAddress, operationConfiguration);
            return Response.created(locationOf(report, info)).entity(report).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/{report-name}")
    @Consumes("application/json")
    @ApiOperation(value = "Update report", notes = "Updates the report.")
    @ApiResponses({
        @ApiResponse(code = 200, message = "Updated report", response = Report.class),
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public @Versioned Report set(@PathParam("report-name")
                                 @ApiParam(value = "Report name", required = true) String reportName,
                                 @ApiParam(value = "Report", required = true) @Versioned Report report)
        throws RestOperationException
    {
        assertAuthenticated();
        assertRequestValid(reportName, report);
        assertIsTrue(reportName.equals(report.getName()));
        try {
            ServerAdministrator administrator = currentAdministrator();
            administrator.updateReport(report, domainName, localAddress, remoteAddress, operationConfiguration);
            return administrator.getReport(report.getName(), domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/{report-name}")
    @ApiOperation(value = "Delete report", notes = "Deletes the report.")
    @ApiResponses({
        @ApiResponse(code = 204, message = "Deleted successfully"),
        @ApiResponse(code = 400, message = "Bad parameters"),
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(@PathParam("report-name")
                       @ApiParam(value = "Report name", required = true) String reportName)
        throws RestOperationException
    {
        assertAuthenticated();
        assertRequestValid(reportName);
        try {
            currentAdministrator().deleteReport(reportName, domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/{report-name}/rerun")
    @Consumes("application/json")
    @ApiOperation(value = "Rerun report", notes = "Rerun the report.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain report", response = Report.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Report reRun(@PathParam("report-name")
                          @ApiParam(value = "Report name", required = true) String reportName)
            throws RestOperationException
    {
        assertAuthenticated();
        assertRequestValid(reportName);
        try {
            ServerAdministrator administrator = currentAdministrator();
            administrator.rerunReport(reportName, domainName, localAddress, remoteAddress, operationConfiguration);
            return administrator.getReport(reportName, domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private URI locationOf(Report report, UriInfo info) {
        return info.getRequestUriBuilder().path(getClass(), LOCATION_METHOD_NAME).build(report.getName());
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 47;
            case 1:
                return 34;
            case 2:
                return 63;
            case 3:
                return 63;
            case 4:
                return 22;
            case 5:
                return 66;
            default:
                return 119;
        }
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {
        @Override
        public String convert(String field) {
            try {
                return ReportField.valueOf(field).databaseField;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
