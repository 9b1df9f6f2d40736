package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.mft.subsystems.dropzone.DropZoneWebs;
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
import com.elrorio.inet.mft.UploadFormsRequest;
import com.elrorio.util.EventException;
import com.elrorio.util.StringUtils;
import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@ApplicationMarker
public class DropZoneUploadFormController extends SimpleFormController {

    private static final String REMAINING_FILES_ATTRIBUTE_PATTERN = decode("");
    private static final String FORM_PARAM = decode("");
    private static final String FILENAME_PARAM = decode("");

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private View errorView;


    public DropZoneUploadFormController() {
        setFormView(new JstlView(strings[6]));
        setSuccessView(new JstlView(strings[4]));
        setErrorView(new JstlView(strings[5]));
    }
    
    public View getErrorView() {
		return errorView;
	}

	public void setErrorView(View errorView) {
		this.errorView = errorView;
	}

	protected Map<String, Object> referenceData(RequestContext request, ResponseContext response) {
        Map<String, Object> referenceData = new HashMap<String, Object>();
        referenceData.put(strings[3], DropZoneWebs.getDropZoneId(request.getRequest()));
        referenceData.put(FORM_PARAM, getFormNamed(request.getParameter(FORM_PARAM), request));
        referenceData.put(FILENAME_PARAM, request.getParameter(FILENAME_PARAM));
        return referenceData;
    }

    protected View showNewForm(RequestContext request, ResponseContext response) {
        ResponseResult result = response.getResult();
        validate(request, result);
        if(result.isError())
        	return getErrorView();
    	
        if (!isFormSubmission(request))
            setRemainingFiles(Arrays.asList(request.getParameters(FILENAME_PARAM)), request);

        return super.showNewForm(request, response);
    }

    protected void validate(RequestContext request, ResponseResult result) {
        String formName = request.getParameter(FORM_PARAM);
        if(!StringUtils.isNotEmpty(formName) || getFormNamed(formName, request) == null)
        	result.setText(String.format(strings[0], formName), false);

        String[] fileNames = request.getParameters(FILENAME_PARAM);
        if(fileNames == null || fileNames.length == 0)
        	result.setText(strings[1], false);
    }
    
    protected View onSubmit(RequestContext request, ResponseContext response) {
        String formName = request.getParameter(FORM_PARAM);
        String fileName = request.getParameter(FILENAME_PARAM);
        Form form = getFormNamed(formName, request);
        FileUploadData fileUploadData = newFileUploadData(form, request);
        FormData formData = getFormData(form, request);
        formData.setFileData(fileName, fileUploadData);

        Set remainingFiles = getRemainingFiles(request);
        remainingFiles.remove(fileName);
        Iterator iterator = remainingFiles.iterator();
        if (form.isBatch() || !iterator.hasNext()) {
	        return super.onSubmit(request, response);
        }
        request.setParameter(FILENAME_PARAM, (String) iterator.next());
        return showForm(request, response);
    }

    protected boolean isFormSubmission(RequestContext request) {
        return super.isFormSubmission(request) && (request.getParameterBoolean(strings[2]));
    }

    private FileUploadData newFileUploadData(Form form, RequestContext request) {
        FileUploadData fileUploadData = new FileUploadData(form.getName());
        FormElement[] elements = form.getElements();
        for(int i = 0, elementsLength = elements.length; i < elementsLength; i++)
        {
            FormElement element = elements[i];
            String name = element.getName();
            fileUploadData.setValue(name, request.getParameters(name));
        }
        return fileUploadData;
    }

    private FormData getFormData(Form form, RequestContext request) {
        FormData formData = DropZoneWebs.getFormData(request.getRequest());
        if (formData == null)
        {
            formData = new FormData(form.getName(), form.isBatch());
            DropZoneWebs.storeFormData(formData, request.getRequest());
        }
        return formData;
    }

    private Form getFormNamed(String formName, RequestContext request) {
        Form foundForm = null;
        for (Iterator iterator = getUploadForms(request).iterator(); iterator.hasNext();) {
            Form form = (Form) iterator.next();
            if(form.getName().equals(formName))
            {
                 foundForm = form;
                 break;
            }
        }
        return foundForm;
    }

    private Iterable<? extends Form> getUploadForms(RequestContext request) {
        String domain = DropZoneWebs.getZoneName(request.getRequest());
        String username = DropZoneWebs.getDropZoneOwner(request.getRequest());

        try {
            return getApplicationContext().handle(new UploadFormsRequest(domain, username)).getForms();
        } catch (EventException e) {
            return java.util.Collections.emptyList();
        }
    }

    private Set<String> getRemainingFiles(RequestContext request) {
		String dropZoneId = DropZoneWebs.getDropZoneId(request.getRequest());
        Set<String> files = (Set<String>) request.getHttpSessionAttribute(String.format(REMAINING_FILES_ATTRIBUTE_PATTERN, dropZoneId));
        return files != null ? files : Collections.<String>emptySet();
    }

    private void setRemainingFiles(List<String> remaining, RequestContext request) {
		String dropZoneId = DropZoneWebs.getDropZoneId(request.getRequest());
        request.setHttpSessionAttribute(String.format(REMAINING_FILES_ATTRIBUTE_PATTERN, dropZoneId), new TreeSet<String>(remaining));
    }

    // Restores an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
