package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.AS2MessageRepositoryConfiguration;
import com.elrorio.inet.mft.WebServiceDescriptor;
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
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("/web-service")
@Api(position = 1, value = "/web-service", description = "Web service configuration")
public class WebServiceResource extends AbstractResource {

    public WebServiceResource(ManagementService managementService) {
        super(managementService);
    }

    @GET
    @Path("/configuration")
    @Produces({ "application/json" })
    @ApiOperation(value = "Get web service configuration", notes = "Obtains web service configuration.", response = WebServiceDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public WebServiceDescriptor configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            return managementService.getWebServiceConfiguration();
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    @PUT
    @Path("/configuration")
    @Consumes({ "application/json" })
    @ApiOperation(value = "Set web service configuration", notes = "Sets web service configuration.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public Response configure(@ApiParam(value = "Web service configuration", required = true) WebServiceDescriptor webServiceDescriptor)
            throws RestOperationException {
        assertAuthenticated();
        try {
            configureAsync(webServiceDescriptor);
            return Response.status(Response.Status.ACCEPTED).build();
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    @POST
    @Path("/as2/test")
    @Consumes({ "application/json" })
    @ApiOperation(value = "Test AS2 repository", notes = "Test AS2 Message repository configuration.")
    @ApiResponses({
            @ApiResponse(code = 400, message = "Bad configuration"),
            @ApiResponse(code = 500, message = "Server error")
    })
    public Response testAs2Repository(@ApiParam(value = "AS2 Repository configuration", required = true) AS2MessageRepositoryConfiguration configuration) {
        assertAuthenticated();
        try {
            managementService.testAs2MessageRepository(configuration);
            return Response.ok().build();
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    @POST
    @Path("/as2/create-db")
    @Consumes({ "application/json" })
    @ApiOperation(value = "Create AS2 repository", notes = "Create AS2 Message repository DB.")
    @ApiResponses({
            @ApiResponse(code = 400, message = "Bad configuration"),
            @ApiResponse(code = 500, message = "Server error")
    })
    public Response createAs2RepositoryDb(@ApiParam(value = "AS2 Repository configuration", required = true) AS2MessageRepositoryConfiguration configuration) {
        assertAuthenticated();
        try {
            managementService.createAs2MessageRepositoryDb(configuration);
            return Response.ok().build();
        }
        catch (Throwable th) {
            throw operationException(th);
        }
    }

    private void configureAsync(final WebServiceDescriptor descriptor) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    managementService.setWebServiceConfiguration(descriptor);
                }
                catch (ManagementService.ManagerException e) {
                    logError(e);
                }
            }
        }).start();
    }
}
