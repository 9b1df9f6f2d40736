/*
 * Reads and changes the management web server configuration over REST. GET /configuration returns
 * the service's current ManagementWebServerConfiguration. PUT /configuration hands the body to
 * configureAsync and answers 202 Accepted at once. configureAsync applies the configuration on a
 * new thread, so the outcome of setManagementWebServerConfiguration never reaches the HTTP caller,
 * and a ManagerException there is only logged through logError.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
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

@Path("/web-management")
@Api(
    value = "/web-management",
    description = "Web management service configuration",
    position = 1
)
public class WebManagementServiceResource extends AbstractResource {

    public WebManagementServiceResource(ManagementService managementService) {
        super(managementService);
    }

    @GET
    @Path("/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Get web management service configuration",
        notes = "Obtains web management service configuration.",
        response = ManagementWebServerConfiguration.class
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public ManagementWebServerConfiguration configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getManagementWebServerConfiguration();
        } catch (Throwable th) {
            throw operationException(th);
        }
    }

    @PUT
    @Path("/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Set web management service configuration",
        notes = "Sets web management service configuration."
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public Response configure(
        @ApiParam(
            value = "Web management service configuration",
            required = true
        ) final ManagementWebServerConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            // The catch below covers only failures to create or start the thread; errors while
            // applying the configuration happen later, on that thread.
            configureAsync(configuration);
            // 202 means the request was taken, not that it was applied; a client learns the
            // outcome only by reading the configuration back with GET.
            return Response.status(Response.Status.ACCEPTED).build();
        } catch (Throwable th) {
            throw operationException(th);
        }
    }

    private void configureAsync(final ManagementWebServerConfiguration configuration) {
        // A new, unpooled thread is started for each PUT, and nothing here orders two such
        // threads, so back-to-back updates may be applied in either order. Unchecked exceptions
        // from the service are not caught in run and end the thread without passing through
        // logError.
        new Thread(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        managementService.setManagementWebServerConfiguration(configuration);
                    } catch (ManagementService.ManagerException e) {
                        logError(e);
                    }
                }
            }
        ).start();
    }

}
