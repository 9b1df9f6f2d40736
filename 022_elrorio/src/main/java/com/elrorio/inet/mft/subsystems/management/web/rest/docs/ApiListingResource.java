package com.elrorio.inet.mft.subsystems.management.web.rest.docs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.util.Strings;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.converter.ModelConverters;
import io.swagger.jackson.ModelResolver;
import io.swagger.jaxrs.config.BeanConfig;
import io.swagger.jaxrs.ext.SwaggerExtensions;
import io.swagger.models.Swagger;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Providers;

@Path("/api-docs")
@Api(value = "/api-docs", hidden = true)
@Singleton
public class ApiListingResource {

    private static final String[] configStrings;
    private final Swagger swagger;

    static {
        // decodes the encoded string table, stored as length-prefixed parts in two blocks
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = '5';
        int key = 4;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + partLength), key);
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                encoded = "";
                encodedLength = encoded.length();
                partLength = '9';
                key = 37;
                position = -1;
                lastBlock = true;
            }
        }
        configStrings = decoded;
    }

    @Inject
    public ApiListingResource(@Context Providers providers) throws JsonProcessingException {
        ContextResolver<ObjectMapper> objectMapperContextResolver =
                providers.getContextResolver(ObjectMapper.class, null);
        ObjectMapper objectMapper = null;
        if (objectMapperContextResolver != null) {
            objectMapper = objectMapperContextResolver.getContext(this.getClass());
        }
        initObjectMapper(objectMapper);
        addMatrixParameterSupport();
        swagger = runScanner(
                configStrings[0],
                configStrings[3],
                configStrings[1],
                configStrings[2]
        );
    }

    @GET
    @ApiOperation(value = "The swagger definition in JSON", hidden = true)
    public Response resourceListing() throws JsonProcessingException {
        if (swagger == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        return Response.ok().entity(swagger).type(MediaType.APPLICATION_JSON_TYPE).build();
    }

    private void initObjectMapper(ObjectMapper mapper) {
        if (mapper != null) {
            ModelConverters.getInstance().addConverter(new ModelResolver(mapper));
        }
    }

    private void addMatrixParameterSupport() {
        SwaggerExtensions.getExtensions().add(0, new MatrixParameterExtension());
    }

    private Swagger runScanner(String... packages) {
        BeanConfig config = new BeanConfig();
        config.setResourcePackage(Strings.join("",packages));
        config.setScan(true);
        return config.getSwagger();
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
