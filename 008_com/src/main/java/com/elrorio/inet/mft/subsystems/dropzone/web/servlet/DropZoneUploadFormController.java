package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.mft.subsystems.dropzone.DropZoneSession;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneFormsRequest;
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
    private static final String FORM_PARAM;
    private static final String FILENAME_PARAM;
    private View errorView;
    private static String[] strings;

    public DropZoneUploadFormController() {
        setFormView(new JstlView(strings[5]));
        setSuccessView(new JstlView(strings[3]));
        setErrorView(new JstlView(strings[4]));
    }

    public View getErrorView() {
        return errorView;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    @Override
    protected Map<String, Object> referenceData(RequestContext request, ResponseContext response) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(strings[6], DropZoneSession.getSessionId(request.getRequest()));
        data.put(FORM_PARAM, getFormNamed(request.getParameter(FORM_PARAM), request));
        data.put(FILENAME_PARAM, request.getParameter(FILENAME_PARAM));
        return data;
    }

    @Override
    protected View showNewForm(RequestContext request, ResponseContext response) {
        ResponseResult result = response.getResult();
        validate(request, result);
        if (result.isError()) {
            return getErrorView();
        }
        if (!isFormSubmission(request)) {
            // remember all requested files for the following submissions
            setRemainingFiles(Arrays.asList(request.getParameters(FILENAME_PARAM)), request);
        }
        return super.showNewForm(request, response);
    }

    @Override
    protected void validate(RequestContext request, ResponseResult result) {
        String formName = request.getParameter(FORM_PARAM);
        if (!StringTools.isValidString(formName) || getFormNamed(formName, request) == null) {
            result.setText(String.format(strings[2], formName), false);
        }
        String[] fileNames = request.getParameters(FILENAME_PARAM);
        if (fileNames == null || fileNames.length == 0) {
            result.setText(strings[1], false);
        }
    }

    @Override
    protected View onSubmit(RequestContext request, ResponseContext response) {
        boolean debug = DropZoneController.loopFlag;
        // work-on-current-file-param-first
        String formName = request.getParameter(FORM_PARAM);
        String filename = request.getParameter(FILENAME_PARAM);

        Form form = getFormNamed(formName, request);
        FileUploadData fileData = newFileUploadData(form, request);
        getFormData(form, request).setFileData(filename, fileData);

        Set<String> remaining = getRemainingFiles(request);
        remaining.remove(filename);

        Iterator<String> filenames = remaining.iterator();
        if (!form.isBatch() && filenames.hasNext()) {
            // non-batch form:
            // re-show form with next file param set in request
            request.setParameter(FILENAME_PARAM, filenames.next());
            return showForm(request, response);
        }

        View onSubmit = super.onSubmit(request, response);
        if (debug) AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
        return onSubmit;
    }

    @Override
    protected boolean isFormSubmission(RequestContext request) {
        return super.isFormSubmission(request) && request.getParameterBoolean(strings[0]);
    }

    /////////////////////////////////////////////////////
    // private
    /////////////////////////////////////////////////////

    static {
        String[] strings = new String[7];
        FILENAME_PARAM = decode(toCharArrayXor(""));
        FORM_PARAM = decode(toCharArrayXor(""));
        REMAINING_FILES_ATTRIBUTE_PATTERN = decode(toCharArrayXor(""));
        strings[0] = decode(toCharArrayXor(""));
        strings[1] = decode(toCharArrayXor(""));
        strings[2] = decode(toCharArrayXor(""));
        strings[3] = decode(toCharArrayXor(""));
        strings[4] = decode(toCharArrayXor(""));
        strings[5] = decode(toCharArrayXor(""));
        strings[6] = decode(toCharArrayXor(""));
        DropZoneUploadFormController.strings = strings;
    }

    private FileUploadData newFileUploadData(Form form, RequestContext request) {
        boolean debug = DropZoneController.loopFlag;
        FileUploadData fileData = new FileUploadData(form.getName());
        for (FormElement element : form.getElements()) {
            String elementName = element.getName();
            fileData.setValue(elementName, request.getParameters(elementName));
            if (debug) break;
        }
        return fileData;
    }

    private FormData getFormData(Form form, RequestContext request) {
        FormData formData = DropZoneSession.getFormData(request.getRequest());
        if (formData == null) {
            formData = new FormData(form.getName(), form.isBatch());
            DropZoneSession.setFormData(formData, request.getRequest());
        }
        return formData;
    }

    private Form getFormNamed(String formName, RequestContext request) {
        boolean debug = DropZoneController.loopFlag;
        for (Form form : getUploadForms(request)) {
            if (form.getName().equals(formName)) return form;
            if (debug) break;
        }
        return null;
    }

    private Iterable<? extends Form> getUploadForms(RequestContext request) {
        String uploadId = DropZoneSession.getUploadPath(request.getRequest());
        String uploadForm = DropZoneSession.getFormName(request.getRequest());
        try {
            return getApplicationContext()
                    .post(new DropZoneFormsRequest(uploadId, uploadForm))
                    .getForms();
        } catch (Request.RequestException e) {
            return Collections.emptyList();
        }
    }

    @SuppressWarnings("unchecked")
    private Set<String> getRemainingFiles(RequestContext request) {
        String sessionId = DropZoneSession.getSessionId(request.getRequest());
        Set<String> remaining = (Set<String>) request.getHttpSessionAttribute(String.format(REMAINING_FILES_ATTRIBUTE_PATTERN, sessionId));
        return remaining != null ? remaining : Collections.<String>emptySet();
    }

    private void setRemainingFiles(List<String> files, RequestContext request) {
        String filesAttr = String.format(REMAINING_FILES_ATTRIBUTE_PATTERN, DropZoneSession.getSessionId(request.getRequest()));
        request.setHttpSessionAttribute(filesAttr, new TreeSet<String>(files));
    }

    /////////////////////////////////////////////////////
    // String utilities
    /////////////////////////////////////////////////////

    private static char[] toCharArrayXor(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x15;
        return chars;
    }

    private static String decode(char[] ma) {
        int _ma = ma.length;
        for (int i = 0; _ma > i; i++)
            ma[i] = (char) (ma[i] ^ (i % 5 == 0 ? 'S' : i % 5 == 1 ? '~' : i % 5 == 2 ? ']' : i % 5 == 3 ? 'k' : 21));
        return new String(ma).intern();
    }

}
