package com.elrorio.inet.mft.subsystems.management.web.rest.docs;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.core.converter.ModelConverter;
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
@Hidden
public class ApiListingResource extends BaseOpenApiResource {

    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = ';';
        int key = 5;
        boolean secondPart = false;
        int position = -1;
        while (true) {
            char[] chars = data.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '9';
            key = 102;
            position = -1;
        }
        STRINGS = decoded;
    }

    @Inject
    public ApiListingResource(@Context Providers providers) {
        ContextResolver<ObjectMapper> mapperProvider = providers.getContextResolver(ObjectMapper.class, null);
        ObjectMapper objectMapper = mapperProvider != null ? mapperProvider.getContext(getClass()) : null;
        initObjectMapper(objectMapper);
        setResourcePackages(Stream.of(STRINGS[2], STRINGS[0], STRINGS[4], STRINGS[3]).collect(Collectors.toSet()));
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(hidden = true)
    public Response getListing(@Context HttpHeaders headers, @Context UriInfo uriInfo) throws Exception {
        return super.getOpenApi(headers, servletConfig, application, uriInfo, STRINGS[1]);
    }

    @Context
    private ServletConfig servletConfig;

    @Context
    private Application application;

    private void initObjectMapper(ObjectMapper objectMapper) {
        if(objectMapper != null) {
            ModelConverter converter = new ModelResolver(objectMapper);
            ModelConverters.getInstance().addConverter(converter);
        }
    }

}
