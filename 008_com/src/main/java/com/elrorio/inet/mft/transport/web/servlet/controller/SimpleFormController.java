package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;

import java.util.HashMap;
import java.util.Map;

public class SimpleFormController extends AbstractFormController {

  private View formView;
  private View successView;

  public View getFormView() {
    return formView;
  }

  public void setFormView(View formView) {
    Assert.notNull(formView);
    this.formView = formView;
  }

  public View getSuccessView() {
    return successView;
  }

  public void setSuccessView(View successView) {
    Assert.notNull(successView);
    this.successView = successView;
  }

  @Override
  protected View showForm(RequestContext requestContext, ResponseContext responseContext) {
    int flowState = AbstractController.flowState;
    View view = getFormView();
    view.addObject(responseContext.getResult());
    view.addModel(referenceData(requestContext, responseContext));
    if (AbstractEvent.flowEnabled) {
      flowState++;
      AbstractController.flowState = flowState;
    }
    return view;
  }

  protected Map<String, Object> referenceData(RequestContext requestContext,
                                              ResponseContext responseContext) {
    return new HashMap<String, Object>();
  }

  @Override
  protected View processFormSubmission(RequestContext requestContext, ResponseContext responseContext) {
    ResponseResult result = responseContext.getResult();
    validate(requestContext, result);
    return result.isError() ? showForm(requestContext, responseContext)
                            : onSubmit(requestContext, responseContext);
  }

  protected View onSubmit(RequestContext requestContext, ResponseContext responseContext) {
    return getSuccessView().addObject(responseContext.getResult());
  }

  protected void validate(RequestContext request, ResponseResult result) {
  }

  protected TaggedProperties getMessages(RequestContext request) {
    return WebTools.getJstlAwareProperties(request.getRequest(), new TaggedProperties());
  }

}
