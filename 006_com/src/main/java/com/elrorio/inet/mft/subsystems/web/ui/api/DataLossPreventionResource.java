package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.account.ListDlpRulesInteractor;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Produces(MediaType.APPLICATION_JSON)
@Tags(@Tag(name = "Domain Administration"))
public class DataLossPreventionResource extends AbstractResource {

    public DataLossPreventionResource(@Context OperationContext operationContext, @Context HttpServletRequest httpServletRequest) {
        super(operationContext, httpServletRequest);
    }

    @GET
    @Operation(
        summary = "Get DLP rules",
        description = "Obtains domain data loss prevention rules.",
        operationId = "dlp-rule-names",
        responses = {
            @ApiResponse(responseCode = "200", description = "Domain DLP rules"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public Set<String> names() throws Exception {
        assertAuthenticated();
        return execute(null, new ListDlpRulesInteractor());
    }
}
