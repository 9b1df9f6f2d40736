package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Produces("application/json")
@Tags({
        @Tag(name = "Settings"),
        @Tag(name = "Settings | Web")
})
public class WebServiceResource extends AbstractResource {

    public WebServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/config")
    @Operation(
            summary = "Get web service configuration",
            description = "Obtains web service configuration.",
            operationId = "get-web-service-config",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Versioned
    public WebConfiguration configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getWebConfiguration();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/config")
    @Operation(
            summary = "Set web service configuration",
            description = "Sets web service configuration.",
            operationId = "set-web-service-config",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Versioned
    public WebConfiguration configure(
            @Parameter(description = "Web service configuration", required = true) @Versioned WebConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        try {
            session().setWebConfiguration(configuration);
            return configuration;
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/resources")
    @Operation(
            description = "Obtains web service resources.",
            summary = "Get web service resources",
            deprecated = true,
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Deprecated
    public WebResources resources() throws RestOperationException {
        assertAuthenticated();
        try {
            return new WebResources(
                    getWebResourcesConfig().getResources(),
                    Base64Format.formatData(getWebLogoConfig().getData())
            );
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/resources")
    @Operation(
            description = "Sets web service resources.",
            summary = "Set web service resources",
            deprecated = true,
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Deprecated
    public void resources(WebResources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(resources);
        boolean nonNullResources = resources.resources != null;
        assertIsTrue(nonNullResources);
        setWebResourcesConfig(new WebResourcesConfiguration(resources.resources, 0));
        byte[] logoData = resources.logo != null ? Base64Format.parseData(resources.logo) : new byte[0];
        setWebLogoConfig(new WebLogoConfiguration(logoData, 0));
    }

    @GET
    @Path("/resources/config")
    @Operation(
            summary = "Get web resources configuration",
            description = "Obtains web service resources configuration.",
            operationId = "get-web-resources-config",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Versioned
    public WebResourcesConfiguration getWebResourcesConfig() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getWebResourcesConfiguration();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/resources/config")
    @Operation(
            summary = "Set web resources configuration",
            description = "Sets web service resources configuration.",
            operationId = "set-web-resources-config",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Versioned
    public WebResourcesConfiguration setWebResourcesConfig(
            @Parameter(description = "Web resources configuration", required = true) @Versioned WebResourcesConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(configuration);
        try {
            session().setWebResourcesConfiguration(configuration);
            return configuration;
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/logo/config")
    @Operation(
            summary = "Get web logo configuration",
            description = "Obtains web service logo configuration.",
            operationId = "get-web-logo-config",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Versioned
    public WebLogoConfiguration getWebLogoConfig() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getWebLogoConfiguration();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/logo/config")
    @Operation(
            summary = "Set web logo configuration",
            description = "Sets web logo configuration.",
            operationId = "set-web-logo-config",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @Versioned
    public WebLogoConfiguration setWebLogoConfig(
            @Parameter(description = "Web logo configuration", required = true) @Versioned WebLogoConfiguration configuration
    ) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(configuration);
        try {
            session().setWebLogoConfiguration(configuration);
            return configuration;
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @ApplicationMarker
    public static class WebResources {

        public final TaggedProperties[] resources;

        public final String logo;

        @JsonCreator
        public WebResources(
                @JsonProperty("resources") TaggedProperties[] resources,
                @JsonProperty("logo") String logo
        ) {
            this.resources = resources;
            this.logo = logo;
        }
    }
}
