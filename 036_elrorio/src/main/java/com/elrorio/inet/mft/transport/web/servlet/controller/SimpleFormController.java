package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Methods that subclasses could override:
 * </p>
 * <pre>
 * protected Map<String, Object> referenceData(RequestContext request, ResponseContext response)
 * #referenceData(com.elrorio.inet.mft.transport.web.common.RequestContext, com.elrorio.inet.mft.transport.web.common.ResponseContext)
 *
 * protected void validate(RequestContext request, ResponseResult result)
 * #validate(com.elrorio.inet.mft.transport.web.common.RequestContext, com.elrorio.inet.mft.transport.web.common.ResponseResult)
 * </pre>
 *
 */
public class SimpleFormController extends AbstractFormController {

	private View formView;
	private View successView;

	public SimpleFormController() {
	}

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
	protected View showForm(RequestContext request, ResponseContext response) {
		View view = getFormView();
		view.addObject(response.getResult());
		view.addModel(referenceData(request, response));
		return view;
	}

	protected Map<String, Object> referenceData(RequestContext request, ResponseContext response) {
		return new HashMap<String, Object>();
	}

	@Override
	protected View processFormSubmission(RequestContext request, ResponseContext response) {
		ResponseResult result = response.getResult();
		validate(request, result);
		if (result.isError()) {
			return showForm(request, response);
		} else {
			return onSubmit(request, response);
		}
	}

	protected View onSubmit(RequestContext request, ResponseContext response) {
		return getSuccessView().addObject(response.getResult());
	}

	protected void validate(RequestContext request, ResponseResult result) {

	}

	protected TaggedProperties getMessages(RequestContext request) {
		return WebTools.getJstlAwareProperties(request.getRequest(), new TaggedProperties());
	}
}
