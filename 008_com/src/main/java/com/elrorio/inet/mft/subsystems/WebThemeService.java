package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.ThemesRequest;
import com.elrorio.inet.managedtransfer.ThemesRequestHandler;
import com.elrorio.inet.managedtransfer.WebTheme;
import com.elrorio.inet.managedtransfer.WebThemeRequest2;
import com.elrorio.inet.managedtransfer.WebThemeRequestHandler2;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebThemeService extends AbstractService<EventContext> implements WebThemeRequestHandler2, ThemesRequestHandler {

  private final Map<String, WebTheme> themesByName;
  private final Logger logger;
  private static final String[] strings = new String[]{
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
  };

  public WebThemeService(WebTheme... themes) {
    themesByName = indexThemes(themes);
    logger = Logger.getLogger(strings[2]);
    logConstruction();
  }

  public synchronized void sendTheme(WebThemeRequest2 request, EventContext context) throws Request.RequestException {
    try {
      String name = request.getName();
      WebTheme theme = themesByName.get(name);
      requireTheme(theme, name);
      request.setTheme(theme);
    } catch (Exception e) {
      throw new Request.RequestException(request, e);
    }
  }

  public synchronized void handle(ThemesRequest request, EventContext context) throws Request.RequestException {
    request.setThemes(Collections.unmodifiableCollection(themesByName.values()));
  }

  public synchronized void addTheme(WebTheme theme) {
    themesByName.put(theme.getName(), theme);
  }

  public synchronized void removeTheme(String name) {
    themesByName.remove(name);
  }

  public WebTheme[] getThemes() {
    return Algorithms.toArray(themesByName.values(), WebTheme.class);
  }

  @Override
  public String toString() {
    return strings[6] + themesByName + '}';
  }

  @Override
  protected void actualStart() throws Exception {
    logStart();
    registerListeners();
  }

  @Override
  protected void actualStop() {
    unregisterListeners();
    logStop();
  }

  @Override
  protected void actualDispose() {
    logDispose();
  }

  private Map<String, WebTheme> indexThemes(WebTheme[] themes) {
    Map<String, WebTheme> themesByName = CollectionTools.newMap();
    for (WebTheme theme : themes) themesByName.put(theme.getName(), theme);
    return themesByName;
  }

  private void requireTheme(WebTheme theme, String name) throws Exception {
    if (theme == null) throw new Exception(String.format(strings[3], name));
  }

  private void registerListeners() {
    context.attach(this, WebThemeRequest2.class);
    context.attach(this, ThemesRequest.class);
  }

  private void unregisterListeners() {
    context.detach(this, WebThemeRequest2.class);
    context.detach(this, ThemesRequest.class);
  }

  private void logConstruction() {
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, strings[1]);
  }

  private void logStart() {
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, String.format(strings[4], context.getName()));
    if (logger.isLoggable(Level.CONFIG))
      logger.log(Level.CONFIG, toString());
  }

  private void logStop() {
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, String.format(strings[0], context.getName()));
  }

  private void logDispose() {
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, strings[5]);
  }

  // Decodes the string constants stored in encoded form.
  private static char[] decodeChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x1e;
    return chars;
  }

  private static String decodeString(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++)
      chars[i] ^=
          i % 5 == 0 ? 78 :
          i % 5 == 1 ? 127 :
          i % 5 == 2 ? 53 :
          i % 5 == 3 ? 38 :
          30;
    return new String(chars).intern();
  }
}
