package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.account.ListDlpRulesInteractor;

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
@Api(tags = {"domain", "administration"}, description = "Domain DLP rule operations")
public class DataLossPreventionResource extends AbstractResource {

    public DataLossPreventionResource(@Context OperationContext context, @Context HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @ApiOperation(
            value = "Get DLP rules",
            notes = "Obtains domain data loss prevention rules.",
            nickname = "dlp-rule-names"
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain DLP rules"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Set<String> names() throws Exception {
        assertAuthenticated();
        return execute(null, new ListDlpRulesInteractor());
    }
}
