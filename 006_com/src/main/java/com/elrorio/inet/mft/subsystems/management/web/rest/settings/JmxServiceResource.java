package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Produces(MediaType.APPLICATION_JSON)
@Tags({
        @Tag(name = "Settings"),
        @Tag(name = "Settings | JMX")
})
public class JmxServiceResource extends AbstractResource {

    public JmxServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @Operation(
            summary = "Get JMX service configuration",
            description = "Obtains JMX service configuration.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "JMX service configuration"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @GET
    @Path("/config")
    @Versioned
    public JmxServiceConfiguration getJmxServiceConfiguration() throws RestOperationException {

        assertAuthenticated();

        try {

            return session().getJmxServiceConfiguration();

        } catch (Throwable e) {
            throw wrap(e);
        }

    }

    @Operation(
            summary = "Set JMX service configuration",
            description = "Sets JMX service configuration.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Updated JMX service configuration"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Path("/config")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Versioned
    public JmxServiceConfiguration setJmxServiceConfiguration(
            @Parameter(description = "JMX service configuration", required = true)
            @Versioned
                    JmxServiceConfiguration configuration
    ) throws RestOperationException {

        assertAuthenticated();

        try {

            return session().setJmxServiceConfiguration(configuration);

        } catch (Throwable e) {
            throw wrap(e);
        }

    }

}
