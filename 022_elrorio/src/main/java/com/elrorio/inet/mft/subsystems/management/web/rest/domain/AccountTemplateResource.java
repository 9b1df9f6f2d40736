package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateInfo;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.AccountNotFoundException;
import com.elrorio.inet.vfs.AccountTemplate;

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
@Api(tags = {"domain", "accounts"}, description = "Domain account templates operations")
public class AccountTemplateResource extends AbstractDomainResource {

    private static final String resourceMethodName;

    static {
        // XOR-decodes the embedded constant
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 38;
                    break;
                case 4:
                    key = 67;
                    break;
                case 5:
                    key = 68;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (43 ^ key));
            i++;
        } while (i < chars.length);
        resourceMethodName = new String(chars).intern();
    }

    public AccountTemplateResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @GET
    @ApiOperation(value = "Get account template infos", notes = "Obtains domain account templates information.",
            response = AccountTemplateInfo.class,
            responseContainer = "List")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public AccountTemplateInfo[] list() {
        assertAuthenticated();

        try {
            return currentAdministrator().getAccountTemplateInfos(domainName, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Versioned
    @Path("/{template-name}")
    @ApiOperation(value = "Get account template", notes = "Obtains domain account template.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Account template", response = AccountTemplate.class),
            @ApiResponse(code = 404, message = "Account template not exists"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public AccountTemplate get(@PathParam("template-name") @ApiParam(value = "Account template name", required = true) String templateName) {
        assertAuthenticated();

        try {
            return findNamed(templateName);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Consumes("application/json")
    @ApiOperation(value = "Create account template", notes = "Creates the account template.")
    @ApiResponses({
            @ApiResponse(code = 201, message = "Created account template", response = AccountTemplate.class),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response create(@ApiParam(value = "Account template", required = true) AccountTemplate accountTemplate, @Context UriInfo uriInfo)
            throws RestOperationException {

        assertAuthenticated();

        try {
            currentAdministrator().addAccountTemplate(accountTemplate, domainName, localAddress, remoteAddress, operationConfiguration);
            return Response.created(locationOf(accountTemplate, uriInfo))
                    .entity(new AccountTemplateInfo(accountTemplate))
                    .build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/{template-name}")
    @Consumes("application/json")
    @ApiOperation(value = "Update account template", notes = "Updates the account template.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Updated account template", response = AccountTemplateInfo.class),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public AccountTemplateInfo update(@PathParam("template-name") @ApiParam(value = "Account template name", required = true) String templateName,
                                      @Versioned @ApiParam(value = "Account template", required = true) AccountTemplate accountTemplate) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(new AccountTemplate[]{accountTemplate});
        assertIsTrue(accountTemplate.getName().equals(templateName));

        try {
            currentAdministrator().updateAccountTemplate(accountTemplate, domainName, localAddress, remoteAddress, operationConfiguration);
            return new AccountTemplateInfo(accountTemplate);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @DELETE
    @Path("/{template-name}")
    @ApiOperation(value = "Delete account template", notes = "Deletes the account template.")
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(@PathParam("template-name") @ApiParam(value = "Account template name", required = true) String templateName) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(new String[]{templateName});

        try {
            currentAdministrator().deleteAccountTemplate(templateName, domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    private AccountTemplate findNamed(String templateName) throws Exception {
        try {
            return currentAdministrator().getAccountTemplate(templateName, domainName, operationConfiguration);
        } catch (AccountNotFoundException anfe) {
            throw new NotFoundException();
        }
    }

    private URI locationOf(AccountTemplate accountTemplate, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder()
                .path(getClass(), resourceMethodName)
                .build(accountTemplate.getName());
    }
}
