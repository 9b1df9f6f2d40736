package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.util.Base64Format;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.TaggedProperties;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Produces(MediaType.APPLICATION_JSON)
@Api(
        tags = {"settings", "web"},
        description = "Web service configuration"
)
public class WebServiceResource extends AbstractResource {

    public WebServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/config")
    @Versioned
    @ApiOperation(
            value = "Get web service configuration",
            notes = "Obtains web service configuration.",
            nickname = "get-web-service-config"
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public WebConfiguration configuration() throws RestOperationException {
        // Authentication precedes the try block, so its failure is not rewrapped.
        assertAuthenticated();
        try {
            FileSystemSession server = session();

            return server.getWebConfiguration();
        } catch (Throwable e) {
            // Any Throwable, including runtime errors from the remote call, is converted through
            // wrap.
            throw wrap(e);
        }
    }

    @PUT
    @Versioned
    @Path("/config")
    @ApiOperation(
            value = "Set web service configuration",
            notes = "Sets web service configuration.",
            nickname = "set-web-service-config"
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public WebConfiguration configure(
            @ApiParam(
                    value = "Web service configuration",
                    required = true
            ) @Versioned WebConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession server = session();

            server.updateWebConfiguration(configuration);

            // The response is the request body as received, not a copy re-read from the server.
            return configuration;
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/as2/config")
    @Versioned
    @ApiOperation(
            value = "Get AS2 service configuration",
            notes = "Obtains AS2 service configuration.",
            nickname = "get-as2-service-config"
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public AS2ServiceConfiguration as2configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession server = session();

            return server.getAs2Configuration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/as2/config")
    @Versioned
    @ApiOperation(
            value = "Set AS2 service configuration",
            notes = "Sets AS2 service configuration.",
            nickname = "set-as2-service-config"
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public AS2ServiceConfiguration configure(
            @ApiParam(
                    value = "AS2 service configuration",
                    required = true
            ) @Versioned AS2ServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        // Validation runs after authentication and outside the try, so an invalid body is reported
        // directly and no session is opened.
        assertRequestValid(configuration);
        try {
            FileSystemSession server = session();

            server.updateAs2Configuration(configuration);

            return configuration;
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/resources")
    @ApiOperation(
            value = "Get web service resources",
            notes = "Obtains web service resources."
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public WebResources resources() throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession server = session();
            TaggedProperties[] resources = server.listTaggedProperties();
            byte[] logo = server.exportSettings();
            // The bytes are sent as Base64 text in the logo field because JSON has no binary type.
            return new WebResources(resources, Base64Format.formatData(logo));
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/resources")
    @ApiOperation(
            value = "Set web service resources",
            notes = "Sets web service resources."
    )
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void resources(WebResources resources) throws RestOperationException {
        assertAuthenticated();
        // The body must pass validation and carry a non-null resources array; logo may be left
        // out.
        assertRequestValid(resources);
        assertIsTrue(resources.resources != null);
        try {
            FileSystemSession server = session();
            // logoData yields an empty array, never null, when logo is absent.
            server.importSettings(resources.resources, resources.logoData());
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // JSON body for the /resources endpoints: an array of tagged properties plus logo bytes as
    // Base64 text.
    @SourceMarker
    public static class WebResources {
        public final TaggedProperties[] resources;
        public final String logo;

        /**
         * Jackson builds instances through this constructor from the "resources" and "logo" keys;
         * a missing key leaves that field null.
         */
        @JsonCreator
        public WebResources(
                @JsonProperty("resources") TaggedProperties[] resources,
                @JsonProperty("logo") String logo
        ) {
            this.resources = resources;
            this.logo = logo;
        }

        /**
         * Decodes logo on every call; a null logo gives an empty array, so callers need no null
         * check.
         */
        public byte[] logoData() {
            return logo != null ? Base64Format.parseData(logo) : new byte[0];
        }
    }
}
