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

    private static final String[] endpointStrings;

    static {
        setResourcesRegistered(false);
        // decodes the length-prefixed, XOR-masked string table
        String[] decoded = new String[5];
        int count = 0;
        for (int part = 0; part < 2; part++) {
            String str = part == 0 ? "" : "";
            char segmentLength = part == 0 ? '7' : ';';
            int seed = part == 0 ? 113 : 106;
            int i = -1;
            while (true) {
                i++;
                char[] strArr = str.substring(i, i + segmentLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 100;
                            break;
                        case 1:
                            mask = 76;
                            break;
                        case 2:
                            mask = 69;
                            break;
                        case 3:
                            mask = 83;
                            break;
                        case 4:
                            mask = 49;
                            break;
                        case 5:
                            mask = 64;
                            break;
                        default:
                            mask = 65;
                            break;
                    }
                    strArr[j] = (char) (strArr[j] ^ (seed ^ mask));
                    j++;
                } while (j < strArr.length);
                decoded[count++] = new String(strArr).intern();
                i += segmentLength;
                if (i >= str.length()) {
                    break;
                }
                segmentLength = str.charAt(i);
            }
        }
        endpointStrings = decoded;
    }

    @Context private ServletConfig servletConfig;
    @Context private Application application;


    @Inject
    public ApiListingResource(@Context Providers providers) throws JsonProcessingException {
        boolean apiResourcesRegistered = needsRegistration();

        ContextResolver contextResolver
                = providers
                .getContextResolver(ObjectMapper.class, null);
        ObjectMapper objectMapper = null;

        if (contextResolver != null) {
            objectMapper = (ObjectMapper) contextResolver
                    .getContext(this.getClass());
        }
        initObjectMapper(objectMapper);
        setResourcePackages(Stream.of(
                endpointStrings[0],
                        endpointStrings[3],
                        endpointStrings[1],
                        endpointStrings[4])
                .collect(Collectors.toSet())
        );
        if (!apiResourcesRegistered) Parameters.setFlags(
                new int[1 << 2]
        );

    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Operation(hidden = true)
    public Response getListing(
            @Context HttpHeaders headers,
            @Context UriInfo uriInfo)
            throws Exception {
        return getOpenApi(headers, servletConfig, application, uriInfo,
                endpointStrings[2]);
    }

    private void initObjectMapper(ObjectMapper objectMapper) {
        if (objectMapper != null) {
            ModelConverters.getInstance().addConverter(new ModelResolver(objectMapper));
        }
    }

    private static boolean resourcesRegistered;

    public static void setResourcesRegistered(boolean resourcesRegistered) {
        ApiListingResource.resourcesRegistered = resourcesRegistered;
    }

    public static boolean isResourcesRegistered() {
        return resourcesRegistered;
    }

    public static boolean needsRegistration() {
        return !isResourcesRegistered() ? true : false;
    }

    private static JsonProcessingException identityException(JsonProcessingException e) {
        return e;
    }
}
