package com.elrorio.inet.mft.subsystems.management.web.rest.server;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.statistics.ServerParameters;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Tags(value = {@Tag(name = "Server"), @Tag(name = "Server")})
@Produces(APPLICATION_JSON)
public class ServerResource extends AbstractResource {

    public ServerResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/parameters")
    @Produces(APPLICATION_JSON)
    @Operation(summary = "Get server parameters", description = "Obtains server parameters.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public ServerParameters getServerParameters() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().serverParameters();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/addresses")
    @Produces(APPLICATION_JSON)
    @Operation(summary = "Get server addresses", description = "Obtains server addresses.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public String[] getServerAddresses() throws RestOperationException {
        return getServerParameters().getInetAddresses();
    }

    @Path("/statistics")
    public StatisticsResource serverStatistics() throws RestOperationException {
        assertAuthenticated();
        return new StatisticsResource(context, request);
    }

    @Path("/application-update")
    public AutomaticUpdatesResource automaticUpdates() throws RestOperationException {
        assertAuthenticated();
        return new AutomaticUpdatesResource(context, request);
    }

    @POST
    @Path("/application-restart")
    @Operation(hidden = true, summary = "Restart application", description = "Run application restart operation.",
            responses = {
                    @ApiResponse(responseCode = "202", description = "Operation accepted"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response restart(@Context UriInfo info) throws RestOperationException {
        assertAuthenticated();
        try {
            session().restart();
            return Response.accepted().location(info.getBaseUriBuilder().build()).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

}
