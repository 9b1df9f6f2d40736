/*
 * Manages email service settings over REST. GET and PUT under /configuration read and replace the
 * stored email service descriptor. POST /test tries a descriptor by sending to a recipient taken
 * from a request header, and POST /ad-hoc/test checks an ad-hoc database configuration. Each
 * handler checks authentication before anything else and then makes one call to the management
 * service, turning any Throwable it raises into the exception built by operationException. Both
 * test endpoints take the configuration to test from the request body.
 */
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
import javax.ws.rs.core.MediaType;

@Path("/email-service")
@Api(
    value = "/email-service",
    description = "Email service configuration",
    position = 1
)
public class EmailServiceResource extends AbstractResource {

    public EmailServiceResource(ManagementService managementService) {
        super(managementService);
    }

    @GET
    @Path("/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Get email service configuration",
        notes = "Obtains email service configuration.",
        response = EmailServiceDescriptor.class
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public EmailServiceDescriptor get() throws RestOperationException {
        assertAuthenticated();
        try {
            // The descriptor is fetched from the service on every request and serialized to JSON
            // by the framework.
            return managementService.getEmailServiceConfiguration();
        } catch (Throwable th) {
            throw operationException(th);
        }
    }

    @PUT
    @Path("/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Set email service configuration",
        notes = "Sets email service configuration."
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public void set(
        @ApiParam(
            value = "Email service configuration",
            required = true
        ) EmailServiceDescriptor descriptor
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            // No check is made on the descriptor here; it goes to setEmailServiceConfiguration
            // exactly as deserialized from the body, and the void return gives an empty response.
            managementService.setEmailServiceConfiguration(descriptor);
        } catch (Throwable th) {
            throw operationException(th);
        }
    }

    @POST
    @Path("/test")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Test email service configuration",
        notes = "Tests email service configuration."
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public void testEmailServer(
        @ApiParam(
            value = "Email service configuration",
            required = true
        ) EmailServiceDescriptor descriptor,
        @HeaderParam("x-js-recipient") @ApiParam(
            value = "Recipient",
            required = true
        ) String recipient
    ) throws RestOperationException {
        assertAuthenticated();
        // The recipient comes from the x-js-recipient header and is null when that header is
        // absent. This check runs after authentication but outside the try, so if it throws, that
        // exception is not passed to operationException and testEmailServer is never called.
        assertRequestValid(recipient);
        try {
            managementService.testEmailServer(descriptor, recipient);
        } catch (Throwable th) {
            throw operationException(th);
        }
    }

    @POST
    @Path("/ad-hoc/test")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Test ad-hoc datastore",
        notes = "Test ad-hoc service DB datastore."
    )
    @ApiResponses(
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    )
    public void testAdHocStore(@ApiParam("DB configuration") AdHocDbConfiguration configuration) {
        assertAuthenticated();
        try {
            managementService.testAdHocStore(configuration);
        } catch (Throwable th) {
            throw operationException(th);
        }
    }
}
