package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.UserPageResource;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Path("accounts")
@Produces("text/html")
public class ManageAccountPageResource extends UserPageResource {

  @Inject
  public ManageAccountPageResource(
      @Context OperationContext operationContext,
      @Context ServletContext servletContext,
      @Context HttpServletRequest request,
      @Context Provider<ContainerRequest> containerRequest,
      @Context Resources resources
  ) {
    super(operationContext, servletContext, request, containerRequest, resources);
  }

  @GET
  @Template(name = "/account/dashboard.ftl")
  public Object main() {
    assertAuthenticated();
    assertPermissionGranted(User.Permission.ACCOUNT_CONTROL);
    return this;
  }

  @GET
  @Path("/ManageAccount")
  @Template(name = "/account/dashboard.ftl")
  public Object manageAccount() {
    assertAuthenticated();
    assertPermissionGranted(User.Permission.ACCOUNT_CONTROL);
    return this;
  }

  @Override
  public boolean isShowStorageLink() {
    return true;
  }

  @Override
  public boolean isShowAccountLink() {
    return false;
  }
}
