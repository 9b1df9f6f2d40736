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
import javax.ws.rs.core.Response;

@Path("/web-management")
@Api(position = 1, value = "/web-management", description = "Web management service configuration")
public class WebManagementServiceResource extends AbstractResource {

    public WebManagementServiceResource(ManagementService managementService) {
        super(managementService);
    }

    @GET
    @Path("/configuration")
    @Produces({ "application/json" })
    @ApiOperation(value = "Get web management service configuration", notes = "Obtains web management service configuration.", response = ManagementWebServerConfiguration.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public ManagementWebServerConfiguration configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getManagementWebServerConfiguration();
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    @PUT
    @Path("/configuration")
    @Consumes({ "application/json" })
    @ApiOperation(value = "Set web management service configuration", notes = "Sets web management service configuration.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public Response configure(@ApiParam(value = "Web management service configuration", required = true) ManagementWebServerConfiguration managementWebServerConfiguration)
            throws RestOperationException {
        assertAuthenticated();
        try {
            configureAsync(managementWebServerConfiguration);
            return Response.status(Response.Status.ACCEPTED).build();
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    private void configureAsync(final ManagementWebServerConfiguration configuration) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    managementService.setManagementWebServerConfiguration(configuration);
                }
                catch (ManagementService.ManagerException e) {
                    logError(e);
                }
            }
        }).start();
    }
}
