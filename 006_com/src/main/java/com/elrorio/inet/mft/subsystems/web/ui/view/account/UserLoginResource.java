package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.UserSession;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.UserLoginData;
import com.elrorio.inet.mft.subsystems.web.operation.UserLoginInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.TokenGenerator;

import java.net.URI;
import java.util.Optional;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Produces("text/html")
public class UserLoginResource extends CredentialsFormResource<UserLoginData> implements LoginFormTemplateModel {

  public static final String CHALLENGE_COOKIE_NAME;
  private final HttpServletResponse response;
  private final String cookieChallengeName;
  private static final String[] decodedStrings;

  // Decodes the obfuscated string table: length-prefixed chunks, each XORed with a key and a 7-entry mask.
  static {
    String[] strings = new String[4];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u0015';
    int position = -1;
    int key = 99;
    boolean secondPart = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 20;
            break;
          case 1:
            mask = 7;
            break;
          case 2:
            mask = 63;
            break;
          case 3:
            mask = 62;
            break;
          case 4:
            mask = 80;
            break;
          case 5:
            mask = 29;
            break;
          default:
            mask = 39;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      chunkLength = '\u0014';
      position = -1;
      key = 4;
      secondPart = true;
    }
    decodedStrings = strings;
    CHALLENGE_COOKIE_NAME = decodedStrings[1];
  }

  public UserLoginResource(@Context OperationContext operationContext,
                           @Context HttpServletRequest request,
                           @Context HttpServletResponse response,
                           @Context Provider<ContainerRequest> containerRequest,
                           @Context Resources resources) {
    super(operationContext, request, containerRequest, resources);
    this.response = response;
    this.cookieChallengeName = decodedStrings[3];
  }

  @GET
  @Template(name = "/account/password/login.ftl")
  public Object form(@QueryParam("domain") String domain,
                     @QueryParam("username") String username,
                     @QueryParam("password") String password,
                     @QueryParam("continue") @DefaultValue("/") String continuePath) {

    UserLoginData userLoginData = new UserLoginData();
    userLoginData.domain = domain;
    String marker = CredentialsFormResource.flowMarker();
    userLoginData.username = username;
    userLoginData.password = password;
    userLoginData.continuePath = relativize(continuePath).toASCIIString();

    if (activeSessionRequest()) {
      if (userLoginData.autoLoginRequest(request)) {
        openNewHttpSession();
      } else {
        return Response.seeOther(URI.create(userLoginData.continuePath)).build();
      }
    } else {
      openNewHttpSession();
    }

    if (userLoginData.autoLoginRequest(request)) {
      return loginPost(userLoginData);
    } else {
      exposeDeferResponseResult();
      this.form = prepareFormData(userLoginData);
      if (marker != null) {
        Parameters.setFlowMarker("");
      }
      return this;
    }
  }

  @POST
  @Template(name = "/account/password/login.ftl")
  public Object loginPost(@BeanParam UserLoginData userLoginData) {
    userLoginData.continuePath = relativize(userLoginData.continuePath).toASCIIString();

    try {
      Cookie challengeCookie = getCookieSupportChallenge();
      return Response.seeOther(
        new UserLoginInteractor(request, response, challengeCookie)
          .call(userLoginData, operationContext)
          .accept(new LoginRedirectionResolver(operationContext)))
        .build();
    } catch (Validator.ValidationException e) {
      result = ResponseResult.error(e);
    } catch (OperationException e) {
      result = ResponseResult.error(decodedStrings[2]);
    }

    this.form = prepareFormData(userLoginData);
    return this;
  }

  @Override
  public boolean isShowLostPasswordLink() {
    return webConfiguration().isLostPasswordEnabled();
  }

  @Override
  public boolean isShowSelfRegistrationLink() {
    return selfRegistrationConfiguration().getShowRegistrationLink();
  }

  @Override
  public String getCookieChallengeName() {
    return cookieChallengeName;
  }

  @Override
  protected void exposeDeferResponseResult() {
    super.exposeDeferResponseResult();
    if (result == null && WebTools.isSessionExpired(request)) {
      result = ResponseResult.error(decodedStrings[0]);
    }
  }

  private String newCookieChallenge() {
    return new TokenGenerator(11).generate();
  }

  private void setCookieSupportChallenge(HttpServletResponse response, String challenge) {
    javax.servlet.http.Cookie cookie = new javax.servlet.http.Cookie(cookieChallengeName, challenge);
    cookie.setPath(Optional.of(request.getContextPath()).filter(String::isEmpty).orElse(""));
    cookie.setSecure(request.isSecure());
    cookie.setHttpOnly(true);
    cookie.setMaxAge(-1);
    response.addCookie(cookie);
  }

  private Cookie getCookieSupportChallenge() {
    return containerRequest.get().getCookies().get(cookieChallengeName);
  }

  private boolean activeSessionRequest() {
    UserSession userSession = (UserSession) SessionParameter.CURRENT_SESSION.of(request.getSession(false));
    return request.isRequestedSessionIdValid() &&
        (userSession != null && !userSession.isClosed()) && operationContext.user != null;
  }

  @Override
  protected UserLoginData prepareFormData(UserLoginData userLoginData) {
    if (isCaptchaRequired()) {
      userLoginData.captchaChallenge = newCaptchaChallenge();
    }

    if (!userLoginData.autoLoginRequest(request)) {
      userLoginData.cookieChallenge = newCookieChallenge();
      setCookieSupportChallenge(response, userLoginData.cookieChallenge);
    }

    return userLoginData;
  }
}
