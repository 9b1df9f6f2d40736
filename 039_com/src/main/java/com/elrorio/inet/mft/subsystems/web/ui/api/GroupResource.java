package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.group.ListGroupsInteractor;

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
@Api(tags = {"domain", "administration"}, description = "Domain groups operations")
public class GroupResource extends AbstractResource {

    public GroupResource(@Context OperationContext context, @Context HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @ApiOperation(
            value = "Get groups",
            notes = "Obtains domain groupnames.",
            nickname = "group-names"
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain groups", response = String.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Set<String> names() throws Exception {
        assertAuthenticated();
        return execute(null, new ListGroupsInteractor());
    }
}
