package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import java.net.HttpURLConnection;

@Path("/dir-monitors-config")
@Api(
        value = "/dir-monitors-config", description = "Domain directory monitor service configuration",
        position = 2
)
public class DirectoryMonitorServiceConfigurationResource extends AbstractResource {

    public DirectoryMonitorServiceConfigurationResource(String domainName, ManagementService managementService) {
        super(domainName, managementService);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(
            value = "Get service configuration", notes = "Obtains directory monitor service configuration.",
            response = DirectoryMonitorServiceConfiguration.class
    )
    @ApiResponses(@ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Server error"))
    public DirectoryMonitorServiceConfiguration get() {
        assertAuthenticated();
        try {
            return serviceConfigurationOf(DirectoryMonitorServiceConfiguration.class);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @ApiOperation(value = "Store service  configuration", notes = "Stores directory monitor service configuration.")
    @ApiResponses(@ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Server error"))
    public void set(
            @ApiParam(value = "Service configuration", required = true) DirectoryMonitorServiceConfiguration configuration
    ) {
        assertAuthenticated();
        try {
            managementService.setServiceConfiguration(domainName, configuration);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }
}
