package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.ObjectNotFoundException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Produces("application/json")
@Api(tags = {"domain", "dlp-rules"},
        description = "Domain DLP rules configuration")
public class DataLossPreventionResource extends AbstractDomainResource {

    private static final String getMethodName;

    static {
        // Decodes the resource method name used to build locations of created rules
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (53 ^ mask));
            index++;
        } while (index < chars.length);
        getMethodName = new String(chars).intern();
    }

    public DataLossPreventionResource(ServletContext context, HttpServletRequest request, String domain) {
        super(context, request, domain);
    }

    @GET
    @ApiOperation(
            value = "Get DLP rules",
            notes = "Obtains domain DLP rules.",
            response = DlpRule.class,
            responseContainer = "List")
    @ApiResponses({
            @ApiResponse(
                    code = 500,
                    message = "Internal server error")
    })
    public DlpRule[] list() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().listRules(domainName, operationConfiguration);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @GET
    @Versioned
    @Path("/{rule-name}")
    @ApiOperation(
            value = "Get DLP rule",
            notes = "Obtains the domain Data Loss Prevention rule.")
    @ApiResponses({
            @ApiResponse(
                    code = 200,
                    message = "Domain DLP rule",
                    response = DlpRule.class),
            @ApiResponse(
                    code = 404,
                    message = "DLP rule not exists"),
            @ApiResponse(
                    code = 500,
                    message = "Internal server error")
    })
    public DlpRule get(@PathParam("rule-name") @ApiParam(
            value = "DLP rule name",
            required = true)
                               String name) {
        assertAuthenticated();
        try {
            return ruleFor(name);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @POST
    @Consumes("application/json")
    @ApiOperation(
            value = "Create DLP rule",
            notes = "Creates domain DLP rule.")
    @ApiResponses({
            @ApiResponse(
                    code = 201,
                    message = "Created DLP rule",
                    response = DlpRule.class),
            @ApiResponse(
                    code = 500,
                    message = "Internal server error")
    })
    public Response create(@ApiParam(
            value = "DLP rule",
            required = true)
                           DlpRule rule, @Context UriInfo uri) throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().createRule(rule, domainName, localAddress,
                    remoteAddress, operationConfiguration);
            return Response.created(locationOf(rule, uri)).entity(rule).build();
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @PUT
    @Versioned
    @Path("/{rule-name}")
    @Consumes("application/json")
    @ApiOperation(
            value = "Update DLP rule",
            notes = "Updates domain DLP rule.")
    @ApiResponses({
            @ApiResponse(
                    code = 200,
                    message = "Updated DLP rule",
                    response = DlpRule.class),
            @ApiResponse(
                    code = 400,
                    message = "Bad parameters"),
            @ApiResponse(
                    code = 500,
                    message = "Internal server error")
    })
    public DlpRule update(@PathParam("rule-name") @ApiParam(
            value = "DLP rule name",
            required = true) String id, @ApiParam(
            value = "DLP rule",
            required = true) @Versioned
                                  DlpRule model) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(model);
        assertIsTrue(model.getName().equals(id));
        try {
            currentAdministrator().updateRule(model, domainName, localAddress, 
                    remoteAddress, operationConfiguration);
            return model;
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    @DELETE
    @Path("/{rule-name}")
    @ApiOperation(
            value = "Delete DLP rule",
            notes = "Deletes domain DLP rule.")
    @ApiResponses({
            @ApiResponse(
                    code = 204,
                    message = "Deleted successfully"),
            @ApiResponse(
                    code = 400,
                    message = "Bad parameters"),
            @ApiResponse(
                    code = 500,
                    message = "Internal server error")
    })
    public void delete(@PathParam("rule-name") @ApiParam(
            value = "DLP rule name",
            required = true)
                               String name) {
        assertAuthenticated();
        assertRequestValid(name);
        try {
            currentAdministrator().deleteRule(name, domainName, localAddress,
                    remoteAddress, operationConfiguration);
        } catch (Throwable ex) {
            throw wrap(ex);
        }
    }

    private DlpRule ruleFor(String name) throws Exception {
        try {
            return currentAdministrator().findRule(name, domainName, operationConfiguration);
        } catch (ObjectNotFoundException ex) {
            throw new NotFoundException();
        }
    }

    private URI locationOf(DlpRule rule, UriInfo uri) {
        return uri.getRequestUriBuilder().path(getClass(),
                getMethodName).build(rule.getName());
    }

}
