package com.elrorio.inet.gateway.port.web.application;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.util.Preconditions;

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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Providers;

@Path("/api-docs")
@Hidden
@Singleton
public class ApiDocsResource extends BaseOpenApiResource  {

    @Context
    private ServletConfig servletConfig;

    @Context
    private Application app;

    @Inject
    public ApiDocsResource(@Context Providers providers) throws JsonProcessingException {
        ContextResolver<ObjectMapper> contextResolver = providers.getContextResolver(ObjectMapper.class, null);
        ObjectMapper objectMapper = contextResolver != null ? contextResolver.getContext(getClass()) : null;
        addModelConverter(objectMapper);
        setResourcePackages(Stream.of(settings[1])
                .collect(Collectors.toSet()));
        if (Preconditions.isDisabled()) {
            PageApplication.setPagePrefix("");
        }
    }

    @GET
    @Produces("application/json")
    @Operation(hidden = true)
    public Response fetchApiDocs(@Context HttpHeaders headers, @Context UriInfo uriInfo) throws Exception {
        return super.getOpenApi(headers, servletConfig, app, uriInfo, settings[0]);
    }

    private void addModelConverter(ObjectMapper objectMapper) {
        if (objectMapper != null) {
            ModelConverters.getInstance().addConverter(new ModelResolver(objectMapper));
        }
    }

    private static final String[] settings;

    static {
        String[] texts = new String[2];
        unpack("", '\u0004', texts);
        settings = texts;
    }

    // Splits a length-prefixed packed string into its parts and unmasks each of them
    private static void unpack(String packed, int firstLength, String[] target) {
        int index = 0;
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = unmask(packed.substring(position, position + length));
            if ((position += length) < packed.length()) {
                length = packed.charAt(position);
            } else {
                return;
            }
        }
    }

    // Reverses the XOR masking of an embedded string
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 115;
                    break;
                case 4:
                    key = 99;
                    break;
                case 5:
                    key = 57;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (10 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
