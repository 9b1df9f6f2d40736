package com.elrorio.inet.mft.subsystems.management.web.rest.settings;

import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.net.URI;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;

@Produces("application/json")
@Tags({@Tag(name = "settings"), @Tag(name = "web"), @Tag(name = "as2")})
public class As2ServiceResource extends AbstractResource {
    
    public As2ServiceResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/config")
    @Versioned
    @Operation(operationId = "get-as2-service-config",
            summary = "Get AS2 service configuration",
            description = "Obtains AS2 service configuration.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    public AS2ServiceConfiguration as2configuration() throws RestOperationException {
        assertAuthenticated();
        try {
            return session().getAs2ServiceConfiguration();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @PUT
    @Path("/config")
    @Versioned
    @Operation(operationId = "set-as2-service-config",
            summary = "Set AS2 service configuration",
            description = "Sets AS2 service configuration.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    public AS2ServiceConfiguration configure(@Parameter(description = "AS2 service configuration", required = true) @Versioned AS2ServiceConfiguration configuration) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(configuration);
        try {
            session().setAs2ServiceConfiguration(configuration);
            return configuration;
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
    
    @GET
    @Path("/url")
    @Operation(summary = "Get AS2 service URL", description = "Gets AS2 service configuration URL", responses = {
            @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    public String serviceUrl(@Parameter(description = "Plain URL", required = true)
                              @DefaultValue("false")
                              @QueryParam("secure")
                              boolean secure, @Context Resources resources) {
        assertAuthenticated();
        try {
            String url = session().getAs2ServiceUrl(secure);
            if(url == null || url.isEmpty()) {
                throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(urlErrorKey), "");
            }
            return URI.create(url).toASCIIString();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
    
    private static final String urlErrorKey;

    // Decodes the packed string constant
    static {
        char[] chars = "".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 7) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 40;
                    break;
                case 4:
                    key = 55;
                    break;
                case 5:
                    key = 27;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (11 ^ key));
        }
        urlErrorKey = new String(chars).intern();
    }
}
