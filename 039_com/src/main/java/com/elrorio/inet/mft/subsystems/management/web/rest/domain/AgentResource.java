package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

@Tags(
    {@Tag(name = "domain"), @Tag(name = "agents")}
)
public class AgentResource extends AbstractDomainResource {

    public AgentResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @POST
    @Path("/{agent-name}/update")
    @Consumes("application/json")
    @Operation(
        hidden = true,
        summary = "Update agent installer",
        description = "Updates the agent installer.",
        responses = {
            @ApiResponse(responseCode = "204", description = "Agent updated successfully"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public void update(
        @PathParam("agent-name") @Parameter(description = "Agent name", required = true) String name)
            throws RestOperationException {
        assertAuthenticated();
        try {
            session().A(domainName, name);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/{agent-name}/start")
    @Consumes("application/json")
    @Operation(
        hidden = true,
        summary = "Start agent installer",
        description = "Starts the agent installer.",
        responses = {
            @ApiResponse(responseCode = "200", description = "Agent started successfully"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
        }
    )
    public Response startInstaller(
        @PathParam("agent-name") @Parameter(description = "Agent name", required = true) String name)
            throws RestOperationException {
        assertAuthenticated();
        try {
            session().B(domainName, name);
            return Response.ok().build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }
}
