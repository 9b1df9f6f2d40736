package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.ui.api.webtheme.UrlBranded;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.Parameters;

import java.net.URI;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.ForbiddenException;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Path("/dashboard")
@Produces(MediaType.TEXT_HTML)
public class DashboardPageResource extends UserPageResource implements TemplateModel {
  private final DashboardModel model;

  private static final String[] locationPaths;

  // Decodes the packed string constants chunk by chunk.
  static {
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\b';
    int offset = -1;
    outer:
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int length = chars.length;
      int index = 0;
      int key = 13;
      int state;
      if (length <= 1) {
        state = 0;
      } else {
        state = 1;
      }
      while (true) {
        if (state == 0) {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 62;
              break;
            case 1:
              mask = 77;
              break;
            case 2:
              mask = 97;
              break;
            case 3:
              mask = 1;
              break;
            case 4:
              mask = 124;
              break;
            case 5:
              mask = 82;
              break;
            default:
              mask = 26;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
          state = 1;
          continue;
        }
        if (length <= index) {
          decoded[count++] = new String(chars).intern();
          if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            break;
          }
          locationPaths = decoded;
          break outer;
        }
        state = 0;
      }
    }
  }

  @Inject
  public DashboardPageResource(@Context OperationContext operationContext, @Context HttpServletRequest request,
      @Context Provider<ContainerRequest> containerRequest, @Context Resources messages) throws Exception {
    super(operationContext, request, containerRequest, messages);
    this.model = new DashboardModel(operationContext, containerRequest, request, messages);
  }

  public DashboardTemplateModel getModel() {
    return model;
  }

  @GET
  @UrlBranded
  @Template(name = "/dashboard.ftl")
  public DashboardPageResource main() {
    assertAuthenticated();
    return this;
  }

  @GET
  @Path(value = "/storage")
  @UrlBranded
  @Template(name = "/dashboard.ftl")
  public DashboardPageResource storage(@QueryParam(value = "c") @DefaultValue(value = "") String sessionKey) {
    assertAuthenticated();
    HttpSession session = request.getSession(false);
    AbstractFormResource.getFlowMarkers();
    String currentDirectory = currentDirectoryFor(operationContext);
    model.setCurrentDirectory(currentDirectory);
    if (!sessionKey.isEmpty() && (session != null)) {
      String attributeDirectory = getSessionRequiredAttributeOnce(sessionKey);
      if ((attributeDirectory != null) && !VirtualFiles.isBlank(attributeDirectory)
          && !attributeDirectory.equals(currentDirectory)) {
        model.setCurrentDirectory(attributeDirectory);
        model.setNavigateToPath(true);
      }
    }
    model.setPageAccess(DashboardModel.PageAccess.STORAGE);
    if (Parameters.getFlowMarker() == null) {
      AbstractFormResource.setFlowMarkers(new String[5]);
    }
    return this;
  }

  @GET
  @Path(value = "/accounts")
  @UrlBranded
  @Template(name = "/dashboard.ftl")
  public DashboardPageResource accounts() {
    assertAuthenticated();
    assertPermissionGranted(User.Permission.ACCOUNT_CONTROL);
    model.setPageAccess(DashboardModel.PageAccess.ACCOUNTS);
    return this;
  }

  @GET
  @Path(value = "/shares")
  @UrlBranded
  @Template(name = "/dashboard.ftl")
  public DashboardPageResource fileShares(@QueryParam(value = "id") @DefaultValue(value = "") String id) {
    assertAuthenticated();
    model.setPageAccess(DashboardModel.PageAccess.FILE_SHARES);
    model.setFileShareId(id);
    return this;
  }

  public static UriBuilder storageLocation() {
    return UriBuilder.fromResource(DashboardPageResource.class).path(locationPaths[0]);
  }

  public static UriBuilder accountsLocation() {
    return UriBuilder.fromResource(DashboardPageResource.class).path(locationPaths[2]);
  }

  public static URI fileSharesLocation(String id) {
    return UriBuilder.fromResource(DashboardPageResource.class).path(locationPaths[1]).replaceQuery(id).build();
  }

  private String currentDirectoryFor(OperationContext operationContext) {
    if (operationContext.operationContext == null) {
      return null;
    }
    if (operationContext.operationContext.fileSystem == null) {
      return null;
    }
    return operationContext.operationContext.fileSystem.currentDirectory().getPath();
  }

  private void assertPermissionGranted(User.Permission... permissions) {
    if (!model.getPermission().operationAllowed(permissions)) {
      throw new ForbiddenException();
    }
  }

  private String getSessionRequiredAttributeOnce(String attributeName) {
    HttpSession session = request.getSession();
    String attributeValue = (String) session.getAttribute(attributeName);
    session.removeAttribute(attributeName);
    if ((attributeValue == null) || attributeValue.isEmpty()) {
      return null;
    }
    return attributeValue;
  }

  @Override
  public Resources getMessages() {
    return model.getMessages();
  }

  @Override
  public String getThemeName() {
    return model.getThemeName();
  }

  @Override
  public TemplateModel.UrlBranding getUrlBranding() {
    return model.getUrlBranding();
  }

  @Override
  public TemplateModel.CsrfToken getCsrfToken() {
    return model.getCsrfToken();
  }

  @Override
  public TemplateModel.HeapAnalytics getHeapAnalytics() {
    return model.getHeapAnalytics();
  }

}
