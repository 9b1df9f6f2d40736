/*
 * Handles the request to switch user interfaces by ending the current session and forwarding to
 * another resource with the caller's credentials. On a payload event the handler binds itself to
 * the connection context for SwitchUiMsg. When the message arrives, the authentication token is
 * read first and the session is closed. The token's domain, username and password are then added
 * as view objects, together with one extra marker value. The request is forwarded to an internal
 * resource view and the message is marked handled.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.util.event.AbstractEvent;

public class SwitchUiMessageHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {

  /**
   * Index 1 is the forward target, indices 0, 3, 4 and 5 are view object names, and index 2 serves
   * both as the registration attribute name and as the marker value.
   */
  private static final String[] strings = {
          decodeChars(toObfuscatedChars("")),
          decodeChars(toObfuscatedChars("")),
          decodeChars(toObfuscatedChars("")),
          decodeChars(toObfuscatedChars("")),
          decodeChars(toObfuscatedChars("")),
          decodeChars(toObfuscatedChars("")),
  };

  public SwitchUiMessageHandler(RemoteFileSystem remoteFileSystem) {
    super(remoteFileSystem);
  }

  public void handle(PayloadEvent event) {
    ConnectionContext payload = event.getPayload();
    payload.setAttribute(strings[2], SwitchUiMsg.class);
    payload.bind(SwitchUiMsg.class, this);
  }

  public void handle(SwitchUiMsg event) {
    boolean wasTraceEnabled = AbstractMessageHandler.traceEnabled;
    RequestContext context = event.getRequestContext();
    // The token is captured before closeSession; the credentials forwarded below all come from
    // this reference.
    AuthToken token = context.getAuthentication();
    context.closeSession();
    View view = new InternalResourceView(strings[1]);
    view.addObject(strings[3], token.getDomain());
    view.addObject(strings[0], token.getUsername());
    view.addObject(strings[5], token.getPassword());
    view.addObject(strings[4], strings[2]);
    view.render(event.getRequest(), event.getResponse());
    event.setHandled();
    if (AbstractEvent.traceEnabled) {
      AbstractMessageHandler.traceEnabled = !wasTraceEnabled;
    }
  }

  private static char[] toObfuscatedChars(String s) {
    char ch[] = s.toCharArray();
    if (ch.length < 2) {
      ch[0] ^= 0x31;
    }
    return ch;
  }

  /**
   * Each character is XORed in place with a key picked by its index modulo 5, and the result is
   * interned.
   */
  private static String decodeChars(char[] chs) {
    for (int i = 0; i < chs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 57;
          break;
        case 1:
          key = 113;
          break;
        case 2:
          key = 24;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 49;
          break;
      }
      chs[i] = (char) (chs[i] ^ key);
    }
    return new String(chs).intern();
  }
}
