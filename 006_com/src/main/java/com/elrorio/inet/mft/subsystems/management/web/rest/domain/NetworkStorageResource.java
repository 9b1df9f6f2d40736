package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.SessionTestOperations;
import com.elrorio.inet.mft.subsystems.management.web.rest.TestOperations;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Encrypted;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;
import com.elrorio.inet.mftserver.adapter.SingleStringMessage;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.inet.mft.subsystems.ItemNotFoundException;
import com.elrorio.util.resources.ResourceDescriptor;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Produces({ APPLICATION_JSON })
@Tags({
  @Tag(name = "Domain"),
  @Tag(name = "Domain | Network Storage")
})
@Encrypted
public class NetworkStorageResource extends AbstractDomainResource {

  public NetworkStorageResource(ServletContext servletContext, HttpServletRequest request, String domain) {
    super(servletContext, request, domain);
  }

  @GET
  @Produces({ APPLICATION_JSON })
  @Operation(
    summary = "List network storages",
    description = "Obtains domain network storages information.",
    responses = {
      @ApiResponse(responseCode = "200", description = "Domain network storages", content = @Content(schema = @Schema(implementation = Page.class))),
      @ApiResponse(responseCode = "500", description = "Internal server error")
    }
  )
  public Page<RemoteResourceDescriptor<?>> list(@BeanParam PageRequestData page) {
    assertAuthenticated();
    try {
      PageRequest request = PageRequestFactory.pageRequestOf(page, new PageFieldConverter());
      return session().networkStorages(domainName, request);
    } catch (Throwable e) {
      throw wrap(e);
    }
  }

  @GET
  @Path("/{name}")
  @Versioned
  @Operation(
    summary = "Get network storage",
    description = "Obtains the domain network storage.",
    responses = {
      @ApiResponse(responseCode = "200", description = "Domain network storage", content = @Content(schema = @Schema(implementation = ResourceDescriptor.class))),
      @ApiResponse(responseCode = "404", description = "Network storage not exists"),
      @ApiResponse(responseCode = "500", description = "Internal server error")
    }
  )
  public ResourceDescriptor get(@PathParam("name") @Parameter(description = "Network storage name", required = true) String storage) {
    assertAuthenticated();
    try {
      return session().networkStorage(domainName, storage);
    } catch (ItemNotFoundException e) {
      throw new NotFoundException();
    } catch (Throwable e) {
      throw wrap(e);
    }
  }

  @POST
  @Consumes({ APPLICATION_JSON })
  @Operation(
    summary = "Create network storage",
    description = "Creates the network storage.",
    responses = {
      @ApiResponse(responseCode = "201", description = "Created network storage", content = @Content(schema = @Schema(implementation = RemoteResourceDescriptor.class))),
      @ApiResponse(responseCode = "500", description = "Internal server error")
    }
  )
  public Response create(
    @Parameter(description = "Network storage descriptor", required = true) RemoteResourceDescriptor resource,
    @Context UriInfo uriInfo
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteResourceDescriptor created = session().addNetworkStorage(domainName, resource);
      URI location = locationOf(created, uriInfo);
      return Response.created(location).entity(created).build();
    } catch (Throwable e) {
      throw wrap(e);
    }
  }

  @PUT
  @Path("/{name}")
  @Versioned
  @Consumes({ APPLICATION_JSON })
  @Operation(
    summary = "Update network storage",
    description = "Updates the network storage.",
    responses = {
      @ApiResponse(responseCode = "200", description = "Updated network storage", content = @Content(schema = @Schema(implementation = ResourceDescriptor.class))),
      @ApiResponse(responseCode = "500", description = "Internal server error")
    }
  )
  public ResourceDescriptor update(
    @PathParam("name") @Parameter(description = "Network storage name", required = true) String name,
    @Parameter(description = "Network storage descriptor", required = true) @Versioned RemoteResourceDescriptor resource
  ) throws RestOperationException {
    assertAuthenticated();
    assertRequestValid(resource);
    assertIsTrue(resource.getName().equals(name));
    try {
      return session().updateNetworkStorage(domainName, resource);
    } catch (Throwable e) {
      throw wrap(e);
    }
  }

  @DELETE
  @Path("/{name}")
  @Operation(
    summary = "Delete network storage",
    description = "Deletes the network storage.",
    responses = {
      @ApiResponse(responseCode = "204", description = "Deleted successfully"),
      @ApiResponse(responseCode = "400", description = "Bad parameters"),
      @ApiResponse(responseCode = "500", description = "Internal server error")
    }
  )
  public void delete(@PathParam("name") @Parameter(description = "network storage name", required = true) String storage) throws RestOperationException {
    assertAuthenticated();
    assertRequestValid(storage);
    try {
      session().deleteNetworkStorage(domainName, storage);
    } catch (Throwable e) {
      throw wrap(e);
    }
  }

  @GET
  @Path("/{name}/test/{test-id}")
  @Consumes({ APPLICATION_JSON })
  @Produces({ APPLICATION_JSON })
  @Operation(
    summary = "Return network storage test result",
    description = "Returns the network storage test result.",
    responses = {
      @ApiResponse(responseCode = "200", description = "Network storage test result"),
      @ApiResponse(responseCode = "202", description = "Network storage test accepted")
    }
  )
  public Response testStorageResult(
    @PathParam("name") @Parameter(description = "Network storage name", required = true) String name,
    @PathParam("test-id") String testId,
    @Context Resources resources,
    @Context UriInfo uriInfo
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      session();
      Supplier<Response> noResult = () -> Response.accepted().location(uriInfo.getAbsolutePath()).build();
      Function<TestResult, Response> result = r -> {
        try {
          testOperations().remove(testId);
          return r == null ? Response.noContent().build() : Response.ok(r).build();
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      };
      return testOperations().getIfDone(testId, 1L, TimeUnit.MILLISECONDS, noResult, result);
    } catch (TimeoutException e) {
      return Response.accepted().location(uriInfo.getAbsolutePath()).build();
    } catch (Throwable e) {
      return Response.ok().entity(TestResult.error(resources.getString(messageKeys[6]))).build();
    }
  }

  @POST
  @Path("/{name}/test")
  @Consumes({ APPLICATION_JSON })
  @Produces({ APPLICATION_JSON })
  @Operation(
    summary = "Test network storage",
    description = "Tests the network storage.",
    responses = {
      @ApiResponse(responseCode = "200", description = "Network storage test passed"),
      @ApiResponse(responseCode = "202", description = "Network storage test accepted"),
      @ApiResponse(responseCode = "400", description = "Network storage test failed"),
      @ApiResponse(responseCode = "500", description = "Internal server error")
    }
  )
  public Response test(
    @PathParam("name") @Parameter(description = "network storage name", required = true) String name,
    @Parameter(description = "network storage descriptor", required = true) RemoteResourceDescriptor resource,
    @Context Resources resources,
    @Context UriInfo uriInfo
  ) throws RestOperationException {
    assertAuthenticated();
    assertRequestValid(resource);
    assertIsTrue(resource.getName().equals(name));

    try {
      FileSystemSession session = session();
      setupTestDescriptor(resource);
      String operation = testOperations().submit(() -> {
        try {
          session.testNetworkStorage(domainName, resource);
          return TestResult.success(resources.getString(messageKeys[3]));
        } catch (Throwable e) {
          return TestResult.error(resources.getString(messageKeys[6]));
        }
      });
      URI location = uriInfo.getAbsolutePathBuilder().path(operation).build();
      return Response.accepted().location(location).build();
    } catch (Throwable e) {
      throw new RestOperationException(ErrorCode.TEST_ERROR, resources.getString(messageKeys[2]), e.getMessage());
    }
  }

  @POST
  @Path("/{name}/amazon-kms-keys")
  @Consumes({ APPLICATION_JSON })
  @Versioned
  @Operation(
    summary = "Get Amazon KMS keys",
    description = "Obtains the domain trading partner data.",
    responses = { @ApiResponse(responseCode = "200", description = "Amazon KMS keys if any") }
  )
  public String[] amazonKmsKeys(
    @PathParam("name") @Parameter(description = "Network storage name", required = true) String name,
    @Parameter(
      description = "Amazon S3 Network Storage Descriptor",
      required = true,
      schema = @Schema(implementation = AmazonS3ReverseProxyDescriptor.class)
    ) RemoteResourceDescriptor descriptor
  ) {
    try {
      assertAuthenticated();
      assertIsTrue(descriptor != null, messageKeys[0]);
      assertIsTrue(messageKeys[4].equals(descriptor.getProtocol()), messageKeys[5]);
      try {
        return session().amazonKmsKeys(domainName, descriptor);
      } catch (Throwable e) {
        return new String[0];
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private void setupTestDescriptor(ResourceDescriptor descriptor) throws Exception {
    if (descriptor instanceof RemoteResourceDescriptor) {
    }
  }

  private URI locationOf(ResourceDescriptor created, UriInfo uriInfo) {
    return uriInfo.getRequestUriBuilder().path(getClass(), messageKeys[1]).build(created.getName());
  }

  private TestOperations<TestResult> testOperations() {
    return SessionTestOperations.of(request.getSession(), SessionParameter.NETWORK_STORAGE_TEST_OPERATIONS);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {
    @Override
    public String convert(String field) {
      try {
        return SingleStringMessage.valueOf(field).databaseField;
      } catch (IllegalArgumentException e) {
        return null;
      }
    }
  }

  private static final String[] messageKeys;

  static {
    String[] keys = new String[7];
    int count = unpack(keys, 0, "", '\u0017', 8);
    unpack(keys, count, "", '\u001c', 78);
    messageKeys = keys;
  }

  // Restores the length-prefixed, masked chunks of a packed string into target.
  private static int unpack(String[] target, int count, String packed, int firstLength, int key) {
    int chunkLength = firstLength;
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 21;
            break;
          case 1:
            mask = 30;
            break;
          case 2:
            mask = 11;
            break;
          case 3:
            mask = 32;
            break;
          case 4:
            mask = 76;
            break;
          case 5:
            mask = 62;
            break;
          default:
            mask = 73;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      target[count++] = new String(chars).intern();
      position += chunkLength;
      if (position >= packed.length()) {
        return count;
      }
      chunkLength = packed.charAt(position);
    }
  }
}
