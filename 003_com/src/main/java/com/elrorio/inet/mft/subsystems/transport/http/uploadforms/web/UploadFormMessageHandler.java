package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UploadFormMessageHandler implements MessageHandler, FormDataMessage$Handler,
  GetUploadFormMessage$Handler
{
  // CONSTANTS ------------------------------------------------------------------------------------

  public static final String REMAINING_FILES_SESSION_ATTRIBUTE;

  private static final String[] handlerStrings;

  static
  {
    String[] strings = new String[8];
    REMAINING_FILES_SESSION_ATTRIBUTE = xorDecode(toXorChars(""));
    strings[0] = xorDecode(toXorChars(""));
    strings[1] = xorDecode(toXorChars(""));
    strings[2] = xorDecode(toXorChars(""));
    strings[3] = xorDecode(toXorChars(""));
    strings[4] = xorDecode(toXorChars(""));
    strings[5] = xorDecode(toXorChars(""));
    strings[6] = xorDecode(toXorChars(""));
    strings[7] = xorDecode(toXorChars(""));
    handlerStrings = strings;
  }

  // BUSINESS METHODS -----------------------------------------------------------------------------

  public void handle(SessionEvent aSessionEvent)
  {
    Connection2 c = aSessionEvent.getConnection();
    c.setAttribute(handlerStrings[5], GetUploadFormMessage.class);
    c.bind(GetUploadFormMessage.class, this);
    c.setAttribute(handlerStrings[4], FormDataMessage.class);
    c.bind(FormDataMessage.class, this);
  }

  public void handle(GetUploadFormMessage aMessage)
  {
    int flag = FileUploadData.breakFlag;
    RequestContext requestContext = aMessage.getRequestContext();

    Form form = getForm(aMessage.getForm(), aMessage.getConnection());
    if (form == null)
    {
      new JstlView(handlerStrings[1]).render(aMessage.getRequest(), aMessage.getResponse());
      aMessage.setHandled();
      return;
    }

    // The remaining filenames are reset only on the initial page request of a non-batch form,
    // not when the page is included or forwarded.
    if (!form.isBatch() && !isInternalResourceRequest(requestContext))
    {
      setRemainigFiles(aMessage.getFilenames(), requestContext);
    }

    String filename = null;
    List<String> remainingFilenames = getRemainingFiles(requestContext);
    if (!remainingFilenames.isEmpty())
    {
      // Offer the first remaining file
      filename = remainingFilenames.get(0);
    }
    View view = new JstlView(handlerStrings[6]);
    view.addObject(form);
    view.addObject(handlerStrings[7], filename);
    view.render(aMessage.getRequest(), aMessage.getResponse());
    aMessage.setHandled();
    if (AbstractEvent.toggleFlag)
    {
      flag++;
      FileUploadData.debugFlag = flag;
    }
  }

  public void handle(FormDataMessage aMessage)
  {
    int flag = FileUploadData.breakFlag;
    RequestContext requestContext = aMessage.getRequestContext();

    Form form = getForm(aMessage.getForm(), aMessage.getConnection());
    if (form == null)
    {
      new JstlView(handlerStrings[1]).render(aMessage.getRequest(), aMessage.getResponse());
      aMessage.setHandled();
      return;
    }

    FormData formData = getFormData(form, requestContext);
    FileUploadData fileUploadData = newFileUploadData(aMessage);

    formData.setFileData(aMessage.getFilename(), fileUploadData);

    List<String> remainingFiles = getRemainingFiles(requestContext);
    remainingFiles.remove(aMessage.getFilename());

    View view;
    if (!form.isBatch() && (form.isBatch() || !remainingFiles.isEmpty()))
    {
      // More files remain for a non-batch form
      view = new InternalResourceView(handlerStrings[3]);
    }
    else // Batch form or last file processed
    {
      view = new JstlView(handlerStrings[2]);
    }
    view.render(aMessage.getRequest(), aMessage.getResponse());
    aMessage.setHandled();
    if (flag != 0)
    {
      AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
    }
  }

  private FileUploadData newFileUploadData(FormDataMessage aMessage)
  {
    int flag = FileUploadData.breakFlag;
    FileUploadData fileUploadData = new FileUploadData(aMessage.getForm());
    Iterator<String> parameterNamesIt = aMessage.getParameterNames().iterator();
    while (parameterNamesIt.hasNext()) // Get all other form parameters
    {
      String name = parameterNamesIt.next();
      fileUploadData.setValue(name, aMessage.getParameterValues(name));
      if (flag != 0)
      {
        break;
      }
    }
    return fileUploadData;
  }

  private FormData getFormData(Form form, RequestContext aContext)
  {
    FormData formData =
            (FormData) aContext.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
    if (formData == null) // First form submission
    {
      formData = new FormData(form.getName(), form.isBatch());
      aContext.setHttpSessionAttribute(FormData.SESSION_ATTRIBUTE, formData);
    }
    return formData;
  }

  private Form getForm(String aFormName, Connection2 aConnection)
  {
    int flag = FileUploadData.breakFlag;
    Iterator<Form> formIt = getUploadForms(aConnection).iterator();
    while (formIt.hasNext())
    {
      Form form = formIt.next();
      if (form.getName().equals(aFormName))
      {
        return form;
      }
      if (flag != 0)
      {
        break;
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private LinkedList<String> getRemainingFiles(RequestContext aContext)
  {
    LinkedList remainingFilenames = (LinkedList) aContext.getHttpSessionAttribute(
      REMAINING_FILES_SESSION_ATTRIBUTE);
    return remainingFilenames != null ? remainingFilenames : new LinkedList<String>();
  }

  private void setRemainigFiles(List<String> filenames, RequestContext aContext)
  {
    aContext.setHttpSessionAttribute(REMAINING_FILES_SESSION_ATTRIBUTE,
      new LinkedList<String>(filenames));
  }

  @SuppressWarnings("unchecked")
  private List<Form> getUploadForms(Connection2 c)
  {
    return (List<Form>) c.getAttribute(handlerStrings[0]);
  }

  private boolean isInternalResourceRequest(RequestContext requestContext)
  {
    return WebTools.isIncludeRequest(requestContext.getRequest()) ||
           WebTools.isForwardRequest(requestContext.getRequest());
  }

  // String constant decoding
private static char[] toXorChars(String str){ char[] ca = str.toCharArray(); if(ca.length < 2){ca[0] = (char) (ca[0] ^ 0x63);} return ca;}
private static String xorDecode(char[] ca) {for(int i = 0; i < ca.length; i++){ swap: { switch(i%5){ case 0: ca[i] = (char) (ca[i] ^ 42); break swap; case 1: ca[i] = (char) (ca[i] ^ 45); break swap; case 2: ca[i] = (char) (ca[i] ^ 2); break swap; case 3: ca[i] = (char) (ca[i] ^ 37);break swap; default: ca[i] = (char) (ca[i] ^ 99);}}} return new String(ca).intern();}
}
