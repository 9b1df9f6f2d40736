package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Produces;

@Produces("application/json")
@Api(tags = { "domain", "restrictions" }, description = "Domain restrictions configuration")
public class RestrictionsResource extends AbstractDomainResource {

    public RestrictionsResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request, domainName);
    }

    @GET
    @Versioned
    @ApiOperation(value = "Get restrictions", response = ConnectionServiceConfiguration.class, notes = "Obtains domain restrictions.")
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public ConnectionServiceConfiguration get() {
        assertAuthenticated();
        try {
            return currentAdministrator().getConnectionServiceConfiguration(domainName, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Versioned
    @Consumes("application/json")
    @ApiOperation(value = "Set restrictions", notes = "Sets domain restrictions.")
    @ApiResponses({
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public ConnectionServiceConfiguration set(@ApiParam(value = "Descriptor", required = true)
                                              @Versioned ConnectionServiceConfiguration restrictions)
    {
        assertAuthenticated();
        try {
            return currentAdministrator().setConnectionServiceConfiguration(restrictions, domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
}
