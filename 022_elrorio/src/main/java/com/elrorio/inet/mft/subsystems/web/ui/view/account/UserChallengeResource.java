package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.SessionAttribute;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.UserChallengeData;
import com.elrorio.inet.mft.subsystems.web.operation.UserLoginVerificationInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LoginRedirection;

import java.net.URI;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Produces("text/html")
public class UserChallengeResource extends AbstractFormResource<UserChallengeData>
    implements OtpFormTemplateModel {

  public UserChallengeResource(@Context OperationContext operationContext,
                               @Context HttpServletRequest request,
                               @Context Provider<ContainerRequest> containerRequestProvider,
                               @Context Resources resources) {

    super(operationContext, request, containerRequestProvider, resources);
  }

  @GET
  @Path("/totp")
  @Template(name = "/account/password/otp.ftl")
  public Object form(@QueryParam("continue") @DefaultValue("/") String continuePath) {
    UserChallengeData f = new UserChallengeData();
    if (!f.isMultiFactorAuthenticationRequest(request)) {
      invalidateActiveSession();
      return Response.seeOther(loginServiceUri()).build();
    }
    URI cp = relativize(continuePath);
    if (cp != null) {
      f.continuePath = cp.toASCIIString();
    }
    exposeDeferResponseResult();
    form = f;
    return this;
  }

  @POST
  @Path("/totp")
  @Template(name = "/account/password/otp.ftl")
  public Object login(@BeanParam UserChallengeData form) {
    try {
      if (!form.isMultiFactorAuthenticationRequest(request)) {
        invalidateActiveSession();
        return Response.seeOther(loginServiceUri()).build();
      }
    } catch (Validator.ValidationException e) {
      throw e;
    }
    URI uri = relativize(form.continuePath);
    try {
      LoginRedirection redirection = (LoginRedirection) new UserLoginVerificationInteractor(request).call(form, operationContext);
      uri = redirection.accept(new LoginRedirectionResolver(operationContext));
      return Response.seeOther(uri).build();
    } catch (Validator.ValidationException e) {
      result = ResponseResult.error(e);
    } catch (OperationException e) {
      result = ResponseResult.error(texts[2]);
    }
    if (uri != null) {
      form.continuePath = uri.toASCIIString();
    }
    this.form = form;
    return this;
  }

  @Override
  public boolean isShowSharedSecret() {
    Account account = otpAccount();
    return account != null && account.getOtpSharedSecret() == null;
  }

  @Override
  public String getSharedSecret() {
    return form.getSharedSecret(request);
  }

  @Override
  public String getQrCodeDataUrl() {
    String dataUrl = (String) request.getAttribute(texts[3]);
    if (dataUrl == null) {
      String secret = getSharedSecret();
      Account account = otpAccount();
      if (secret != null && !secret.isEmpty() && account != null) {
        String label = account.getUsername() != null ? account.getUsername() : account.getEmailAddress() != null ? account.getEmailAddress() : "";
        dataUrl = QrCodeFormat.formatAsDataUrl(secret, label, QR_CODE_WIDTH, QR_CODE_HEIGHT);
        request.setAttribute(QR_CODE_DATA_URL, dataUrl);
      }
    }
    return dataUrl;
  }

  @Override
  public int getQrCodeWidth() {
    return QR_CODE_WIDTH;
  }

  @Override
  public int getQrCodeHeight() {
    return QR_CODE_HEIGHT;
  }

  @Override
  public String getOtpToken() {
    return form.getOtpToken(request);
  }

  private Account otpAccount() {
    HttpSession httpSession = request.getSession(false);
    MessageBus mb = (MessageBus) SessionParameter.CURRENT_SESSION.of(httpSession);
    if (mb != null) {
      OperationContext2 oc = (OperationContext2) SessionAttribute.OPERATION_CONTEXT.get(mb);
      return oc != null ? oc.account : null;
    }
    return null;
  }

  @Override
  protected void exposeDeferResponseResult() {
    super.exposeDeferResponseResult();
    if (result == null && WebTools.isSessionExpired(request)) {
      result = ResponseResult.error(texts[1]);
    }
  }

  private static final String QR_CODE_DATA_URL;
  private static final int QR_CODE_WIDTH = 160;
  private static final int QR_CODE_HEIGHT = 160;
  private static final String[] texts;

  static {
    String[] decoded = new String[4];
    int count = unpack("", 80, 95, decoded, 0);
    unpack("", 20, 7, decoded, count);
    texts = decoded;
    QR_CODE_DATA_URL = texts[0];
  }

  // packed text: first chunk has a fixed length, every later chunk is preceded by its length
  private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
    int length = firstLength;
    int pos = 0;
    while (true) {
      target[count++] = decode(packed.substring(pos, pos + length), key);
      pos += length;
      if (pos >= packed.length()) {
        return count;
      }
      length = packed.charAt(pos);
      pos++;
    }
  }

  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 23;
          break;
        case 1:
          mask = 21;
          break;
        case 2:
          mask = 38;
          break;
        case 3:
          mask = 39;
          break;
        case 4:
          mask = 88;
          break;
        case 5:
          mask = 39;
          break;
        default:
          mask = 37;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
