package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.account.ListReverseProxyInteractor;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Produces(MediaType.APPLICATION_JSON)
@Api(
    tags = { "domain", "administration" },
    description = "Domain network storage operations")
public class NetworkStorageResource
    extends AbstractResource {

    public NetworkStorageResource(@Context OperationContext operationContext,
                                  @Context HttpServletRequest httpServletRequest) {
        super(operationContext, httpServletRequest);
    }


    @GET
    @ApiOperation(
        value = "Get network storage",
        notes = "Obtains domain network storage names.",
        nickname = "network-storage-names")
    @ApiResponses(value = {
        @ApiResponse(
            code = 200,
            message = "Domain network storage"),
        @ApiResponse(
            code = 500,
            message = "Internal server error")
    })
    public Set<String> names()
        throws Exception {
        assertAuthenticated();

        return execute(null, new ListReverseProxyInteractor());
    }

}
