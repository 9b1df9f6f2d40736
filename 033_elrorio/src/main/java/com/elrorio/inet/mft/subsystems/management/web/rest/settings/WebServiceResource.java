/*
 * Exposes the web service configuration, held as a WebServiceDescriptor, over REST. GET
 * /configuration returns the current descriptor from the management service. PUT /configuration
 * starts configureAsync and returns 202 Accepted without waiting. The background thread calls
 * setWebServiceConfiguration and only logs a ManagerException, so the HTTP response says nothing
 * about whether the descriptor was applied.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.WebServiceDescriptor;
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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/web-service")
@Api(
    value = "/web-service",
    description = "Web service configuration",
    position = 1
)
public class WebServiceResource extends AbstractResource {

    public WebServiceResource(ManagementService managementService) {
        super(managementService);
    }

    @GET
    @Path("/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Get web service configuration",
        notes = "Obtains web service configuration.",
        response = WebServiceDescriptor.class
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public WebServiceDescriptor configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getWebServiceConfiguration();
        } catch (Throwable th) {
            throw operationException(th);
        }
    }

    @PUT
    @Path("/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Set web service configuration",
        notes = "Sets web service configuration."
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public Response configure(
        @ApiParam(
            value = "Web service configuration",
            required = true
        ) final WebServiceDescriptor descriptor
    ) throws RestOperationException {
        // Authentication runs on the request thread before any background thread exists, so an
        // unauthenticated PUT never starts one.
        assertAuthenticated();
        try {
            // Any Throwable caught below comes from creating or starting the thread, not from
            // applying the descriptor.
            configureAsync(descriptor);
            return Response.status(Response.Status.ACCEPTED).build();
        } catch (Throwable th) {
            throw operationException(th);
        }
    }

    /**
     * The parameter is final so the anonymous Runnable can capture it, and the thread keeps using
     * that descriptor object after the request has returned. Each call starts its own thread, and
     * two quick PUTs are not ordered against each other.
     */
    private void configureAsync(final WebServiceDescriptor descriptor) {
        new Thread(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        managementService.setWebServiceConfiguration(descriptor);
                    } catch (ManagementService.ManagerException e) {
                        logError(e);
                    }
                }
            }
        ).start();
    }

}
