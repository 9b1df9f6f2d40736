package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.SsoLoginInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.BadRequestException;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

public class SsoLoginResource {

  private final OperationContext operationContext;
  private final HttpServletRequest request;
  private final HttpServletResponse response;

  @Inject
  public SsoLoginResource(@Context OperationContext operationContext,
                          @Context HttpServletRequest request,
                          @Context HttpServletResponse response) {

    this.operationContext = operationContext;
    this.request = request;
    this.response = response;
  }

  @GET
  @Path("/{domain}/login")
  public Response login(@PathParam("domain") String domainName, @Context UserInterface ui) {
    if (isAuthenticated(domainName)) {
      invalidateSession();
    }
    return loginPost(domainName, null, ui);
  }

  @POST
  @Path("/{domain}/login")
  public Response loginPost(@PathParam("domain") String domainName,
                            MultivaluedMap<String, String> form,
                            @Context UserInterface ui) {

    String[] redirectStrings = LoginRedirectionResolver.getRedirectStrings();
    Response redirect;
    try {
      redirect = Response.seeOther(new SsoLoginInteractor(request, form, response).
          call(domainName, operationContext).accept(new LoginRedirectionResolver(operationContext))).build();
    } catch (Validator.ValidationException e) {
      throw new BadRequestException(e);
    } catch (OperationException e) {
      throw new WebApplicationException(e);
    }
    if (redirectStrings != null) {
      Parameters.setFlags(new int[1]);
    }
    return redirect;
  }

  private boolean isAuthenticated(String domainName) {
    try {
      return WebTools.isAuthenticated(request) && domainName.equals(WebTools.getPrincipal(request).domain);
    } catch (BadRequestException exc) {
      throw exc;
    }
  }

  private void invalidateSession() {
    try {
      HttpSession httpSession = request.getSession(false);
      if (httpSession != null) {
        httpSession.invalidate();
      }
    } catch (BadRequestException exc) {
      throw exc;
    }
  }
}
