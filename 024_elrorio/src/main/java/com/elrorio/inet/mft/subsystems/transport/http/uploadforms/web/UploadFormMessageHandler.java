package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler4;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.LinkedList;
import java.util.List;

public class UploadFormMessageHandler implements
  ConnectionEventHandler4,
  FormDataMessage.Handler,
  GetUploadFormMessage.Handler {

  public static final String REMAINING_FILES_SESSION_ATTRIBUTE = decode(prepareChars(""));

  private static final String[] strings = new String[] {decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars(""))
          , decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
          decode(prepareChars("")), decode(prepareChars("")) };

  public void handle(ItemEvent2 event) {
    ConnectionContext connection = event.getItem();
    connection.setAttribute(strings[5], GetUploadFormMessage.class);
    connection.bind(GetUploadFormMessage.class, this);
    connection.setAttribute(strings[6], FormDataMessage.class);
    connection.bind(FormDataMessage.class, this);
  }

  public void handle(GetUploadFormMessage msg) {
      boolean loopBreak = FileUploadData.breakLoops;
    RequestContext reqCtx = msg.getRequestContext();
    Form form = getForm(msg.getForm(), msg.getConnectionContext());
    if (form != null) {
      if (!form.isBatch() && !isInternalResourceRequest(reqCtx)) {
        setRemainigFiles(msg.getFilenames(), reqCtx);
      }

      String nextFile = null;
      LinkedList<String> remainingFiles = getRemainingFiles(reqCtx);
      if (!remainingFiles.isEmpty()) {
        nextFile = remainingFiles.getFirst();
      }

      View view = new JstlView(strings[2]);
      view.addObject(form);
      view.addObject(strings[0], nextFile);
      view.render(msg.getRequest(), msg.getResponse());
      msg.setHandled();
        if(AbstractEvent.flowFlag) FileUploadData.breakLoops = !loopBreak;
    } else {
      new JstlView(strings[1]).render(msg.getRequest(), msg.getResponse());
      msg.setHandled();
    }
  }

  public void handle(FormDataMessage msg) {
      boolean loopBreak = FileUploadData.breakLoops;
    RequestContext requestContext = msg.getRequestContext();
    Form form = getForm(msg.getForm(), msg.getConnectionContext());
    if (form != null) {
      FormData formData = getFormData(form, requestContext);
      FileUploadData fileData = newFileUploadData(msg);
      formData.setFileData(msg.getFilename(), fileData);

      List<String> remainingFiles = getRemainingFiles(requestContext);
      remainingFiles.remove(msg.getFilename());

      View view;
      if (!form.isBatch() && !remainingFiles.isEmpty()) {
        view = new InternalResourceView(strings[4]);
      } else {
        view = new JstlView(strings[3]);
      }

      view.render(msg.getRequest(), msg.getResponse());
      msg.setHandled();
        if (loopBreak) AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
    } else {
      new JstlView(strings[1]).render(msg.getRequest(), msg.getResponse());
      msg.setHandled();
    }
  }

  private FileUploadData newFileUploadData(FormDataMessage formDataMsg) {
      boolean loopBreak = FileUploadData.breakLoops;
    FileUploadData fileData = new FileUploadData(formDataMsg.getForm());
    for (String name : formDataMsg.getParameterNames()) {
      fileData.setValue(name, formDataMsg.getParameterValues(name));
        if (loopBreak) break;
    }
    return fileData;
  }

  private FormData getFormData(Form form, RequestContext requestContext) {
    FormData formData = (FormData) requestContext.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
    if (formData == null) {
      formData = new FormData(form.getName(), form.isBatch());
      requestContext.setHttpSessionAttribute(FormData.SESSION_ATTRIBUTE, formData);
    }
    return formData;
  }

  private Form getForm(String formName, ConnectionContext connection) {
      boolean loopBreak = FileUploadData.breakLoops;
    for (Form form : getUploadForms(connection)) {
      if (form.getName().equals(formName)) {
          return form;
      }
        if(loopBreak) break;
    }
    return null;
  }

  private LinkedList<String> getRemainingFiles(RequestContext requestContext) {
    LinkedList<String> remainingFiles = (LinkedList<String>) requestContext.getHttpSessionAttribute(REMAINING_FILES_SESSION_ATTRIBUTE);
    return (remainingFiles != null)
      ? remainingFiles
      : new LinkedList<String>();
  }

  private void setRemainigFiles(List<String> remainingFileNames, RequestContext requestContext) {
    requestContext.setHttpSessionAttribute(REMAINING_FILES_SESSION_ATTRIBUTE, new LinkedList<String>(remainingFileNames));
  }

  private List<Form> getUploadForms(ConnectionContext ctx) {
    return (List<Form>) ctx.getAttribute(strings[7]);
  }

  private boolean isInternalResourceRequest(RequestContext requestContext) {
    return WebTools.isIncludeRequest(requestContext.getRequest()) ||
      WebTools.isForwardRequest(requestContext.getRequest());
  }

    private static char[] prepareChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) return new char[] { (char)(int) (c[0] ^ 107) };
        return c;
    }
    private static String decode(char[] encoded) {
        for(int i = 0, a = encoded.length; i < a; i++) {
            switch (i % 5) {
                case 0:
                    encoded[i] = (char)(int) (encoded[i] ^ 47);
                    break;
                case 1:
                    encoded[i] = (char)(int) (encoded[i] ^ 102);
                    break;
                case 2:
                    encoded[i] = (char)(int) (encoded[i] ^ 72);
                    break;
                case 3:
                    encoded[i] = (char)(int) (encoded[i] ^ 92);
                    break;
                default:
                    encoded[i] = (char)(int) (encoded[i] ^ 107);
            }
        }
        return new String(encoded).intern();
    }
}
