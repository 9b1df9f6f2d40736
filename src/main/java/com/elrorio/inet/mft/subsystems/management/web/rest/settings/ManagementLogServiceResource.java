package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

@Produces("application/json")
@Api(tags = {"settings", "manager"}, description = "Management Log Service configuration")
public class ManagementLogServiceResource extends AbstractResource {
    public ManagementLogServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/config")
    @Versioned
    @ApiOperation(value = "Get log service configuration", notes = "Obtains management log service configuration.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public ManagementLogServiceConfiguration configuration() {
        assertAuthenticated();
        try {
            return session().getManagementLogConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/config")
    @Consumes("application/json")
    @Versioned
    @ApiOperation(value = "Set log service configuration", notes = "Sets management log service configuration.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public ManagementLogServiceConfiguration configure(@Versioned ManagementLogServiceConfiguration configuration) {
        assertAuthenticated();
        try {
            return session().updateManagementLogConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/syslog")
    @Versioned
    @ApiOperation(value = "Get Syslog service configuration", notes = "Obtains management Syslog service configuration.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public ManagementSyslogServiceConfiguration syslogConfiguration() {
        assertAuthenticated();
        try {
            return session().getManagementSyslogConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/syslog")
    @Consumes("application/json")
    @Versioned
    @ApiOperation(value = "Set log service configuration", notes = "Sets management log service configuration.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public ManagementSyslogServiceConfiguration syslogConfigure(@Versioned ManagementSyslogServiceConfiguration configuration) {
        assertAuthenticated();
        try {
            return session().updateManagementSyslogConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/records")
    @ApiOperation(value = "Get management log records", notes = "Obtains management log records.", response = Page.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Page<ManagementLogRecord> listRecords(
            @BeanParam
            PageRequestData data) {
        assertAuthenticated();
        try {
            return session().listManagementLogRecords(
                    PageRequestFactory.pageRequestOf(data, new PageFieldConverter())
            );
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/purge")
    @ApiOperation(value = "Clear log records", notes = "Clear management log records.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void purgeRecords() throws Exception {
        assertAuthenticated();
        try {
            session().clearManagementLog();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/export")
    @Produces("application/octet-stream")
    @ApiOperation(value = "Export log records", notes = "Export management log records.", response = StreamingOutput.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response exportRecords(
            @QueryParam("filename") @DefaultValue("management.logs")
            @ApiParam(value = "File name", required = true) String fileName,
            @QueryParam("x-js-dload") String download)
            throws Exception {
        assertAuthenticated();
        try {
            InputStream stream = session().exportManagementLog();
            return fileDownloadCompleteResponse(fileName, download).entity(stream).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private static class PageFieldConverter implements PageRequestFactory.FieldNameConverter {
        @Override
        public String convert(String fieldName) {
            try {
                return com.elrorio.inet.mftserver.adapter.ManagementLogRecordField.valueOf(fieldName).databaseField;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
