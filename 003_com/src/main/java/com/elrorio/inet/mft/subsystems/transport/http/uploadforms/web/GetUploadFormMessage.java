package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GetUploadFormMessage extends WebMsg
{
  // CONSTANTS ------------------------------------------------------------------------------------

  public static final String FORM_PARAM;
  public static final String FILENAME_PARAM;
  private static final String[] messageStrings;

  static
  {
    String[] strings = new String[2];
    FILENAME_PARAM = xorDecode(toXorChars(""));
    FORM_PARAM = xorDecode(toXorChars(""));
    strings[0] = xorDecode(toXorChars(""));
    strings[1] = xorDecode(toXorChars(""));
    messageStrings = strings;
  }

  // CONSTRUCTORS ---------------------------------------------------------------------------------

  public GetUploadFormMessage(RequestContext aContext, ResponseContext aResponse)
  {
    super(aContext, aResponse);
  }

  // PUBLIC METHODS -------------------------------------------------------------------------------

  @Override
  public String getName()
  {
    return messageStrings[1];
  }

  @Override
  public String getParametersString()
  {
    return messageStrings[0] + getForm();
  }

  public String getForm()
  {
    return requestContext.getParameter(FORM_PARAM);
  }

  public List<String> getFilenames()
  {
    String[] filenames = requestContext.getParameters(FILENAME_PARAM);
    return filenames != null ? Arrays.asList(filenames) : Collections.<String>emptyList();
  }

  @Override
  protected void accept(EventHandler aHandler)
  {
    ((GetUploadFormMessage$Handler) aHandler).handle(this);
  }

  // PRIVATE METHODS ------------------------------------------------------------------------------

  // String constant decoding
private static char[] toXorChars(String str){ char[] ca = str.toCharArray(); if(ca.length < 2){ca[0] = (char) (ca[0] ^ 0x6c);} return ca;}
private static String xorDecode(char[] ca) {for(int i = 0; i < ca.length; i++){ swap: { switch(i%5){ case 0: ca[i] = (char) (ca[i] ^ 88); break swap; case 1: ca[i] = (char) (ca[i] ^ 6); break swap; case 2: ca[i] = (char) (ca[i] ^ 19); break swap; case 3: ca[i] = (char) (ca[i] ^ 98);break swap; default: ca[i] = (char) (ca[i] ^ 108);}}} return new String(ca).intern();}
}
