package com.elrorio.inet.mft.subsystems.web.ui.api.webtheme;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.ThemeUris;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.AddWebThemeInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.DeleteWebThemeInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.EditWebThemeInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.GetWebThemeInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.ListWebThemeNamesInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.ListWebThemesInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.WebThemeData;
import com.elrorio.inet.mft.subsystems.web.operation.webtheme.WebThemeInfo;
import com.elrorio.inet.mft.subsystems.web.ui.api.AbstractResource;
import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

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

@Produces("application/json")
@Api(
        tags = {"domain", "administration"},
        description = "Domain URL branding operations"
)
public class UrlBrandingResource extends AbstractResource {

    public UrlBrandingResource(@Context OperationContext context, @Context HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @ApiOperation(
            value = "Get web themes",
            notes = "Obtains domain web themes.",
            nickname = "list-web-themes"
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain web themes", response = Page.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Object list(
            @MatrixParam("names") @DefaultValue("false") boolean names,
            @BeanParam PageRequestData pageRequest
    ) throws Exception {
        assertAuthenticated();
        if (!names) {
            return execute(pageRequest, new ListWebThemesInteractor());
        } else {
            return execute(null, new ListWebThemeNamesInteractor());
        }
    }

    @GET
    @Path("/{theme-name}")
    @ApiOperation(
            value = "Get web themes",
            notes = "Obtains domain web themes.",
            nickname = "get-web-theme"
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain web theme", response = WebThemeData.class),
            @ApiResponse(code = 404, message = "Web theme not exists"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @VersionParam
    public WebThemeData get(
            @ApiParam(value = "Web theme name", required = true)
            @PathParam("theme-name") String themeName
    ) throws Exception {
        assertAuthenticated();
        return execute(themeName, new GetWebThemeInteractor());
    }

    @POST
    @Consumes("application/json")
    @ApiOperation(
            value = "Create web theme",
            notes = "Creates domain web theme.",
            nickname = "add-web-theme"
    )
    @ApiResponses({
            @ApiResponse(code = 201, message = "Created web theme", response = WebThemeInfo.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response create(
            @ApiParam(value = "Web theme data", required = true)
            WebThemeData webThemeData,
            @Context UriInfo uriInfo
    ) throws Exception {
        assertAuthenticated();
        WebThemeInfo webThemeInfo = execute(webThemeData, new AddWebThemeInteractor());
        return Response.created(locationOf(webThemeInfo, uriInfo)).entity(webThemeInfo).build();
    }

    @PUT
    @Path("/{theme-name}")
    @Consumes("application/json")
    @ApiOperation(
            value = "Update web theme",
            notes = "Updates domain web theme.",
            nickname = "update-web-theme"
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "Updated web theme", response = WebThemeInfo.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public WebThemeInfo update(
            @ApiParam(value = "Web theme name", required = true)
            @PathParam("theme-name") String themeName,
            @ApiParam(value = "Web theme data", required = true)
            @VersionParam WebThemeData webThemeData
    ) throws Exception {
        assertAuthenticated();
        webThemeData.name = themeName;
        return execute(webThemeData, new EditWebThemeInteractor());
    }

    @DELETE
    @Path("/{theme-name}")
    @ApiOperation(
            value = "Delete web theme",
            notes = "Deletes domain web theme.",
            nickname = "delete-web-theme"
    )
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(
            @ApiParam(value = "Web theme name", required = true)
            @PathParam("theme-name") String themeName
    ) throws Exception {
        assertAuthenticated();
        execute(themeName, new DeleteWebThemeInteractor());
    }

    @POST
    @Path("/{theme-name}/uri")
    @Produces("text/plain")
    @ApiOperation(
            value = "Web theme URI",
            notes = "Generates domain URL branding URI."
    )
    @ApiResponses({
            @ApiResponse(code = 200, message = "URL branding URI", response = String.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response themeUriFor(
            @ApiParam(value = "Web theme name", required = true)
            @PathParam("theme-name") String themeName
    ) throws Exception {
        assertAuthenticated();
        assertRequestValid(themeName);
        URI themeUri = ThemeUris.uriFor(domainName, themeName);
        return Response.ok().entity(themeUri.toASCIIString()).build();
    }

    private URI locationOf(WebThemeInfo webTheme, UriInfo uriInfo) {
        return uriInfo
                .getRequestUriBuilder()
                .path(getClass(), themeMethod)
                .build(webTheme.name);
    }

    private static final String themeMethod = decode("");

    // Restores a string kept in encoded form in the class file.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 9;
                    break;
                case 4:
                    key = 107;
                    break;
                case 5:
                    key = 3;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (42 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
