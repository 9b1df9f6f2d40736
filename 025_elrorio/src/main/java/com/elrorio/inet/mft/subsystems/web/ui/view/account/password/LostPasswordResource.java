package com.elrorio.inet.mft.subsystems.web.ui.view.account.password;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.LostPasswordData;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.LostPasswordInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Produces(MediaType.TEXT_HTML)
public class LostPasswordResource extends AbstractFormResource<LostPasswordData>
    implements LostPasswordTemplateModel {

  private static final String EXPIRES_AFTER_CONTEXT_KEY;
  private static final int DEFAULT_EXPIRES_DAYS = 10;

  private WebConfiguration webConfiguration;
  private Set<String> domainNames;

  private static final String[] STRINGS;

  // Decodes the string table; each chunk is preceded by its length.
  static {
    String[] strings = new String[3];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = '5';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 49;
            break;
          case 1:
            mask = 74;
            break;
          case 2:
            mask = 98;
            break;
          case 3:
            mask = 71;
            break;
          case 4:
            mask = 91;
            break;
          case 5:
            mask = 2;
            break;
          default:
            mask = 39;
            break;
        }
        chars[index] = (char) (chars[index] ^ (110 ^ mask));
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
    EXPIRES_AFTER_CONTEXT_KEY = STRINGS[2];
  }

  @Inject
  public LostPasswordResource(@Context OperationContext operationContext,
      @Context HttpServletRequest request,
      @Context Provider<ContainerRequest> requestProvider, @Context Resources resources) {
    super(operationContext, request, requestProvider, resources);
  }

  @GET
  @Template(name = "/account/password/lost-password")
  public Object form() {
    assertServiceEnabled();

    Parameters[] parameters = ResetLostPasswordResource.getParameterCache();
    exposeDeferResponseResult();
    invalidateActiveSession();
    request.getSession(true);
    form = new LostPasswordData();
    if (parameters != null)
      Parameters.setMarkers(new String[3]);

    return this;
  }

  @POST
  @Template(name = "/account/password/lost-password")
  public Object lostPassword(@BeanParam LostPasswordData data, @Context ServletContext ctx, @Context UriInfo uriInfo) {
    assertServiceEnabled();

    data.requestUri = uriInfo.getRequestUri();
    data.expiresAfterDays = expiresAfterDays(ctx);

    try {
      LostPasswordInteractor interactor = new LostPasswordInteractor();
      interactor.call(data, operationContext);

      result = ResponseResult.success(STRINGS[1], data.username);

      WebTools.deferResponseResult(request, result);

      return Response.seeOther(uriInfo.getRequestUriBuilder().build()).build();

    } catch (Validator.ValidationException e) {
      result = ResponseResult.error(e);
      form = data;
    }

    return this;
  }

  @Override
  public boolean isDomainVisible() {
    return webConfiguration().isDomainVisible();
  }

  @Override
  public boolean isDomainDropdown() {
    return webConfiguration().isDomainDropdown();
  }

  @Override
  public String getDefaultDomain() {
    return webConfiguration().getDefaultDomain();
  }

  @Override
  public Set<String> getDomainNames() {
    if (domainNames == null)
      domainNames = new TreeSet<>(Arrays.asList(operationContext.server.domainManager.getDomainNames()));

    return domainNames;
  }

  private WebConfiguration webConfiguration() {
    if (webConfiguration == null)
      webConfiguration = loadWebConfiguration();

    return webConfiguration;
  }

  private int expiresAfterDays(ServletContext ctx) {
    try {
      return Integer.parseInt(String.valueOf(ctx.getInitParameter(STRINGS[0])));
    } catch (NumberFormatException e) {
      return DEFAULT_EXPIRES_DAYS;
    }
  }

  private void assertServiceEnabled() {
    if (!webConfiguration().isLostPasswordEnabled())
      throw new NotFoundException();
  }
}
