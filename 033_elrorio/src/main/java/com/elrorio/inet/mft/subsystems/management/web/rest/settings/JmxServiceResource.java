/*
 * Reads and replaces the JMX service configuration over REST: GET /configuration returns the
 * current JmxServiceConfiguration as JSON, and PUT /configuration passes the JSON body to the
 * management service. Both handlers check authentication outside their try block, so a failed
 * check propagates as is. Each then makes a single service call whose every Throwable is rethrown
 * through operationException.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.JmxServiceConfiguration;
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

@Path("/jmx-service")
@Api(
    value = "/jmx-service",
    description = "JMX service configuration",
    position = 1
)
public class JmxServiceResource extends AbstractResource {

    public JmxServiceResource(ManagementService managementService) {
        super(managementService);
    }

    @GET
    @Path("/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Get JMX service configuration",
        notes = "Obtains JMX service configuration.",
        response = JmxServiceConfiguration.class
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public JmxServiceConfiguration getJmxServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            // Nothing is cached here; each GET asks the service again.
            return managementService.getJmxServiceConfiguration();
        } catch (Throwable th) {
            throw operationException(th);
        }
    }

    @PUT
    @Path("/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Set JMX service configuration",
        notes = "Sets JMX service configuration."
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public void setJmxServiceConfiguration(
        @ApiParam(
            value = "JMX service configuration",
            required = true
        ) JmxServiceConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            // The update runs on the request thread, so the response is sent only after
            // setJmxServiceConfiguration returns or fails. The web and web-management resources
            // differ here: they apply their settings on a separate thread.
            managementService.setJmxServiceConfiguration(configuration);
        } catch (Throwable th) {
            throw operationException(th);
        }
    }

}
