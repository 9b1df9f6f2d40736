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
@Singleton
@Hidden
public class ApiListingResource extends BaseOpenApiResource {

    @Context
    private ServletConfig servletConfig;

    @Context
    private Application application;

    private static Parameters[] parameterCache;
    private static final String[] resourceNames;

    static {
        // the string constants are stored encoded and decoded chunk by chunk
        String[] values = new String[5];
        int count = 0;
        Parameters[] initialCache = new Parameters[3];
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '5';
        int index = -1;
        int key = 49;
        boolean secondPart = false;
        setParameterCache(initialCache);
        while (true) {
            index++;
            char[] charArray = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0: {
                        mask = 12;
                        break;
                    }
                    case 1: {
                        mask = 12;
                        break;
                    }
                    case 2: {
                        mask = 112;
                        break;
                    }
                    case 3: {
                        mask = 14;
                        break;
                    }
                    case 4: {
                        mask = 50;
                        break;
                    }
                    case 5: {
                        mask = 124;
                        break;
                    }
                    default: {
                        mask = 82;
                        break;
                    }
                }
                charArray[position] = (char) (charArray[position] ^ (key ^ mask));
                position++;
            } while (position < charArray.length);
            values[count++] = new String(charArray).intern();
            index += chunkLength;
            if (index < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                resourceNames = values;
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = ';';
            index = -1;
            key = 121;
            secondPart = true;
        }
    }

    @Inject
    public ApiListingResource(@Context Providers providers) throws JsonProcessingException {
        Parameters[] parameters = ApiListingResource.getParameterCache();
        ContextResolver<ObjectMapper> resolver = providers.getContextResolver(ObjectMapper.class, null);
        ObjectMapper mapper = resolver != null ? resolver.getContext(getClass()) : null;
        initObjectMapper(mapper);
        setResourcePackages(Stream.of(resourceNames[0], resourceNames[3], resourceNames[4], resourceNames[1]).collect(Collectors.toSet()));

        if (parameters == null) {
            Parameters.setFlags(new String[1]);
        }
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Operation(hidden = true)
    public Response getListing(
            @Context HttpHeaders headers,
            @Context UriInfo uriInfo) throws Exception {
        return getOpenApi(headers, servletConfig, application, uriInfo, resourceNames[2]);
    }

    private void initObjectMapper(ObjectMapper mapper) {
        if (mapper != null) {
            ModelConverters.getInstance()
                    .addConverter(new ModelResolver(mapper));
        }
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }

    public static void setParameterCache(Parameters[] parameters) {
        ApiListingResource.parameterCache = parameters;
    }
}
