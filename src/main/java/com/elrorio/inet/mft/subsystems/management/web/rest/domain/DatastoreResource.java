package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * Manage Domain {@link com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor}s
 */
@Path("/datastore")
@Api(value = "/datastore", description = "Domain datastore configuration", position = 2)
public class DatastoreResource extends AbstractResource {

    /**
     * Creates new Domain {@link com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor}
     * Resource
     *
     * @param domainName the Domain name
     */
    public DatastoreResource(String domainName, ManagementService managementService) {
        super(domainName, managementService);
    }

    /**
     * Gets Domain {@link com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor}
     *
     * @return the datastore descriptor
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get datastore service",
        notes = "Obtains datastore service descriptor.",
        response = DatastoreServiceDescriptor.class)
    @ApiResponses(value = @ApiResponse(code = 500, message = "Server error"))
    public DatastoreServiceDescriptor get() {
        assertAuthenticated();

        try {
            return serviceDescriptorOf(DatastoreServiceDescriptor.class);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    /**
     * Sets Domain {@link com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor}
     *
     * @param descriptor the descriptor
     */
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(
        value = "Set datastore service",
        notes = "Sets datastore service descriptor.")
    @ApiResponses(value = @ApiResponse(code = 500, message = "Server error"))
    public void set(@ApiParam(value = "Service descriptor", required = true)
                    DatastoreServiceDescriptor descriptor) {
        assertAuthenticated();

        try {
            DatastoreServiceDescriptor service = serviceDescriptorOf(DatastoreServiceDescriptor.class);
            replaceService(service, descriptor);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    /**
     * Tests Domain's {@link com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor}
     *
     * @param descriptor the descriptor
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("/test")
    @ApiOperation(
        value = "Test datastore service",
        notes = "Tests the datastore service.")
    @ApiResponses(value = @ApiResponse(code = 500, message = "Server error"))
    public void test(@ApiParam(value = "Service descriptor", required = true) DatastoreServiceDescriptor descriptor)
        throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(descriptor);

        try {
            managementService.testDatastoreService(descriptor);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

}
