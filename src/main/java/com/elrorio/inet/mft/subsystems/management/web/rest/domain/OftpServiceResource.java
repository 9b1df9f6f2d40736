package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

@Path("/oftp-service")
@Api(value = "/oftp-service",
     description = "Domain OFTP Service configuration",
     position = 2)
public class OftpServiceResource extends AbstractResource {

    public OftpServiceResource(String domainName, ManagementService managementService) {
        super(domainName, managementService);
    }

    @POST
    @Path("/test")
    @Consumes("application/json")
    @ApiOperation(
        value = "Test OFTP repository",
        notes = "Test OFTP Message repository configuration."
    )
    @ApiResponses({
        @ApiResponse(
            code = 400,
            message = "Bad configuration"
        ),
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    })
    public Response testAs2Repository(

        @ApiParam(
            value = "OFTP Repository configuration",
            required = true
        )
        OftpMessageRepositoryConfiguration configuration

    ) {

        assertAuthenticated();

        try {

            managementService.testOftpMessageRepository(domainName, configuration);

            return Response.ok().build();

        } catch (Throwable e) {
            throw operationException(e);

        }
    }

    @POST
    @Path("/create-db")
    @Consumes("application/json")
    @ApiOperation(
        value = "Create OFTP repository",
        notes = "Create OFTP Message repository DB."
    )
    @ApiResponses({
        @ApiResponse(
            code = 400,
            message = "Bad configuration"
        ),
        @ApiResponse(
            code = 500,
            message = "Server error"
        )
    })
    public Response createAs2RepositoryDb(

        @ApiParam(
            value = "OFTP Repository configuration",
            required = true
        )
        OftpMessageRepositoryConfiguration configuration

    ) {

        assertAuthenticated();

        try {

            managementService.createOftpMessageRepositoryDb(domainName, configuration);

            return Response.ok().build();

        } catch (Throwable e) {
            throw operationException(e);

        }
    }
}
