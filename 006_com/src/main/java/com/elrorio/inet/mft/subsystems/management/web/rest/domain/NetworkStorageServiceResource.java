package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.Variable;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Produces({ APPLICATION_JSON })
@Tags({
  @Tag(name = "Domain"),
  @Tag(name = "Domain | Network Storage")
})
public class NetworkStorageServiceResource extends AbstractDomainResource {

  public NetworkStorageServiceResource(ServletContext servletContext, HttpServletRequest request, String domain) {
    super(servletContext, request, domain);
  }

  @GET
  @Path("/names")
  @Operation(
    summary = "Get network storage names",
    description = "Obtains domain network storages names.",
    responses = {
      @ApiResponse(responseCode = "200", description = "Domain network storages names"),
      @ApiResponse(responseCode = "500", description = "Internal server error")
    }
  )
  public List<String> names() {
    assertAuthenticated();
    try {
      return session().networkStorageNames(domainName);
    } catch (Throwable e) {
      throw wrap(e);
    }
  }

  @GET
  @Path("/variables")
  @Operation(summary = "Network storage variables", description = "Network storage variables", responses = {
    @ApiResponse(responseCode = "200", description = "Returns network storage variables"),
    @ApiResponse(responseCode = "500", description = "Internal server error")
  })
  public Response variables(@Context Resources resources) {
    assertAuthenticated();
    List<Variable> variables = new ArrayList<>();
    variables.add(new Variable(Variable.Type.INSTALLDIR, resources.getString(messageKeys[2])));
    variables.add(new Variable(Variable.Type.DOMAIN, resources.getString(messageKeys[0])));
    variables.add(new Variable(Variable.Type.SESSION_ID, resources.getString(messageKeys[4])));
    variables.add(new Variable(Variable.Type.USERNAME, resources.getString(messageKeys[3])));
    variables.add(new Variable(Variable.Type.GROUP, resources.getString(messageKeys[1])));
    variables.add(new Variable(Variable.Type.QUERY_ATTRIBUTE, resources.getString(messageKeys[5])));
    return Response.ok().entity(variables).build();
  }

  private static final String[] messageKeys;

  static {
    String[] keys = new String[6];
    int count = unpack(keys, 0, "", '\u001c', 57);
    unpack(keys, count, "", ' ', 46);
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
            mask = 34;
            break;
          case 1:
            mask = 13;
            break;
          case 2:
            mask = 120;
            break;
          case 3:
            mask = 81;
            break;
          case 4:
            mask = 44;
            break;
          case 5:
            mask = 17;
            break;
          default:
            mask = 60;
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
