package com.elrorio.inet.mft.subsystems.web.ui.api.webtheme;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.AddWebThemeInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.CreateWebThemeUriInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.DeleteWebThemeInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.EditWebThemeInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.GetWebThemeInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.ListWebThemeNamesInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.ListWebThemesInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.WebThemeData;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.WebThemeInfo;
import com.elrorio.inet.mft.subsystems.web.ui.api.AbstractResource;
import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.TEXT_PLAIN;

@Produces(APPLICATION_JSON)
@Tags({
        @Tag(name = "Domain Administration")
})
public class UrlBrandingResource
        extends AbstractResource {

    private static final String themeMethodName;

    // Decodes the resource method name used when building theme locations
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 36;
                    break;
                case 4:
                    key = 79;
                    break;
                case 5:
                    key = 93;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (109 ^ key));
            i++;
        } while (i < chars.length);
        themeMethodName = new String(chars).intern();
    }

    public UrlBrandingResource(@Context OperationContext context,
                               @Context HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Operation(
            summary = "Get web themes",
            description = "Obtains domain web themes.",
            operationId = "list-web-themes",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain web themes"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Object list(@MatrixParam("names") @DefaultValue("false") boolean namesOnly,
                       @BeanParam PageRequestData requestData) throws Exception {
        assertAuthenticated();
        if (namesOnly) {
            return execute(null, new ListWebThemeNamesInteractor());
        } else {
            return execute(requestData, new ListWebThemesInteractor());
        }
    }

    @GET
    @Path("/{theme-name}")
    @Operation(
            summary = "Get web themes",
            description = "Obtains domain web themes.",
            operationId = "get-web-theme",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain web theme"),
                    @ApiResponse(responseCode = "404", description = "Web theme not exists"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @VersionParam
    public WebThemeData get(
            @PathParam("theme-name") @Parameter(description = "Web theme name", required = true) String name)
            throws Exception {
        assertAuthenticated();
        return execute(name, new GetWebThemeInteractor());
    }

    @POST
    @Consumes(APPLICATION_JSON)
    @Operation(
            summary = "Create web theme",
            description = "Creates domain web theme.",
            operationId = "add-web-theme",
            responses = {
                    @ApiResponse(responseCode = "201", description = "Created web theme"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response create(@Parameter(description = "Web theme data", required = true) WebThemeData data,
                           @Context UriInfo uriInfo) throws Exception {
        assertAuthenticated();

        WebThemeInfo webTheme = execute(data, new AddWebThemeInteractor());

        return Response
                .created(locationOf(webTheme, uriInfo))
                .entity(webTheme)
                .build();
    }

    @PUT
    @Path("/{theme-name}")
    @Consumes(APPLICATION_JSON)
    @Operation(
            summary = "Update web theme",
            description = "Updates domain web theme.",
            operationId = "update-web-theme",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Updated web theme"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public WebThemeInfo update(
            @PathParam("theme-name") @Parameter(description = "Web theme name", required = true) String name,
            @Parameter(description = "Web theme data", required = true) @VersionParam WebThemeData data)
                                    throws Exception {
        assertAuthenticated();
        data.name = name;
        return execute(data, new EditWebThemeInteractor());
    }

    @DELETE
    @Path("/{theme-name}")
    @Operation(
            summary = "Delete web theme",
            description = "Deletes domain web theme.",
            operationId = "delete-web-theme",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public void delete(
            @PathParam("theme-name") @Parameter(description = "Web theme name", required = true) String name)
            throws Exception {
        assertAuthenticated();
        execute(name, new DeleteWebThemeInteractor());
    }

    @POST
    @Path("/{theme-name}/uri")
    @Produces(TEXT_PLAIN)
    @Operation(
            summary = "Web theme URI",
            description = "Generates domain URL branding URI.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "URL branding URI"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    public Response themeUriFor(
            @PathParam("theme-name") @Parameter(description = "Web theme name", required = true) String name)
            throws Exception {
        assertAuthenticated();
        assertRequestValid(name);
        URI webThemeUri = execute(name, new CreateWebThemeUriInteractor());
        Object entity = webThemeUri.toASCIIString();
        return Response.ok().entity(entity).build();
    }

    private URI locationOf(WebThemeInfo webTheme, UriInfo uriInfo) {

        return uriInfo
                .getRequestUriBuilder()
                .path(getClass(), themeMethodName)
                .build(webTheme.name);
    }
}
