package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.inet.mft.subsystems.management.web.rest.docs.MatrixParameterExtension;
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

@Path("/api-docs")
@Api(hidden = true, value = "/api-docs")
@Singleton
public class ApiListingResource {
  private final Swagger swagger;

  /**
   * @param providers injected
   */
  @Inject
  public ApiListingResource(@Context final Providers providers) throws JsonProcessingException {
    ContextResolver resolver = providers.getContextResolver(ObjectMapper.class, null);
    final ObjectMapper resolvedObjectMapper = resolver != null ? (ObjectMapper) resolver.getContext(getClass()) : null;

    initObjectMapper(resolvedObjectMapper);
    addMatrixParameterSupport();
    swagger = runScanner(scanPackages[0], scanPackages[1]);
  }

  @GET
  @ApiOperation(value = "The swagger definition in JSON", hidden = true)
  public Response resourceListing() throws JsonProcessingException {
    if (swagger == null) {
      return Response.status(Response.Status.NOT_FOUND).build();
    }

    return Response.ok(swagger, MediaType.APPLICATION_JSON_TYPE).build();
  }

  private void initObjectMapper(ObjectMapper resolvedObjectMapper) {
    if (resolvedObjectMapper != null) {
      ModelConverters.getInstance().addConverter(new ModelResolver(resolvedObjectMapper));
    }
  }

  private void addMatrixParameterSupport() {
    SwaggerExtensions.getExtensions().add(0, new MatrixParameterExtension());
  }

  private Swagger runScanner(String... packages) {
    BeanConfig beanConfig = new BeanConfig();
    beanConfig.setResourcePackage(StringUtils.join("", packages));
    beanConfig.setScan(true);
    return beanConfig.getSwagger();
  }

  private static final String[] scanPackages;

  // The packed text holds length-prefixed encoded segments; the first segment's length is fixed.
  static {
    String packed = "";
    String[] decoded = new String[2];
    int count = 0;
    int segmentLength = '\'';
    int start = 0;
    while (true) {
      decoded[count++] = decode(packed.substring(start, start + segmentLength));
      start += segmentLength;
      if (start >= packed.length()) {
        break;
      }
      segmentLength = packed.charAt(start);
      start++;
    }
    scanPackages = decoded;
  }

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int i = 0;
    do {
      int key;
      switch (i % 7) {
        case 0:
          key = 66;
          break;
        case 1:
          key = 37;
          break;
        case 2:
          key = 72;
          break;
        case 3:
          key = 83;
          break;
        case 4:
          key = 102;
          break;
        case 5:
          key = 92;
          break;
        default:
          key = 55;
          break;
      }
      chars[i] = (char) (chars[i] ^ (38 ^ key));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

}
