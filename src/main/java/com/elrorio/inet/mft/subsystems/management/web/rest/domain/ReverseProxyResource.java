/*
 * Manages a domain's reverse proxies over REST: listing their resource descriptors, and storing,
 * deleting and testing one. Each operation calls assertAuthenticated and routes failures through
 * operationException. Listing reads the domain's ResourceServiceDescriptor, while store, delete
 * and test go to the ManagementService from the base class. A test first passes its descriptor
 * through setupTestDescriptor, which may change it before testReverseProxy sees it.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.util.resources.ResourceDescriptor;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("/reverse-proxies")
@Api(value = "/reverse-proxies", description = "Domain reverse proxies operations", position = 2)
public class ReverseProxyResource extends AbstractResource {

    public ReverseProxyResource(String domainName, ManagementService management) {
        super(domainName, management);
    }

    @GET
    @Produces("application/json")
    @ApiOperation(value = "Get reverse proxies", notes = "Obtains domain reverse proxies information.", response = ResourceDescriptor.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public ResourceDescriptor[] list() {
        assertAuthenticated();
        try {
            ResourceServiceDescriptor serviceDescriptor = serviceDescriptorOf(ResourceServiceDescriptor.class);
            // No descriptor for the domain yields an empty array instead of null.
            return serviceDescriptor != null ? serviceDescriptor.getDescriptors() : new ResourceDescriptor[0];
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Consumes("application/json")
    @ApiOperation(value = "Store reverse proxy", notes = "Stores the reverse proxy.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void update(@ApiParam(value = "Reverse proxy descriptor", required = true) ResourceDescriptor resourceDescriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            this.managementService.storeReverseProxy(domainName, resourceDescriptor);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/{proxy-name}")
    @ApiOperation(value = "Delete reverse proxy", notes = "Deletes the reverse proxy.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void delete(@PathParam("proxy-name") @ApiParam(value = "Reverse proxy name", required = true) String proxyName) throws RestOperationException {
        assertAuthenticated();
        // The proxy name from the path is validated before the delete request is made.
        assertRequestValid(new String[]{proxyName});
        try {
            this.managementService.deleteReverseProxy(domainName, proxyName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @POST
    @Path("/{proxy-name}/test")
    @Consumes("application/json")
    @ApiOperation(value = "Test reverse proxy", notes = "Tests the reverse proxy.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public Response test(@ApiParam(value = "Reverse proxy descriptor", required = true) ResourceDescriptor descriptor) throws RestOperationException {
        assertAuthenticated();
        try {
            // This step must come before testReverseProxy, because it changes the very descriptor
            // object that is then tested. That object was built from this request's body, so no
            // stored descriptor is touched.
            setupTestDescriptor(descriptor);
            // The proxy tested is the one described in the body, and no domain name is passed.
            this.managementService.testReverseProxy(descriptor);
            // Success is 200 OK with no body; a failed test surfaces as the exception from
            // operationException.
            return Response.ok().build();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Only RemoteResourceDescriptor instances are altered: whatever remote directory the request
     * carried is replaced by RemoteDirectory.NULL. Descriptors of any other type, and null, pass
     * through unchanged, since instanceof is false for null.
     */
    private void setupTestDescriptor(ResourceDescriptor descriptor) throws ManagementService.ManagerException {
        if (descriptor instanceof RemoteResourceDescriptor) {
            RemoteResourceDescriptor remoteResourceDescriptor = (RemoteResourceDescriptor) descriptor;
            remoteResourceDescriptor.setRemoteDirectory(RemoteDirectory.NULL);
        }
    }
}
