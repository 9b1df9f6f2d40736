package com.elrorio.inet.mft.subsystems.management.web.rest.docs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.util.Parameters;

import io.swagger.v3.core.converter.ModelConverters;
import io.swagger.v3.core.jackson.ModelResolver;
import io.swagger.v3.jaxrs2.integration.resources.BaseOpenApiResource;
import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Operation;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.servlet.ServletConfig;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Providers;

@Path("/api-docs")
@Hidden
@Singleton
public class ApiListingResource extends BaseOpenApiResource {

    private static final String[] settings;
    private static String[] pendingValues;
    @Context
    private ServletConfig servletConfig;

    @Context
    private Application application;

    // Restores the encoded text pieces from two encoded tables.
    static {
        String[] decoded = new String[5];
        int count = 0;
        setPendingValues(null);
        count = decodeInto(decoded, count, "", 4, 79);
        decodeInto(decoded, count, "", '7', 67);
        settings = decoded;
    }

    /**
     * Initialize the OpenApiResource instance
     *
     * @param providers available providers
     */
    @Inject
    public ApiListingResource(@Context Providers providers) throws JsonProcessingException {
        String[] pendingValues = getPendingValues();
        ObjectMapper mapper = null;
        ContextResolver<ObjectMapper> mapperResolver = providers.getContextResolver(ObjectMapper.class, null);
        if (mapperResolver != null) {
            mapper = mapperResolver.getContext(getClass());
        }
        initObjectMapper(mapper);
        setResourcePackages(Stream.of(
            settings[1],
            settings[2],
            settings[3],
            settings[4]
        ).collect(Collectors.toSet()));
        if (pendingValues != null) {
            int counter = Parameters.counter();
            counter++;
            Parameters.setCounter(counter);
        }
    }

    /**
     * Returns the OpenAPI definition for this api.
     *
     * @param headers the http headers to get information provided in {@link HttpHeaders#ACCEPT}.
     * @param uriInfo the request metadata
     * @return the OpenAPI definition for this api
     * @throws Exception if something goes wrong
     */
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Operation(hidden = true)
    public Response getListing(
            @Context HttpHeaders headers,
            @Context UriInfo uriInfo) throws Exception {
        try {
            Response openApi = getOpenApi(headers, servletConfig, application, uriInfo, settings[0]);
            if (Parameters.counter() == 0) {
                setPendingValues(new String[4]);
            }
            return openApi;
        } catch (Exception e) {
            throw e;
        }
    }

    private void initObjectMapper(ObjectMapper mapper) {
        if (mapper != null) {
            ModelConverters.getInstance().addConverter(new ModelResolver(mapper));
        }
    }

    public static void setPendingValues(String[] pendingValues) {
        ApiListingResource.pendingValues = pendingValues;
    }

    public static String[] getPendingValues() {
        return pendingValues;
    }

    // Decodes the chunks of one encoded table into target, starting at count; returns the new count.
    private static int decodeInto(String[] target, int count, String encoded, int chunkLength, int base) {
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ mask));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encoded.length()) {
                return count;
            }
            chunkLength = encoded.charAt(position);
        }
    }

}
