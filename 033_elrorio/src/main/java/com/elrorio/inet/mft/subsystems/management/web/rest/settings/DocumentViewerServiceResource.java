/*
 * Serves the document viewer settings: GET and PUT under /configuration read and replace the
 * stored configuration, and GET /allowed reports as plain text whether the server parameters allow
 * the document viewer service. Every handler checks authentication first and then calls
 * assertServiceAllowed. That method reads the server parameters from the management service and
 * throws a 403 WebApplicationException when the service is not allowed. The configuration handlers
 * pass that exception and any other failure to operationException, while allowed turns every
 * failure into the answer "false".
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerService;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/document-viewer")
@Api(
    value = "/document-viewer",
    description = "Document viewer service configuration",
    position = 1
)
public class DocumentViewerServiceResource extends AbstractResource {

    public DocumentViewerServiceResource(ManagementService managementService) {
        super(managementService);
    }

    @GET
    @Path("/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Get document viewer configuration",
        notes = "Obtains document viewer configuration.",
        response = DocumentViewerConfiguration.class
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public DocumentViewerConfiguration get() throws RestOperationException {
        assertAuthenticated();
        try {
            // The permission check sits inside the try, so its FORBIDDEN exception is caught by
            // the Throwable handler and handed to operationException like any service failure.
            assertServiceAllowed();
            return managementService.getDocumentViewerConfiguration();
        } catch (Throwable th) {
            throw operationException(th);
        }
    }

    @PUT
    @Path("/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Set document viewer configuration",
        notes = "Sets document viewer configuration."
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public void set(
        @ApiParam(
            value = "Document viewer configuration",
            required = true
        ) DocumentViewerConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            assertServiceAllowed();
            managementService.setDocumentViewerConfiguration(configuration);
        } catch (Throwable th) {
            throw operationException(th);
        }
    }

    @GET
    @Path("/allowed")
    @Produces(MediaType.TEXT_PLAIN)
    @ApiOperation(
        value = "Check viewer permissions",
        notes = "Check if document viewer allowed.",
        response = boolean.class
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public Response allowed() {
        // Outside the try, so an unauthenticated caller gets the authentication failure instead of
        // a "false" answer.
        assertAuthenticated();
        try {
            assertServiceAllowed();
            return Response.ok().entity(String.valueOf(true)).build();
        } catch (Throwable th) {
            // Any Throwable, whether the 403 from assertServiceAllowed or a ManagerException while
            // reading server parameters, gives status 200 with the body "false".
            return Response.ok().entity(String.valueOf(false)).build();
        }
    }

    private void assertServiceAllowed() throws ManagementService.ManagerException {
        // Checked against the DocumentViewerService class; getServerParameters may itself throw
        // ManagerException, which the throws clause passes on to the caller.
        if (!managementService.getServerParameters().allowsService(DocumentViewerService.class)) {
            throw new WebApplicationException(Response.Status.FORBIDDEN);
        }
    }

}
