package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Produces("application/json")
@Api(tags = {"settings", "web"}, description = "Document viewer service configuration")
public class DocumentViewerServiceResource extends AbstractResource {
    public DocumentViewerServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/config")
    @Versioned
    @ApiOperation(value = "Get document viewer configuration", notes = "Obtains document viewer configuration.", response = DocumentViewerConfiguration.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public DocumentViewerConfiguration get() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getDocumentViewerConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/config")
    @Consumes("application/json")
    @Versioned
    @ApiOperation(value = "Set document viewer configuration", notes = "Sets document viewer configuration.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public DocumentViewerConfiguration set(@ApiParam(value = "Document viewer configuration", required = true) @Versioned DocumentViewerConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().updateDocumentViewerConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/allowed")
    @Produces("text/plain")
    @ApiOperation(value = "Check viewer permissions", notes = "Check if document viewer allowed.", response = boolean.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public boolean allowed() {
        assertAuthenticated();
        try {
            return session().isReportingEnabled();
        } catch (Throwable e) {
            return false;
        }
    }
}
