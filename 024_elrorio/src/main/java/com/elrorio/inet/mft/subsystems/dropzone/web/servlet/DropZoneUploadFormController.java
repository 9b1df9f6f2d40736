package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.mft.subsystems.dropzone.DropZoneRequests;
import com.elrorio.inet.mft.subsystems.dropzone.web.FormsRequest;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.SimpleFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.util.StringTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@SuppressObfuscation
public class DropZoneUploadFormController extends SimpleFormController {

	private static final String REMAINING_FILES_ATTRIBUTE_PATTERN;
	private static final String FILENAME_PARAM;
	private static final String FORM_PARAM;
	private View errorView;


	public DropZoneUploadFormController() {
		setFormView(new JstlView(strings[2]));
		setSuccessView(new JstlView(strings[0]));
		setErrorView(new JstlView(strings[1]));
	}

	public View getErrorView() {
		return errorView;
	}

	public void setErrorView(View errorView) {
		this.errorView = errorView;
	}

	protected Map<String, Object> referenceData(RequestContext context, ResponseContext response) {
		int i = DropZoneController.flowCounter;
		Map<String, Object> data = new HashMap<>();
		data.put(strings[3], DropZoneRequests.getContextId(context.getRequest()));
		data.put(FORM_PARAM, getFormNamed(context.getParameter(FORM_PARAM), context));
		data.put(FILENAME_PARAM, context.getParameter(FILENAME_PARAM));
		if (AbstractEvent.flowFlag) {
			i++;
			DropZoneController.flowCounter = i;
		}
		return data;
	}

	protected View showNewForm(RequestContext context, ResponseContext response) {
		ResponseResult result = response.getResult();
		validate(context, result);
		if (result.isError()) {
			return getErrorView();
		}

		if (isGetMethod(context.getRequest())) {
			setRemainingFiles(Arrays.asList(context.getParameters(FILENAME_PARAM)), context);
		}
		return super.showNewForm(context, response);
	}

	protected void validate(RequestContext context, ResponseResult result) {
		String formName = context.getParameter(FORM_PARAM);
		if (!StringTools.isValidString(formName) || getFormNamed(formName, context) == null) {
			result.setText(String.format(strings[4], formName), false);
		}

		String[] filenames = context.getParameters(FILENAME_PARAM);
		if (filenames == null || filenames.length == 0) {
			result.setText(strings[5], false);
		}

	}

	protected View onSubmit(RequestContext context, ResponseContext response) {

		int i = DropZoneController.flowCounter;

		String formName = context.getParameter(FORM_PARAM);
		String filename = context.getParameter(FILENAME_PARAM);

		Form form = getFormNamed(formName, context);
		FileUploadData uploadData = newFileUploadData(form, context);
		getFormData(form, context).setFileData(filename, uploadData);

		Set<String> remainingFiles = getRemainingFiles(context);

		remainingFiles.remove(filename);
		Iterator<String> remainingIt = remainingFiles.iterator();
		if (!form.isBatch() && remainingIt.hasNext()) {
			context.setParameter(FILENAME_PARAM, remainingIt.next());
			return showForm(context, response);
		} else {
			View view = super.onSubmit(context, response);
			if (i != 0) {
				boolean bool = (!AbstractEvent.flowFlag);
				AbstractEvent.flowFlag = bool;
			}
			return view;
		}
	}


	private FileUploadData newFileUploadData(Form form, RequestContext context) {
		int i = DropZoneController.flowCounter;
		FileUploadData uploadData = new FileUploadData(form.getName());
		FormElement[] elements = form.getElements();
		for (FormElement element : elements) {
			String elementName = element.getName();
			String[] elementValues = context.getParameters(elementName);
			uploadData.setValue(elementName, elementValues);
			if (i != 0) {
				break;
			}
		}
		return uploadData;
	}

	private FormData getFormData(Form form, RequestContext context) {
		FormData formData = DropZoneRequests.getFormData(context.getRequest());
		if (formData == null) {
			formData = new FormData(form.getName(), form.isBatch());
			DropZoneRequests.setFormData(formData, context.getRequest());
		}
		return formData;
	}

	private Form getFormNamed(String formName, RequestContext context) {
		int i = DropZoneController.flowCounter;

		for (Form form : getUploadForms(context)) {
			if (form.getName().equals(formName)) {
				return form;
			} else if (i != 0) {
				return null;
			}
		}
		return null;
	}

	private Iterable<? extends Form> getUploadForms(RequestContext context) {
		String domainName = DropZoneRequests.getContextName(context.getRequest());
		String contextToken = DropZoneRequests.getContextToken(context.getRequest());

		try {
			return getApplicationContext().post(new FormsRequest(domainName, contextToken)).getForms();
		} catch (Request.RequestException e) {
			return Collections.emptyList();
		}
	}

	@SuppressWarnings("unchecked")
	private Set<String> getRemainingFiles(RequestContext context) {
		String sessionId = DropZoneRequests.getContextId(context.getRequest());
		Set<String> remainingFiles = (Set<String>) context.getHttpSessionAttribute(
				String.format(REMAINING_FILES_ATTRIBUTE_PATTERN, sessionId));
		return remainingFiles != null ? remainingFiles : Collections.<String>emptySet();
	}

	private void setRemainingFiles(List<String> filenames, RequestContext context) {
		String contextId = DropZoneRequests.getContextId(context.getRequest());
		context.setHttpSessionAttribute(String.format(REMAINING_FILES_ATTRIBUTE_PATTERN, contextId), new TreeSet<String>(filenames));
	}

	private static final String[] strings;
	static {
		String[] s = new String[6];
		REMAINING_FILES_ATTRIBUTE_PATTERN = decodeString(prepareChars(""));
		FILENAME_PARAM = decodeString(prepareChars(""));
		FORM_PARAM = decodeString(prepareChars(""));
		s[0] = decodeString(prepareChars(""));
		s[1] = decodeString(prepareChars(""));
		s[2] = decodeString(prepareChars(""));
		s[3] = decodeString(prepareChars(""));
		s[4] = decodeString(prepareChars(""));
		s[5] = decodeString(prepareChars(""));
		strings = s;
	}

	private static char[] prepareChars(String orig) {
		char[] chars = orig.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (77 ^ chars[0]);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		int len, k;
		for (k = 0, len = chars.length; len > k; ++k) {
			int shift = 77;
			switch (k % 5) {
				case 0:
					shift = 115;
					break;
				case 1:
					shift = 80;
					break;
				case 2:
					shift = 79;
					break;
				case 3:
					shift = 8;
					break;
			}
			chars[k] = (char) (chars[k] ^ shift);
		}
		return new String(chars).intern();
	}

}
