package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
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
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Produces("application/json")
@Api(tags = {"settings", "email-service"}, description = "Email service configuration")
public class EmailServiceResource extends AbstractResource {
    public EmailServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/config")
    @Versioned
    @ApiOperation(hidden = true, value = "Get email service configuration", notes = "Obtains email service configuration.", response = EmailServiceConfiguration.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public EmailServiceConfiguration configuration2() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getEmailConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/config")
    @Consumes("application/json")
    @Versioned
    @ApiOperation(hidden = true, value = "Set email service configuration", notes = "Sets email service configuration.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public EmailServiceConfiguration configure2(
            @ApiParam(value = "Email service configuration", required = true)
            @Versioned EmailServiceConfiguration configuration)
            throws RestOperationException {
        assertAuthenticated();
        try {
            return session().updateEmailConfiguration(configuration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/test")
    @Consumes("application/json")
    @ApiOperation(hidden = true, value = "Test email service configuration", notes = "Tests email service configuration.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Email service test passed"),
            @ApiResponse(code = 400, message = "Email service test failed"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response testEmailServer2(
            @ApiParam(value = "Email service configuration", required = true) final EmailServiceConfiguration configuration,
            @ApiParam(value = "Recipient", required = true) @HeaderParam("x-js-recipient") final String recipient
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(recipient);
        try {
            session().sendTestEmail(configuration, recipient);
            return Response.ok().build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/configuration")
    @Consumes("application/json")
    @Versioned
    @ApiOperation(value = "Set email service configuration", notes = "Sets email service configuration.", nickname = "set-email-service-config")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public EmailServiceConfiguration configure(
            @ApiParam(value = "Email service configuration", required = true)
            @Versioned EmailServiceConfiguration configuration)
            throws RestOperationException {
        return configure2(configuration);
    }

    @GET
    @Path("/configuration")
    @Versioned
    @ApiOperation(value = "Get email service configuration", notes = "Obtains email service configuration.", nickname = "get-email-service-config")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public EmailServiceConfiguration configuration() throws RestOperationException {
        return configuration2();
    }

    @POST
    @Path("/configuration/{recipient}/test")
    @Consumes("application/json")
    @ApiOperation(value = "Test email service configuration", notes = "Tests email service configuration.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Email service test passed"),
            @ApiResponse(code = 400, message = "Email service test failed"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response testEmailServer(
            @ApiParam(value = "Email service configuration", required = true) final EmailServiceConfiguration configuration,
            @PathParam("recipient")
            @ApiParam(value = "Recipient", required = true) final String recipient
    ) throws RestOperationException {
        return testEmailServer2(configuration, recipient);
    }
}
