package com.elrorio.inet.mft.subsystems.management.web.rest.docs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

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

@Api(value = "/api-docs", hidden = true)
@Path("/api-docs")
@Singleton
public class ApiListingResource {

    private final Swagger swagger;

    /**
     * Registers the application's object mapper and the matrix parameter support
     * with swagger, then scans the resource packages to build the definition.
     */
    @Inject
    public ApiListingResource(@Context Providers providers) throws JsonProcessingException {
        ObjectMapper mapper = null;

        final boolean defaultMatrixParameterEnabled = MatrixParameterExtension.isEnabled();
        final ContextResolver<ObjectMapper> contextResolver = providers.getContextResolver(ObjectMapper.class, null);
        if (contextResolver != null) {
            mapper = contextResolver.getContext(getClass());
        }

        initObjectMapper(mapper);
        addMatrixParameterSupport();
        swagger = runScanner(scanSettings[3], scanSettings[0], scanSettings[1], scanSettings[2]);
        if (!defaultMatrixParameterEnabled) {
            Parameters.setFlags(new int[1]);
        }
    }

    @GET
    @ApiOperation(value = "The swagger definition in JSON", hidden = true)
    public Response resourceListing() throws JsonProcessingException {
        if (swagger == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        return Response.ok(swagger, MediaType.APPLICATION_JSON_TYPE).build();
    }

    private void initObjectMapper(ObjectMapper mapper) {
        if (mapper != null) {
            ModelConverters.getInstance().addConverter(new ModelResolver(mapper));
        }
    }

    private void addMatrixParameterSupport() {
        SwaggerExtensions.getExtensions().add(0, new MatrixParameterExtension());
    }

    private Swagger runScanner(String... settings) {
        BeanConfig beanConfig = new BeanConfig();
        beanConfig.setResourcePackage(StringUtils.join("", settings));
        beanConfig.setScan(true);
        return beanConfig.getSwagger();
    }

    private static JsonProcessingException unwrapException(JsonProcessingException ex) {
        return ex;
    }

    private static final String[] scanSettings;

    /** Decodes the parts of the resource package list passed to the scanner. */
    static {
        String[] strings = new String[4];
        int count = unpack("", ';', 123, strings, 0);
        unpack("", '9', 17, strings, count);
        scanSettings = strings;
    }

    /**
     * Splits a packed string into chunks, each preceded by its length except the first,
     * decodes them with the given key and stores them from the given position on.
     *
     * @return the position after the last stored string
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(index);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
