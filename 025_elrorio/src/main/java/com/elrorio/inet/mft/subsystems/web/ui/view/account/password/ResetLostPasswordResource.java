package com.elrorio.inet.mft.subsystems.web.ui.view.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.ResetPasswordData;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.ResetPasswordInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.TestResetPasswordInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.net.URI;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Path("/rp")
@Produces(MediaType.TEXT_HTML)
public class ResetLostPasswordResource extends AbstractFormResource<Void>
    implements ResetPasswordTemplateModel {

  public static final long DEFAULT_TIMEOUT = 1000 * 60 * 30;

  private static Parameters[] parameterCache = null;

  private static final String[] STRINGS;

  private String challenge;
  private URI continueUri;

  // Decodes the string table; each chunk is preceded by its length.
  static {
    String[] strings = new String[2];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = '\u001a';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 64;
            break;
          case 1:
            mask = 102;
            break;
          case 2:
            mask = 3;
            break;
          case 3:
            mask = 33;
            break;
          case 4:
            mask = 115;
            break;
          case 5:
            mask = 31;
            break;
          default:
            mask = 112;
            break;
        }
        chars[index] = (char) (chars[index] ^ (12 ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((offset += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(offset);
        continue;
      }
      break;
    }
    STRINGS = strings;
  }

  @Inject
  public ResetLostPasswordResource(@Context OperationContext operationContext,
      @Context HttpServletRequest request,
      @Context Provider<ContainerRequest> requestProvider,
      @Context Resources resources) {
    super(operationContext, request, requestProvider, resources);
  }

  @GET
  @Template(name = "/account/password/reset-password")
  public Object form(@QueryParam("c") String challenge, @QueryParam("continue") @DefaultValue("") String continueUri) {
    invalidateActiveSession();

    request.getSession(true);

    this.challenge = challenge;
    this.continueUri = relativize(continueUri);

    if (Parameters.getMarkers() != null)
      setParameterCache(new Parameters[1]);

    return this;
  }

  @POST
  @Template(name = "/account/password/reset-password")
  @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
  public Object resetPassword(@BeanParam ResetPasswordData data, @FormParam("continue") @DefaultValue("") String continueUri) {
    challenge = data.challenge;
    this.continueUri = relativize(continueUri);

    try {
      ResetPasswordInteractor interactor = new ResetPasswordInteractor(request);
      interactor.call(data, operationContext);

      result = ResponseResult.success(STRINGS[0]);

      WebTools.deferResponseResult(request, result);

      if (this.continueUri != null)
        return Response.seeOther(this.continueUri).build();

      return Response.seeOther(loginServiceUri()).build();

    } catch (Validator.ValidationException e) {
      result = ResponseResult.error(e);
    }

    return this;
  }

  @POST
  @Path("/test-pwd")
  @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
  @Produces(MediaType.APPLICATION_JSON)
  public TestResult testPassword(@BeanParam ResetPasswordData data, @Context Resources resources) throws Exception {
    try {
      TestResetPasswordInteractor i = new TestResetPasswordInteractor();
      i.call(data, operationContext);
      return TestResult.success();
    } catch (Validator.ValidationException e) {
      return TestResult.error(this.resources.getString(e.getErrorKey(), e.getErrorArguments()));
    } catch (Throwable t) {
      return TestResult.error(this.resources.getString(STRINGS[1]));
    }
  }

  @Override
  public long getTimeout() {
    return DEFAULT_TIMEOUT;
  }

  @Override
  public String getChallenge() {
    return challenge;
  }

  @Override
  public String getContinueUri() {
    return continueUri != null ? continueUri.toASCIIString() : "";
  }

  public static void setParameterCache(Parameters[] parameters) {
    parameterCache = parameters;
  }

  public static Parameters[] getParameterCache() {
    return parameterCache;
  }

}
