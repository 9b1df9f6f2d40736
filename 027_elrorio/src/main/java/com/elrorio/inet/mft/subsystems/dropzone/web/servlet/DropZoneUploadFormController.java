package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneFilter;
import com.elrorio.inet.mft.subsystems.dropzone.web.FormsRequest;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormDataMessage;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.GetUploadFormMessage;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.AbstractFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Request.RequestException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressObfuscation
public class DropZoneUploadFormController extends AbstractFormController {
	
	public static final String REMAINING_FILES_SESSION_ATTRIBUTE = decode(toKeyChars(""));

    private static final String[] messageKeys = new String[]{
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars(""))
    };

    @Override
    protected View showForm(RequestContext context, ResponseContext response) {
        return handle(new GetUploadFormMessage(context, response));
    }

    @Override
    protected View processFormSubmission(RequestContext context, ResponseContext response) {
        return handle(new FormDataMessage(context, response));
    }

    public View handle(GetUploadFormMessage m) {
        Form form;

        RequestContext context = m.getRequestContext();
        form = getFormNamed(m.getForm(), context);

        if (form == null) {
            return new JstlView(messageKeys[1]);
        }

        if (!form.isBatch() && !isInternalResourceRequest(context)) {
            setRemainigFiles(m.getFilenames(), context);
        }

        LinkedList<String> remainingFiles = getRemainingFiles(context);

        String filename = null;
        if (!remainingFiles.isEmpty()) {
            filename = remainingFiles.getFirst();
        }

        View view = new JstlView(messageKeys[0]);
        view.addObject(form);
        view.addObject(messageKeys[2], filename);

        return view;
    }

    public View handle(FormDataMessage m) {
        RequestContext context = m.getRequestContext();

        Form form = getFormNamed(m.getForm(), context);
        if (form == null) {
            return new JstlView(messageKeys[1]);
        }

        FormData formData = getFormData(form, context);
        FileUploadData uploadData = newFileUploadData(m);

        formData.setFileData(m.getFilename(), uploadData);

        List<String> remaining = getRemainingFiles(context);
        remaining.remove(m.getFilename());
        if (form.isBatch() || remaining.isEmpty()) {
            return new JstlView(messageKeys[4]);
        } else {
            return new InternalResourceView(messageKeys[3]);
        }
    }

    private FileUploadData newFileUploadData(FormDataMessage m) {
        FileUploadData uploadData;

        uploadData = new FileUploadData(m.getForm());
        for (String parameter : m.getParameterNames()) {
            String[] values = m.getParameterValues(parameter);
            uploadData.setValue(parameter, values);
        }
        return uploadData;
    }

    private FormData getFormData(Form form, RequestContext request) {
        FormData formData = (FormData) request.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);

        if (formData == null) {
            formData = new FormData(form.getName(), form.isBatch());
            request.setHttpSessionAttribute(FormData.SESSION_ATTRIBUTE, formData);
        }

        return formData;
    }

    private Form getFormNamed(String name, RequestContext context) {
        String domain = DropZoneFilter.getDomainName(context.getRequest());
        String userName = DropZoneFilter.getAccountName(context.getRequest());

        for (Form form : getUploadForms(domain, userName)) {
            if (form.getName().equals(name)) {
                return form;
            }
        }
        return null;
    }

    private List<Form> getUploadForms(String domain, String userName) {
        try {
            return getApplicationContext().post(new FormsRequest(domain, userName)).getForms();
        } catch (RequestException e) {
            return Collections.emptyList();
        }
    }

    private LinkedList<String> getRemainingFiles(RequestContext context) {
        LinkedList<String> filenames = (LinkedList<String>) context.getHttpSessionAttribute(REMAINING_FILES_SESSION_ATTRIBUTE);
        return filenames != null ? filenames : new LinkedList<String>();
    }

    private void setRemainigFiles(List<String> filenames, RequestContext context) {
        context.setHttpSessionAttribute(REMAINING_FILES_SESSION_ATTRIBUTE, new LinkedList<String>(filenames));
    }

    private boolean isInternalResourceRequest(RequestContext context) {
        return WebTools.isIncludeRequest(context.getRequest()) || WebTools.isForwardRequest(context.getRequest());
    }

    private static char[] toKeyChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // Constant strings are stored XOR-masked and unmasked here at class initialisation.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
