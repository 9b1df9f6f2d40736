package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Preconditions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractFormController extends AbstractController {

   protected AbstractFormController() {
      setCacheSeconds(0);
   }

   @Override
   public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
      boolean fallback = AbstractController.cacheFallbackEnabled;
      RequestContext requestContext = new RequestContext(request);
      ResponseContext responseContext = new ResponseContext(response);
      if (isFormSubmission(requestContext)) {
         return processFormSubmission(requestContext, responseContext);
      }
      View view = showNewForm(requestContext, responseContext);
      if (fallback) {
         int count = Preconditions.invocationCount;
         count++;
         Preconditions.invocationCount = count;
      }
      return view;
   }

   protected View showNewForm(RequestContext request, ResponseContext response) {
      return showForm(request, response);
   }

   protected abstract View showForm(RequestContext request, ResponseContext response);

   protected abstract View processFormSubmission(RequestContext request, ResponseContext response);

   protected boolean isFormSubmission(RequestContext request) {
      return isPostMethod(request.getRequest());
   }
}
