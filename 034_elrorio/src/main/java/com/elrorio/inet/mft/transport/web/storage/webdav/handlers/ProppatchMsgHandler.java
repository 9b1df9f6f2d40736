package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;
import com.elrorio.inet.ConnectionEvent3;

import javax.servlet.http.HttpServletResponse;

public class ProppatchMsgHandler extends AbstractMessageHandler implements ProppatchMsg.Handler
{
    private static final String attributeName = xorDecode(stringToChars(""));

    public void handle(ConnectionEvent3 irequest)
    {
        Session session = irequest.getSession();
        session.setAttribute(attributeName, ProppatchMsg.class);
        session.bind(ProppatchMsg.class, this);
    }

    public void handle(ProppatchMsg msg)
    {
        sendError(msg.getResponse(), HttpServletResponse.SC_NOT_IMPLEMENTED);
        msg.setHandled();
    }


    private static char[] stringToChars(String sting){
      char[] chars = sting.toCharArray();
      if (chars.length < 2) {
        chars[0] = (char) (chars[0] ^ 86);
      }
      return chars;
    }

    private static String xorDecode(char[] src){
      char[] buf = src;
      for (int en = 0; en < buf.length; en++) {
        buf[en] = (char) (buf[en] ^ key(en % 5));
      }
      return (new String(buf)).intern();
    }

    private static int key(int index){
      int key = 0;
      switch (index) {
        default:
          key = 86;
          break;
        case 0:
          key = 51;
          break;
        case 1:
          key = 20;
          break;
        case 2:
          key = 79;
          break;
        case 3:
          key = 86;
          break;
      }
      return key;
    }

}
