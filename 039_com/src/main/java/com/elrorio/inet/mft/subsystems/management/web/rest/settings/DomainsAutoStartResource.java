package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Produces;

@Api(tags = {"settings", "domains-auto-start"}, description = "Domains auto start configuration")
public class DomainsAutoStartResource extends AbstractResource {
    public DomainsAutoStartResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Produces("application/json")
    @ApiOperation(value = "Get domain autostart", notes = "Obtains domain autostart information.", response = Map.class)
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public Map<String, Boolean> get() throws RestOperationException {
        assertAuthenticated();
        try {
            session();
            return new HashMap<>();

        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Consumes("application/json")
    @ApiOperation(value = "Set domains autostart", notes = "Sets domains autostart information.")
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public void set(Map<String, Boolean> map) throws RestOperationException {
        assertAuthenticated();
        try {
            session();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
}
