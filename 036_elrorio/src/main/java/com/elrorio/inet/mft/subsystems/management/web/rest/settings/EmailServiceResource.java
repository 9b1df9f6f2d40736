package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.EmailServiceDescriptor;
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
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("/email-service")
@Api(position = 1, value = "/email-service", description = "Email service configuration")
public class EmailServiceResource extends AbstractResource {

    public EmailServiceResource(ManagementService managementService) {
        super(managementService);
    }

    @GET
    @Path("/configuration")
    @Produces({ "application/json" })
    @ApiOperation(value = "Get email service configuration", notes = "Obtains email service configuration.", response = EmailServiceDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public EmailServiceDescriptor get() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getEmailServiceConfiguration();
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    @PUT
    @Path("/configuration")
    @Consumes({ "application/json" })
    @ApiOperation(value = "Set email service configuration", notes = "Sets email service configuration.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public void set(@ApiParam(value = "Email service configuration", required = true) EmailServiceDescriptor emailServiceDescriptor)
            throws RestOperationException {
        assertAuthenticated();
        try {
            managementService.setEmailServiceConfiguration(emailServiceDescriptor);
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    @POST
    @Path("/test")
    @Consumes({ "application/json" })
    @ApiOperation(value = "Test email service configuration", notes = "Tests email service configuration.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public void testEmailServer(@ApiParam(value = "Email service configuration", required = true) EmailServiceDescriptor emailServiceDescriptor,
                                @ApiParam(value = "Recipient", required = true) @HeaderParam("x-js-recipient") String recipient)
            throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(recipient);
        try {
            managementService.testEmailServer(emailServiceDescriptor, recipient);
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    @POST
    @Path("/ad-hoc/test")
    @Consumes({ "application/json" })
    @ApiOperation(value = "Test ad-hoc datastore", notes = "Test ad-hoc service DB datastore.")
    @ApiResponses({
            @ApiResponse(code = 400, message = "Bad configuration"),
            @ApiResponse(code = 500, message = "Server error")
    })
    public Response testAdHocStore(@ApiParam("DB configuration") AdHocDbConfiguration adHocDbConfiguration) {
        assertAuthenticated();
        try {
            managementService.testAdHocStore(adHocDbConfiguration);
            return Response.ok().build();
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }
}
