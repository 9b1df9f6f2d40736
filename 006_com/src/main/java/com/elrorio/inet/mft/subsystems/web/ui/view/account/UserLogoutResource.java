package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.UserLogoutInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;

import java.net.URI;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;

@Produces("text/html")
public class UserLogoutResource extends AbstractFormResource<Void> {

  public static final String CHALLENGE_COOKIE_NAME;
  private final HttpServletResponse response;
  private final String cookieChallengeName;
  private static final String[] decodedStrings;

  // Decodes the obfuscated string table: length-prefixed chunks, each XORed with a key and a 7-entry mask.
  static {
    String[] strings = new String[3];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u0012';
    int position = -1;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 68;
            break;
          case 1:
            mask = 36;
            break;
          case 2:
            mask = 74;
            break;
          case 3:
            mask = 32;
            break;
          case 4:
            mask = 14;
            break;
          case 5:
            mask = 101;
            break;
          default:
            mask = 31;
            break;
        }
        chars[index] = (char) (chars[index] ^ (13 ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      break;
    }
    decodedStrings = strings;
    CHALLENGE_COOKIE_NAME = decodedStrings[2];
  }

  public UserLogoutResource(@Context OperationContext operationContext,
                            @Context HttpServletRequest request,
                            @Context HttpServletResponse response,
                            @Context Provider<ContainerRequest> containerRequest,
                            @Context Resources resources) {
    super(operationContext, request, containerRequest, resources);
    this.response = response;
    this.cookieChallengeName = decodedStrings[1];
  }

  @GET
  public Response logoutGet() {
    return logoutPost();
  }

  @POST
  public Response logoutPost() {
    URI orReturn = null;
    try {
      orReturn = new UserLogoutInteractor(request, response, requestChallengeCookie())
        .call(null, operationContext);
    } catch (Throwable x) {
      logError(decodedStrings[0], x);
    }
    return Response.seeOther(orReturn != null ? orReturn : loginServiceUri()).build();
  }

  private Cookie requestChallengeCookie() {
    return containerRequest.get().getCookies().get(cookieChallengeName);
  }

}
