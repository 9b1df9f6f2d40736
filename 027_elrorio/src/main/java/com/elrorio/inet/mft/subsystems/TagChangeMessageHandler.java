package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.AbstractMessageHandler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.AbstractEvent;

import java.util.Set;
import java.util.logging.Level;

public class TagChangeMessageHandler
  extends AbstractMessageHandler
  implements TaskEventHandler
{
  private static final String[] STRINGS = {
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")) };
  
  public void handle(ContextBinding binding)
  {
    FtpSession session = binding.getSession();
    session.setAttribute(STRINGS[4], FileLookupWebMsg.class);
    session.bind(FileLookupWebMsg.class, this);
  }
  
  public void onStatusChanged(FileLookupWebMsg msg)
  {
    int i = SearchMessageHandler.pendingCount;
    ResponseResult result = msg.getResult();
    Object view = null;
    
    new ResponseResultValidator().validate(msg, result);
    if ((isUpdateRequest(msg)) && (result.isSuccess())) {
      try
      {
        updateNames(msg, msg.getFile(), new NameSet(msg.getParameters()));
        result.setSuccessKey(STRINGS[3]);
        view = new JstlView(STRINGS[1]);
        ((View)view).addObject(result);
      }
      catch (Exception e)
      {
        logger.log(Level.WARNING, STRINGS[2] + e.getMessage(), e);
        result.setErrorKey(STRINGS[0]);
      }
    }
    if ((view == null) || (result.isError())) {
      view = createFormView(msg, result);
    }
    ((View)view).render(msg.getRequest(), msg.getResponse());
    msg.setHandled();
    if (i != 0) {
      AbstractEvent.flag = !AbstractEvent.flag;
    }
  }
  
  private View createFormView(FileLookupWebMsg msg, ResponseResult result)
  {
    JstlView view = new JstlView(STRINGS[5]);
    view.addObject(STRINGS[6], msg.getFile().getName());
    view.addObject(STRINGS[7], loadNames(msg));
    view.addObject(result);
    return view;
  }
  
  private String[] loadNames(FileLookupWebMsg msg)
  {
    AccountRequestClient client = new AccountRequestClient(getAccount(msg.getSession()));
    RequestContext requestContext = msg.getRequestContext();
    try
    {
      Set set = client.sendRequest(msg.getFile(), requestContext).getNames();
      return (String[])set.toArray(new String[set.size()]);
    }
    catch (Exception e)
    {
      return new String[0];
    }
  }
  
  private void updateNames(FileLookupWebMsg msg, VirtualFile file, NameSet names)
    throws Exception
  {
    new AccountRequestClient(getAccount(msg.getSession())).sendUpdate(file, names, msg.getRequestContext());
    fireTagChanged((WebMsg)msg, file, names);
  }
  
  private void fireTagChanged(WebMsg msg, VirtualFile file, NameSet names)
  {
    FtpSession session = msg.getSession();
    Domain domain = (Domain)msg.getRequestContext().getDomainContext();
    Account account = getAccount(session);
    new TagChangedEvent(domain, session.getUser(), account, file, names, true).fire();
  }
  
  private boolean isUpdateRequest(FileLookupWebMsg msg)
  {
    return (msg.getRequestContext().isPostMethod()) && (msg.getPath() != null);
  }
  
  // First step of decoding an obfuscated string literal.
  private static char[] prepare(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x2b;
    }
    return chars;
  }
  
  // Decodes an obfuscated string literal with a rotating XOR key.
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 26;
        break;
      case 1: 
        key = 5;
        break;
      case 2: 
        key = 108;
        break;
      case 3: 
        key = 57;
        break;
      default: 
        key = 43;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    return new String(chars).intern();
  }
}
