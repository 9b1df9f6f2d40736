package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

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
@Singleton
@Hidden //hide resource from itself
public class ApiListingResource extends BaseOpenApiResource {

    @Context
    private ServletConfig servletConfig;

    @Context
    private Application application;

    @Inject
    public ApiListingResource(@Context Providers providers) throws JsonProcessingException {
        ContextResolver<ObjectMapper> resolver = providers.getContextResolver(ObjectMapper.class, null);
        ObjectMapper objectMapper = resolver != null ? resolver.getContext(getClass()) : null;
        initObjectMapper(objectMapper);
        setResourcePackages(Stream.of(
                resourcePackageNames[0],
                resourcePackageNames[2]
        ).collect(Collectors.toSet()));
    }

    private void initObjectMapper(ObjectMapper objectMapper) {
        if (objectMapper != null) {
            ModelConverters.getInstance().addConverter(new ModelResolver(objectMapper));
        }
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Operation(hidden = true)
    public Response getListing(@Context HttpHeaders headers, @Context UriInfo uriInfo) throws Exception {
        return this.getOpenApi(
                headers,
                servletConfig,
                application,
                uriInfo,
                resourcePackageNames[1]);
    }

    private static final String[] resourcePackageNames;

    // the strings are stored XOR-encoded in one packed string, each chunk after the first prefixed by its length
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 39;
        int offset = -1;
        int[] key = {32, 34, 92, 97, 90, 22, 119};
        while (true) {
            offset++;
            char[] buf = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                buf[i] ^= 57 ^ key[i % 7];
                i++;
            } while (i < buf.length);

            decoded[count++] = new String(buf).intern();

            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }

        resourcePackageNames = decoded;
    }
}
