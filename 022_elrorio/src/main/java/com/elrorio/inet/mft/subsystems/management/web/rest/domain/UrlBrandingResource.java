package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import static com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory.pageRequestOf;
import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.TEXT_PLAIN;
import static javax.ws.rs.core.Response.created;
import static javax.ws.rs.core.Response.ok;

import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.ResourceUris;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory.FieldNameConverter;
import com.elrorio.inet.mftserver.adapter.ThemeField;
import com.elrorio.inet.mft.subsystems.ItemNotFoundException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Produces(APPLICATION_JSON)
@Api(tags = {"domain", "web-themes"}, description = "Domain URL branding operations")
public class UrlBrandingResource extends AbstractDomainResource {

    // name of the resource method used to build the location of a created theme
    private static final String locationMethodName = decode("", 125);

    public UrlBrandingResource(ServletContext servletContext, HttpServletRequest httpServletRequest, String domainName) {
        super(servletContext, httpServletRequest, domainName);
    }

    // decodes an obfuscated string constant
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 105;
                    break;
                case 4:
                    key = 97;
                    break;
                case 5:
                    key = 16;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @GET
    @ApiOperation(value = "Get web themes", notes = "Obtains domain web themes.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain web themes", response = Page.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Page<WebTheme> list(@BeanParam PageRequestData requestData) {
        assertAuthenticated();
        try {
            PageRequest page = pageRequestOf(requestData, new PageFieldConverter());
            return currentAdministrator().getWebThemes(page, domainName, operationConfiguration);
        } catch (Throwable exception) {
            throw wrap(exception);
        }
    }

    @GET
    @Path("/{theme-name}")
    @Versioned
    @ApiOperation(value = "Get web themes", notes = "Obtains domain web themes.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain web theme", response = WebTheme.class),
            @ApiResponse(code = 404, message = "Web theme not exists"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public WebTheme get(
            @PathParam("theme-name") @ApiParam(value = "Theme name", required = true) String themeName
    ) {
        assertAuthenticated();

        assertRequestValid(themeName);
        try {
            return findNamed(themeName);
        } catch (Throwable exception) {
            throw wrap(exception);
        }
    }

    @POST
    @Consumes(APPLICATION_JSON)
    @ApiOperation(value = "Create web theme", notes = "Creates domain web theme.")
    @ApiResponses({
            @ApiResponse(code = 201, message = "Created web theme", response = WebTheme.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response create(
            @ApiParam(value = "Web theme", required = true) WebTheme webTheme,
            @Context UriInfo uriInfo) {
        assertAuthenticated();

        assertRequestValid(webTheme);
        try {
            currentAdministrator().addWebTheme(webTheme, domainName, localAddress, remoteAddress, operationConfiguration);
            return created(locationOf(webTheme, uriInfo)).entity(webTheme).build();
        } catch (Throwable exception) {
            throw wrap(exception);
        }
    }

    @PUT
    @Path("/{theme-name}")
    @Versioned
    @Consumes(APPLICATION_JSON)
    @ApiOperation(value = "Update web theme", notes = "Updates domain web theme.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Updated web theme", response = WebTheme.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public WebTheme update(
            @PathParam("theme-name") @ApiParam(value = "Theme name", required = true) String themeName,
            @Versioned
            @ApiParam(value = "Web theme", required = true) WebTheme webTheme) {
        assertAuthenticated();

        assertRequestValid(webTheme);
        assertIsTrue(webTheme.getName().equals(themeName));
        try {
            return currentAdministrator().updateWebTheme(webTheme, domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable exception) {
            throw wrap(exception);
        }
    }

    @DELETE
    @Path("/{theme-name}")
    @Consumes(APPLICATION_JSON)
    @ApiOperation(value = "Delete web theme", notes = "Deletes domain web theme.")
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(
            @PathParam("theme-name") @ApiParam(value = "Theme name", required = true) String themeName
    ) {
        assertAuthenticated();

        assertRequestValid(themeName);
        try {
            currentAdministrator().removeWebTheme(themeName, domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable exception) {
            throw wrap(exception);
        }
    }

    @POST
    @Path("/{theme-name}/uri")
    @Produces(TEXT_PLAIN)
    @ApiOperation(value = "Web theme URI", notes = "Generates domain web theme URI.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Web theme URI", response = String.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response zoneUriFor(
            @PathParam("theme-name") @ApiParam(value = "Theme name", required = true) String themeName
    ) {
        assertAuthenticated();

        assertRequestValid(themeName);
        try {
            URI uri = ResourceUris.webThemeUri(domainName, themeName);
            return ok().entity(uri.toASCIIString()).build();
        } catch (Exception exception) {
            throw wrap(exception);
        }
    }

    private WebTheme findNamed(String zoneName) throws Exception {
        try {
            return currentAdministrator().getWebTheme(zoneName, domainName, operationConfiguration);
        } catch (ItemNotFoundException e) {
            throw new NotFoundException();
        }
    }

    private URI locationOf(WebTheme webTheme, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder()
                .path(getClass(), locationMethodName)
                .build(webTheme.getName());
    }

    private class PageFieldConverter implements FieldNameConverter {
        @Override
        public String convert(String field) {
            try {
                return ThemeField.valueOf(field).databaseField;
            } catch (IllegalArgumentException unknown) {
                return null;
            }
        }
    }
}
