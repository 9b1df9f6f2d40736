/*
 * Marks the user interface kind by a type string; any string other than the two constants' strings
 * matches neither check.
 */
package com.elrorio.inet.mft.transport.web.tokens;

public class UiToken
  implements Token
{
  public static final UiToken APPLET = new UiToken("uiapplet"), HTML = new UiToken("uihtml");
  private String type;

  public UiToken(String type)
  {
    this.type = type;
  }

  public boolean isHtmlUi() {
    return HTML.type.equals(type);
  }

  public boolean isAppletUi() {
    return APPLET.type.equals(type);
  }
}
