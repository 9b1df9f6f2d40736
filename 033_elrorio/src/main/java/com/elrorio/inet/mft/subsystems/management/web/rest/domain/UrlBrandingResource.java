/*
 * Manages a domain's web themes over REST: listing, storing and deleting them, and producing a URI
 * for one theme. Each call checks authentication first. list reads the domain's
 * WebThemeServiceDescriptor, store and delete go to the ManagementService held by the base class,
 * and the URI comes from MouseClickAdapter.uriFor.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.webtheme.MouseClickAdapter;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.net.URI;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("/web-themes")
@Api(value = "/web-themes", description = "Domain URL branding operations", position = 2)
public class UrlBrandingResource extends AbstractResource {

    public UrlBrandingResource(String domainName, ManagementService management) {
        super(domainName, management);
    }

    @GET
    @Produces("application/json")
    @ApiOperation(value = "Get web themes", notes = "Obtains domain web themes.", response = WebTheme.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public WebTheme[] list() {
        assertAuthenticated();
        try {
            WebThemeServiceDescriptor serviceDescriptor = serviceDescriptorOf(WebThemeServiceDescriptor.class);
            // A domain with no theme descriptor gives an empty array instead of null.
            return serviceDescriptor != null ? serviceDescriptor.getThemes() : new WebTheme[0];
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Consumes("application/json")
    @ApiOperation(value = "Store web theme", notes = "Stores domain web theme.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void update(@ApiParam(value = "Web theme", required = true) WebTheme theme) {
        assertAuthenticated();
        try {
            this.managementService.storeWebTheme(domainName, theme);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @DELETE
    @Path("/{theme-name}")
    @Consumes("application/json")
    @ApiOperation(value = "Delete web theme", notes = "Deletes domain web theme.")
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public void delete(@PathParam("theme-name") @ApiParam(value = "Theme name", required = true) String themeName) {
        assertAuthenticated();
        // The theme name from the path is validated before deletion; for update, the name travels
        // inside the JSON body instead.
        assertRequestValid(new String[]{themeName});
        try {
            this.managementService.deleteWebTheme(domainName, themeName);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Nothing is stored here; the URI is computed from the domain and theme names alone and
     * returned as a string entity.
     */
    @POST
    @Path("/{theme-name}/uri")
    @ApiOperation(value = "Web theme URI", notes = "Generates domain web theme URI.", response = String.class)
    @ApiResponses(@ApiResponse(code = 500, message = "Server error"))
    public Response zoneUriFor(@PathParam("theme-name") @ApiParam(value = "Theme name", required = true) String themeName) {
        assertAuthenticated();
        assertRequestValid(new String[]{themeName});
        try {
            URI uri = MouseClickAdapter.uriFor(domainName, themeName);
            // toASCIIString percent-encodes any non-ASCII characters, so a theme name with
            // accented letters comes back encoded rather than raw.
            return Response.ok().entity(uri.toASCIIString()).build();
        } catch (Exception e) {
            throw operationException(e);
        }
    }
}
