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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Tags({@Tag(name = "domain"), @Tag(name = "administration")})
@Produces(MediaType.APPLICATION_JSON)
public class UrlBrandingResource extends AbstractResource {
    private static final String getMethodName;
    public UrlBrandingResource(@Context OperationContext context, @Context HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Operation(operationId = "list-web-themes", summary = "Get web themes",
            description = "Obtains domain web themes.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain web themes"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Object list(@MatrixParam("names") @DefaultValue("false") boolean namesOnly, @BeanParam PageRequestData data) throws Exception {
        try {
            assertAuthenticated();
            return namesOnly ? execute(null, new ListWebThemeNamesInteractor())
                    : execute(data, new ListWebThemesInteractor());
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    @GET
    @Operation(operationId = "get-web-theme", summary = "Get web themes",
            description = "Obtains domain web themes.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain web theme"),
                    @ApiResponse(responseCode = "404", description = "Web theme not exists"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    @Path("/{theme-name}")
    @VersionParam
    public WebThemeData get(@Parameter(description = "Web theme name", required = true) @PathParam("theme-name") String themeName) throws Exception {
        assertAuthenticated();
        return execute(themeName, new GetWebThemeInteractor());
    }

    @POST
    @Operation(operationId = "add-web-theme", summary = "Create web theme",
            description = "Creates domain web theme.",
            responses = {
                    @ApiResponse(responseCode = "201", description = "Created web theme"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    @Consumes(MediaType.APPLICATION_JSON)
    public Response create(@Parameter(description = "Web theme data", required = true) WebThemeData data,
                   @Context UriInfo uri) throws Exception {
        assertAuthenticated();
        WebThemeInfo result = execute(data, new AddWebThemeInteractor());
        try {
            return Response.created(locationOf(result, uri)).entity(result).build();
        } catch(Exception e) {
            throw unwrap(e);
        }
    }

    @PUT
    @Operation(operationId = "update-web-theme", summary = "Update web theme",
            description = "Updates domain web theme.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Updated web theme"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("/{theme-name}")
    public WebThemeInfo update(
            @PathParam("theme-name") @Parameter(description = "Web theme name", required = true) String name,
            @VersionParam @Parameter(description = "Web theme data", required = true) WebThemeData data
    ) throws Exception {
        assertAuthenticated();
        data.name = name;
        return execute(data, new EditWebThemeInteractor());
    }

    @DELETE
    @Operation(operationId = "delete-web-theme", summary = "Delete web theme",
            description = "Deletes domain web theme.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    @Path("/{theme-name}")
    public void delete(
            @PathParam("theme-name") @Parameter(description = "Web theme name", required = true) String themeName) throws Exception {
        assertAuthenticated();
        execute(themeName, new DeleteWebThemeInteractor());
    }

    @POST
    @Operation(
            summary = "Web theme URI",
            description = "Generates domain URL branding URI.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "URL branding URI"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    @Produces(MediaType.TEXT_PLAIN)
    @Path("/{theme-name}/uri")
    public Response themeUriFor(@PathParam("theme-name") @Parameter(description = "Web theme name", required = true) String themeName) throws Exception {
        assertAuthenticated();
        assertRequestValid(themeName);
        URI uri = execute(themeName, new CreateWebThemeUriInteractor());
        return Response.ok().entity(uri.toASCIIString()).build();
    }

    private URI locationOf(WebThemeInfo data, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder()
                .path(getClass(), getMethodName)
                .build(data.name);
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    static {
        // XOR-decodes the encoded string constant
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (16 ^ mask));
        }
        getMethodName = new String(chars).intern();
    }
}
