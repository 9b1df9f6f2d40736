package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.event.AbstractEvent;

import java.util.LinkedList;
import java.util.List;

public class UploadFormMessageHandler implements SourceEventHandler, FormDataMessage.Handler, GetUploadFormMessage.Handler {

    public static final String REMAINING_FILES_SESSION_ATTRIBUTE;
    private static final String[] strings;
    
    static {
    	REMAINING_FILES_SESSION_ATTRIBUTE = xorDecode(toXorChars(""));
    	String[] ss = new String[8];
    	ss[0] = xorDecode(toXorChars(""));
    	ss[1] = xorDecode(toXorChars(""));
    	ss[2] = xorDecode(toXorChars(""));
    	ss[3] = xorDecode(toXorChars(""));
    	ss[4] = xorDecode(toXorChars(""));
    	ss[5] = xorDecode(toXorChars(""));
    	ss[6] = xorDecode(toXorChars(""));
    	ss[7] = xorDecode(toXorChars(""));
    	strings = ss;
    }
    public void handle(SourceEvent e) {
        ConnectionContext context = e.getSource();

        context.setAttribute(strings[1], GetUploadFormMessage.class);
        context.bind(GetUploadFormMessage.class, this);

        context.setAttribute(strings[2], FormDataMessage.class);
        context.bind(FormDataMessage.class, this);
    }

    public void handle(GetUploadFormMessage m) {
    	int loop = FileUploadData.loopFlag;
        RequestContext requestContext = m.getRequestContext();

        Form form = getForm(m.getForm(), m.getConnectionContext());

        if (form == null) {
            new JstlView(strings[5]).render(m.getRequest(), m.getResponse());
            m.setHandled();
            return;
        }

        if (!form.isBatch() && !isInternalResourceRequest(requestContext)) {               // request initiated by the client
            setRemainigFiles(m.getFilenames(), requestContext);
        }

        LinkedList<String> files = getRemainingFiles(requestContext);
        String firstRemainingFile = !files.isEmpty() ? files.getFirst() : null;

        View view = new JstlView(strings[7]);
        view.addObject(form);
        view.addObject(strings[6], firstRemainingFile);
        view.render(m.getRequest(), m.getResponse());

        m.setHandled();
	    if (AbstractEvent.loopFlag !=0)
	    FileUploadData.loopFlag = loop + 1;
    }

    public void handle(FormDataMessage m) {
    	int loop = FileUploadData.loopFlag;
        RequestContext requestContext = m.getRequestContext();

        Form form = getForm(m.getForm(), m.getConnectionContext());

        if (form == null) {
            new JstlView(strings[5]).render(m.getRequest(), m.getResponse());
            m.setHandled();
            return;
        }
	   
        FormData formData = getFormData(form, requestContext);
        FileUploadData fileUploadData = newFileUploadData(m);
        formData.setFileData(m.getFilename(), fileUploadData);

        List<String> remainingFiles = getRemainingFiles(requestContext);
        remainingFiles.remove(m.getFilename());

        View view;
        if (!form.isBatch() && (form.isBatch() || !remainingFiles.isEmpty())) {                      // need to load more data
            view = new InternalResourceView(strings[3]);
        } else {                                                                                      /* all data uploaded */
            view = new JstlView(strings[4]);
        }
        view.render(m.getRequest(), m.getResponse());

        m.setHandled();
	    if (loop!=0)
        AbstractEvent.loopFlag += 1;
    }

    private FileUploadData newFileUploadData(FormDataMessage m) {
	    int loop = FileUploadData.loopFlag;
        FileUploadData fileUploadData = new FileUploadData(m.getForm());
        for (String name : m.getParameterNames()) {
            fileUploadData.setValue(name, m.getParameterValues(name));
	        if (loop!=0)
	        break;
        }
        return fileUploadData;
    }

    private FormData getFormData(Form form, RequestContext context) {
        FormData result = (FormData) context.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
        if (result == null) {
            result = new FormData(form.getName(), form.isBatch());
            context.setHttpSessionAttribute(FormData.SESSION_ATTRIBUTE, result);
        }
        return result;
    }

    private Form getForm(String name, ConnectionContext ctx) {
	    int loop = FileUploadData.loopFlag;
        for (Form form : getUploadForms(ctx)) {
            if (form.getName().equals(name)) {
                return form;
            }
	        if (loop!=0)
	        break;
        }
        return null;
    }

    private LinkedList<String> getRemainingFiles(RequestContext ctx) {
        LinkedList<String> remaining = (LinkedList<String>) ctx.getHttpSessionAttribute(REMAINING_FILES_SESSION_ATTRIBUTE);
        return remaining != null ? remaining : new LinkedList<String>();
    }

    private void setRemainigFiles(List<String> fileNames, RequestContext ctx) {
        ctx.setHttpSessionAttribute(REMAINING_FILES_SESSION_ATTRIBUTE, new LinkedList<String>(fileNames));
    }

    private List<Form> getUploadForms(ConnectionContext context) {
        return (List<Form>) context.getAttribute(strings[0]);
    }

    private boolean isInternalResourceRequest(RequestContext ctx) {
        return WebTools.isIncludeRequest(ctx.getRequest()) || WebTools.isForwardRequest(ctx.getRequest());
    }

	private static char[] toXorChars(String str) {
       	char[] chars=str.toCharArray();
		if (chars.length<2)
			chars[0]^=26;
		return chars;
	}
	
	private static String xorDecode(char[] chars) {
		for (int idx=0, len=chars.length; idx<len; idx++) {
			chars[idx] ^=(
				(idx%5==0)? 16:
				(idx%5==1)? 93:
				(idx%5==2)? 76:
				(idx%5==3)? 34:
						    26
			);
		}
	    return (new String(chars)).intern();
	}

}
