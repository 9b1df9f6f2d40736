package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateInfo;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.inet.mftserver.operation.ObjectNotFoundException;
import com.elrorio.inet.vfs.AccountTemplate;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.net.URI;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Account template resource.
 */
@Tags({
        @Tag(name = "Domain"),
        @Tag(name = "Domain | Users")
})
@Produces(MediaType.APPLICATION_JSON)
public class AccountTemplateResource extends AbstractDomainResource {

    public AccountTemplateResource(ServletContext servletContext, HttpServletRequest httpServletRequest, String domainName) {
        super(servletContext, httpServletRequest, domainName);
    }

    /**
     * Lists account template summaries.
     *
     * @param pageRequestData page request data
     * @return account template summaries response
     */
    @GET
    @Operation(summary = "List account template summaries", description = "Obtains domain account templates information.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Account templates information",
                            content = @Content(array = @ArraySchema(schema = @Schema(implementation = AccountTemplateInfo.class)))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Page<AccountTemplateInfo> list(@BeanParam PageRequestData pageRequestData) {
        assertAuthenticated();

        try {
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(pageRequestData);
            FileSystemSession session = session();
            String domainName = this.domainName;

            return session.getAccountTemplates(domainName, pageRequest);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Obtains account template.
     *
     * @param name account template name
     * @return account template
     */
    @GET
    @Versioned
    @Path("/{template-name}")
    @Operation(summary = "Get account template", description = "Obtains domain account template.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Account template",
                            content = @Content(schema = @Schema(implementation = AccountTemplate.class))),
                    @ApiResponse(responseCode = "404", description = "Account template not exists"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public AccountTemplate get(@PathParam("template-name") @Parameter(description = "Account template name", required = true) String name) {
        assertAuthenticated();

        try {
            AccountTemplate template = findNamed(name);

            return template;
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Creates account template.
     *
     * @param template account template
     * @param uriInfo  uri info
     * @return response
     * @throws RestOperationException rest operation exception
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(summary = "Create account template", description = "Creates the account template.",
            responses = {
                    @ApiResponse(responseCode = "201", description = "Created account template info",
                            content = @Content(schema = @Schema(implementation = AccountTemplateInfo.class))),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response create(@Parameter(description = "Account template", required = true) AccountTemplate template,
                           @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();

        try {
            FileSystemSession session = session();
            String domainName = this.domainName;

            AccountTemplate createdTemplate = session.addAccountTemplate(domainName, template);
            URI location = locationOf(createdTemplate, uriInfo);

            return Response.created(location).entity(new AccountTemplateInfo(createdTemplate)).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Updates account template.
     *
     * @param name             account template name
     * @param versionedBean    versioned account template
     * @return updated account template response bean
     * @throws RestOperationException rest operation exception
     */
    @PUT
    @Path("/{template-name}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(summary = "Update account template", description = "Updates the account template.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Updated account template info",
                            content = @Content(schema = @Schema(implementation = AccountTemplate.class))),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public AccountTemplateInfo update(@PathParam("template-name") @Parameter(description = "Account template name", required = true) String name,
                                      @Parameter(description = "Account template", required = true) @Versioned AccountTemplate versionedBean) throws RestOperationException {

        assertAuthenticated();
        assertRequestValid(versionedBean);

        AccountTemplate template = versionedBean;

        assertIsTrue(template.getName().equals(name));

        try {
            FileSystemSession session = session();
            String domainName = this.domainName;

            session.updateAccountTemplate(domainName, template);

            return new AccountTemplateInfo(template);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Deletes account template.
     *
     * @param name account template name
     * @throws RestOperationException rest operation exception
     */
    @DELETE
    @Path("/{template-name}")
    @Operation(summary = "Delete account template", description = "Deletes the account template.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public void delete(@PathParam("template-name") @Parameter(description = "Account template name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(name);

        try {
            FileSystemSession session = session();
            String domainName = this.domainName;

            session.deleteAccountTemplate(domainName, name);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private AccountTemplate findNamed(String name) throws Exception {
        try {
            FileSystemSession session = session();
            String domainName = this.domainName;
            AccountTemplate accountTemplate = session.getAccountTemplate(domainName, name);

            return accountTemplate;
        } catch (ObjectNotFoundException e) {
            throw new NotFoundException();
        }
    }

    private URI locationOf(AccountTemplate template, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder().path(
                getClass(), pathTemplate).build(template.getName());
    }

    private static final String pathTemplate;

    // The string is XOR-encoded with a rotating mask.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (97 ^ mask));
            index++;
        } while (index < chars.length);
        pathTemplate = new String(chars).intern();
    }
}
