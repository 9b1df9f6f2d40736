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

@Hidden
@Singleton
@Path("/api-docs")
public class ApiListingResource extends BaseOpenApiResource {

    @Context
    private ServletConfig servletConfig;

    @Context
    private Application application;

    @Inject
    public ApiListingResource(@Context Providers providers) throws JsonProcessingException {
        ContextResolver<ObjectMapper> ctxResolver = providers.getContextResolver(ObjectMapper.class, null);
        ObjectMapper mapper = (ctxResolver != null)
                ? ctxResolver.getContext(getClass())
                : null;

        initObjectMapper(mapper);
        setResourcePackages(Stream.of(
                settingNames[0],
                settingNames[1]
        ).collect(Collectors.toSet()));
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(hidden = true)
    public Response getListing(@Context HttpHeaders headers, @Context UriInfo uriInfo) throws Exception {
        return getOpenApi(headers, servletConfig, application, uriInfo, settingNames[2]);
    }

    private void initObjectMapper(ObjectMapper mapper) {
        if (mapper != null) {
            ModelConverters.getInstance().addConverter(new ModelResolver(mapper));
        }
    }

    private static final String[] settingNames;

    static {
        // Splits the packed string into length-prefixed parts and XOR-decodes each part
        String[] temp = new String[3];
        int count = 0;
        String s = "";
        int length = s.length();
        int partLength = '\'';
        int offset = -1;
        char key = 14;
        while (true) {
            offset++;
            char[] charArray = s.substring(offset, offset + partLength).toCharArray();
            for (int j = 0; j < charArray.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                charArray[j] = (char) (charArray[j] ^ (key ^ mask));
            }
            temp[count++] = new String(charArray).intern();
            if ((offset += partLength) < length) {
                partLength = s.charAt(offset);
                continue;
            }
            break;
        }
        settingNames = temp;
    }
}
