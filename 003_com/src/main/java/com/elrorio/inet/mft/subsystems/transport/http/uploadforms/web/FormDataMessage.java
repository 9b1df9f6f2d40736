package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Message representing a file submitted from an upload form.
 */
public class FormDataMessage extends WebMsg
{
  // CONSTANTS ------------------------------------------------------------------------------------

  private static final String FORM_PARAM;
  private static final String FILENAME_PARAM;
  private static final String[] messageStrings;

  static
  {
    String[] strings = new String[2];
    FORM_PARAM = xorDecode(toXorChars(""));
    FILENAME_PARAM = xorDecode(toXorChars(""));
    strings[0] = xorDecode(toXorChars(""));
    strings[1] = xorDecode(toXorChars(""));
    messageStrings = strings;
  }

  // CONSTRUCTORS ---------------------------------------------------------------------------------

  public FormDataMessage(RequestContext aContext, ResponseContext aResponseContext)
  {
    super(aContext, aResponseContext);
  }

  // BUSINESS METHODS -----------------------------------------------------------------------------

  @Override
  public String getName()
  {
    return messageStrings[0];
  }

  @Override
  public String getParametersString()
  {
    return messageStrings[1] + getForm();
  }

  public String getForm()
  {
    return requestContext.getParameter(FORM_PARAM);
  }

  public String getFilename()
  {
    return requestContext.getParameter(FILENAME_PARAM);
  }

  public Set<String> getParameterNames()
  {
    Set set = new HashSet();
    set.addAll(Collections.list(requestContext.getRequest().getParameterNames()));
    set.remove(FORM_PARAM);
    set.remove(FILENAME_PARAM);

    return set;
  }

  public String[] getParameterValues(String aName)
  {
    return requestContext.getRequest().getParameterValues(aName);
  }

  // EVENT HANDLING -------------------------------------------------------------------------------

  @Override
  protected void accept(EventHandler aHandler)
  {
    ((FormDataMessage$Handler) aHandler).handle(this);
  }

  // PRIVATE METHODS ------------------------------------------------------------------------------

  // String constant decoding
private static char[] toXorChars(String str){ char[] ca = str.toCharArray(); if(ca.length < 2){ca[0] = (char) (ca[0] ^ 0x68);} return ca;}
private static String xorDecode(char[] ca) {for(int i = 0; i < ca.length; i++){ swap: { switch(i%5){ case 0: ca[i] = (char) (ca[i] ^ 70); break swap; case 1: ca[i] = (char) (ca[i] ^ 91); break swap; case 2: ca[i] = (char) (ca[i] ^ 56); break swap; case 3: ca[i] = (char) (ca[i] ^ 81);break swap; default: ca[i] = (char) (ca[i] ^ 104);}}} return new String(ca).intern();}
}
