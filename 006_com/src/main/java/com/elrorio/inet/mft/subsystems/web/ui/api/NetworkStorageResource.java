package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.account.ListReverseProxyInteractor;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

@Produces("application/json")
@Tags(@Tag(name = "Domain Administration"))
public class NetworkStorageResource extends AbstractResource {

    public NetworkStorageResource(@Context OperationContext context, @Context HttpServletRequest httpRequest) {
        super(context, httpRequest);
    }

    @GET
    @Operation(
        summary     = "Get network storage",
        description = "Obtains domain network storage names.",
        operationId = "network-storage-names",
        responses   = {
            @ApiResponse(responseCode = "200", description = "Domain network storage", content = @Content(array = @ArraySchema(
                schema = @Schema(type = "string"), uniqueItems = true
            ))),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public Set<String> names() throws Exception {
        assertAuthenticated();
        return execute(null, new ListReverseProxyInteractor());
    }
}
