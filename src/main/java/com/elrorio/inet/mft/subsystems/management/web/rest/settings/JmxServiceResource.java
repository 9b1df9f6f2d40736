package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.JmxServiceConfiguration;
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
@Api(tags = {"settings", "jmx-service"}, description = "JMX service configuration")
public class JmxServiceResource extends AbstractResource {
    public JmxServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/config")
    @Versioned
    @ApiOperation(value = "Get JMX service configuration", notes = "Obtains JMX service configuration.", response = JmxServiceConfiguration.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public JmxServiceConfiguration getJmxServiceConfiguration() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getJmxConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/config")
    @Consumes("application/json")
    @Versioned
    @ApiOperation(value = "Set JMX service configuration", notes = "Sets JMX service configuration.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public JmxServiceConfiguration setJmxServiceConfiguration(
            @ApiParam(value = "JMX service configuration", required = true)
            @Versioned JmxServiceConfiguration configuration)
            throws RestOperationException {
        assertAuthenticated();
        try {
            return session().updateJmxConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
}
