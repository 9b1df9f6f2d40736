package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.core.converter.ModelConverters;
import io.swagger.v3.core.jackson.ModelResolver;
import io.swagger.v3.jaxrs2.integration.resources.BaseOpenApiResource;
import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Operation;

import java.util.Optional;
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
import javax.ws.rs.ext.Providers;

@Path("/api-docs")
@Hidden
@Singleton
public class ApiListingResource extends BaseOpenApiResource {

    private static final String[] listingStrings;

    // Unpacks the encoded strings used for the resource packages and the listing type
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\'';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 35;
                        break;
                    case 4:
                        key = 50;
                        break;
                    case 5:
                        key = 58;
                        break;
                    default:
                        key = 42;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (63 ^ key));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        listingStrings = decoded;
    }

    @Inject
    public ApiListingResource(@Context Providers providers) throws JsonProcessingException {
        ObjectMapper objectMapper =
                Optional.ofNullable(providers.getContextResolver(ObjectMapper.class, null))
                        .map(cr -> cr.getContext(this.getClass()))
                        .orElse(null);
        initObjectMapper(objectMapper);

        setResourcePackages(Stream.of(listingStrings[0], listingStrings[2])
                .collect(Collectors.toSet()));
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(hidden = true)
    public Response getListing(@Context HttpHeaders httpHeaders, @Context UriInfo uriInfo) throws Exception {

        return super.getOpenApi(httpHeaders, servletConfig, application, uriInfo, listingStrings[1]);
    }

    @Context
    private ServletConfig servletConfig;

    @Context
    private Application application;

    private void initObjectMapper(ObjectMapper objectMapper) {
        if (objectMapper != null) {
            ModelConverters.getInstance().addConverter(new ModelResolver(objectMapper));
        }
    }
}
