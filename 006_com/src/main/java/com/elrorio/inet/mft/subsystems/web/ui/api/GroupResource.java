package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mft.subsystems.web.operation.group.ListGroupsInteractor;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Produces(MediaType.APPLICATION_JSON)
@Tags(@Tag(name = "Domain Administration"))
public class GroupResource extends AbstractResource {

    public GroupResource(@Context OperationContext operationContext, @Context HttpServletRequest httpServletRequest) {
        super(operationContext, httpServletRequest);
    }

    @GET
    @Operation(
        summary = "Get groups",
        description = "Obtains domain groupnames.",
        operationId = "group-names",
        responses = {
            @ApiResponse(responseCode = "200", description = "Domain groups"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public List<String> names(@BeanParam PageRequestData pageRequestData) throws Exception {
        assertAuthenticated();
        return execute(PageRequestFactory.pageRequestOf(pageRequestData), new ListGroupsInteractor());
    }
}
