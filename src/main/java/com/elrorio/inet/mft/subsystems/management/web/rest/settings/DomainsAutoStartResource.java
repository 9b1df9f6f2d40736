package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Produces;

@Tags({
    @Tag(name = "Server"),
    @Tag(name = "Server | Domain Auto Start")
})
@Deprecated
public class DomainsAutoStartResource extends AbstractResource {

    public DomainsAutoStartResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Produces("application/json")
    @Operation(deprecated = true,
        summary = "Get domain autostart", description = "Obtains domain autostart information.",
        responses = {
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public Map<String, Boolean> get() throws RestOperationException {
        assertAuthenticated();
        try {
            session();
            return new HashMap<>();
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @PUT
    @Consumes("application/json")
    @Operation(deprecated = true,
        summary = "Set domains autostart", description = "Sets domains autostart information.",
        responses = {
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public void set(Map<String, Boolean> domains) throws RestOperationException {
        assertAuthenticated();
        try {
            session();
            return;
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }
}
