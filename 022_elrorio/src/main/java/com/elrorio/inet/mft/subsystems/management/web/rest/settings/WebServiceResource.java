/*
 * Serves the web service and AS2 service settings plus the web service resources (tagged
 * properties and a logo) as JSON for an authenticated administrator. Each handler calls
 * assertAuthenticated first and then delegates to the current ServerAdministrator with the
 * inherited operationConfiguration; writes also pass the inherited localAddress and remoteAddress.
 * Any Throwable from the delegation is rethrown through wrap. The logo travels as Base64 text: the
 * GET encodes the administrator's raw config data with Base64Format.formatData, and the PUT
 * decodes it back through WebResources.logoData, so the two sides must use matching Base64Format
 * calls. The nested WebResources class is the JSON shape of both resource requests.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.HttpURLConnection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Api(
        tags = {"settings", "web"},
        description = "Web service configuration"
)
@Produces(MediaType.APPLICATION_JSON)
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
    @ApiResponses(
            @ApiResponse(
                    code = HttpURLConnection.HTTP_INTERNAL_ERROR,
                    message = "Internal server error"
            )
    )
    public WebConfiguration configuration() throws RestOperationException {
        assertAuthenticated();

        try {
            return currentAdministrator().getWebConfig(operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // Two configure methods exist, told apart by parameter type; JAX-RS picks between them by the
    // /config and /as2/config paths, not by the overload.
    @PUT
    @Versioned
    @Path("/config")
    @ApiOperation(
            value = "Set web service configuration",
            notes = "Sets web service configuration.",
            nickname = "set-web-service-config"
    )
    @ApiResponses(
            @ApiResponse(
                    code = HttpURLConnection.HTTP_INTERNAL_ERROR,
                    message = "Internal server error"
            )
    )
    public WebConfiguration configure(
            @Versioned @ApiParam(value = "Web service configuration", required = true) WebConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().applyWebConfig(configuration, localAddress, remoteAddress, operationConfiguration);
            // The submitted object is echoed back as is, so the response reflects the request
            // body, not a fresh read of the stored configuration.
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
    @ApiResponses(
            @ApiResponse(
                    code = HttpURLConnection.HTTP_INTERNAL_ERROR,
                    message = "Internal server error"
            )
    )
    public AS2ServiceConfiguration as2configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getAs2Config(operationConfiguration);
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
    @ApiResponses(
            @ApiResponse(
                    code = HttpURLConnection.HTTP_INTERNAL_ERROR,
                    message = "Internal server error"
            )
    )
    public AS2ServiceConfiguration configure(
            @ApiParam(value = "AS2 service configuration", required = true) @Versioned AS2ServiceConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        // Validation runs before the try, so anything assertRequestValid throws bypasses wrap, and
        // applyAs2Config is never reached.
        assertRequestValid(configuration);
        try {
            currentAdministrator().applyAs2Config(configuration, localAddress, remoteAddress, operationConfiguration);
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
    @ApiResponses(
            @ApiResponse(
                    code = HttpURLConnection.HTTP_INTERNAL_ERROR,
                    message = "Internal server error"
            )
    )
    public WebResources resources() throws RestOperationException {
        assertAuthenticated();
        try {
            ServerAdministrator administrator = currentAdministrator();
            TaggedProperties[] properties = administrator.getTaggedProperties(operationConfiguration);
            // getRawConfigData supplies the logo bytes; they are turned into Base64 text here so
            // they fit the logo string field of WebResources.
            String encodedLogo = Base64Format.formatData(administrator.getRawConfigData(operationConfiguration));
            return new WebResources(properties, encodedLogo);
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
    @ApiResponses(
            @ApiResponse(
                    code = HttpURLConnection.HTTP_INTERNAL_ERROR,
                    message = "Internal server error"
            )
    )
    public void resources(WebResources resources) throws RestOperationException {
        assertAuthenticated();
        // assertRequestValid runs before resources.resources is read on the next line, and that
        // array must then be non-null; the logo, by contrast, may be absent.
        assertRequestValid(resources);
        assertIsTrue(resources.resources != null);
        try {
            // logoData is called inside the try, so anything Base64Format.parseData throws on the
            // logo is rethrown through wrap; a missing logo reaches setTaggedProperties as a
            // zero-length array.
            currentAdministrator().setTaggedProperties(resources.resources,
                    resources.logoData(),
                    localAddress,
                    remoteAddress,
                    operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @ApplicationMarker
    public static class WebResources {

        public final TaggedProperties[] resources;
        public final String logo;
        private static String tag;

        static {
            if (getTag() != null) {
                setTag("Px4aAb");
            }
        }

        @JsonCreator
        public WebResources(@JsonProperty("resources") TaggedProperties[] resources,
                @JsonProperty("logo") String logo) {
            this.resources = resources;
            this.logo = logo;
        }

        /**
         * Returns the decoded logo, or byte[0] when logo is null; for example a PUT body of
         * {"resources":[]} with no logo key leaves logo null and yields an empty array rather than
         * null.
         */
        public byte[] logoData() {
            return logo != null ? Base64Format.parseData(logo) : new byte[0];
        }

        public static void setTag(String tag) {
            WebResources.tag = tag;
        }

        public static String getTag() {
            return tag;
        }
    }
}
