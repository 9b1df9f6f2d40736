package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.ListThemesRequest;
import com.elrorio.inet.filetransfer.ListThemesRequestHandler;
import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.filetransfer.WebThemeRequest;
import com.elrorio.inet.filetransfer.WebThemeRequestHandler;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThemeService
  extends AbstractService<EventContext>
  implements WebThemeRequestHandler, ListThemesRequestHandler
{
  private final Map<String, WebTheme> themes;
  private final Logger logger;
  private static final String[] strings;
  
  public ThemeService(WebTheme... paramVarArgs)
  {
    this.themes = toThemeMap(paramVarArgs);
    this.logger = Logger.getLogger(strings[1]);
    logCreated();
  }
  
  public synchronized void handle(WebThemeRequest paramWebThemeRequest, EventContext paramEventContext)
    throws Request.RequestException
  {
    try
    {
      String str = paramWebThemeRequest.getName();
      WebTheme localWebTheme = (WebTheme)this.themes.get(str);
      checkThemeExists(localWebTheme, str);
      paramWebThemeRequest.setTheme(localWebTheme);
    }
    catch (Exception localException)
    {
      throw new Request.RequestException(paramWebThemeRequest, localException);
    }
  }
  
  public synchronized void onThemeListRequest(ListThemesRequest paramListThemesRequest, EventContext paramEventContext)
    throws Request.RequestException
  {
    paramListThemesRequest.setThemes(Collections.unmodifiableCollection(this.themes.values()));
  }
  
  public synchronized void addTheme(WebTheme paramWebTheme)
  {
    this.themes.put(paramWebTheme.getName(), paramWebTheme);
  }
  
  public synchronized void removeTheme(String paramString)
  {
    this.themes.remove(paramString);
  }
  
  public WebTheme[] getThemes()
  {
    return (WebTheme[])Algorithms.toArray(this.themes.values(), WebTheme.class);
  }
  
  @Override
  public String toString()
  {
    return strings[3] + this.themes + '}';
  }
  
  @Override
  protected void actualStart()
    throws Exception
  {
    logStarted();
    attachListeners();
  }
  
  @Override
  protected void actualStop()
  {
    detachListeners();
    logStopped();
  }
  
  @Override
  protected void actualDispose()
  {
    logDisposed();
  }
  
  private Map<String, WebTheme> toThemeMap(WebTheme[] paramArrayOfWebTheme)
  {
    boolean bool = ThemeUrlHelper.enabled;
    Map localMap = CollectionTools.newMap();
    for (WebTheme localWebTheme : paramArrayOfWebTheme)
    {
      localMap.put(localWebTheme.getName(), localWebTheme);
      if (bool) {
        break;
      }
    }
    return localMap;
  }
  
  private void checkThemeExists(WebTheme paramWebTheme, String paramString)
    throws Exception
  {
    if (paramWebTheme == null) {
      throw new Exception(String.format(strings[6], new Object[] { paramString }));
    }
  }
  
  private void attachListeners()
  {
    ((EventContext)this.context).attach(this, WebThemeRequest.class);
    ((EventContext)this.context).attach(this, ListThemesRequest.class);
  }
  
  private void detachListeners()
  {
    ((EventContext)this.context).detach(this, WebThemeRequest.class);
    ((EventContext)this.context).detach(this, ListThemesRequest.class);
  }
  
  private void logCreated()
  {
    if (this.logger.isLoggable(Level.INFO)) {
      this.logger.log(Level.INFO, strings[4]);
    }
  }
  
  private void logStarted()
  {
    if (this.logger.isLoggable(Level.INFO)) {
      this.logger.log(Level.INFO, String.format(strings[5], new Object[] { this.context.getName() }));
    }
    if (this.logger.isLoggable(Level.CONFIG)) {
      this.logger.log(Level.CONFIG, toString());
    }
  }
  
  private void logStopped()
  {
    if (this.logger.isLoggable(Level.INFO)) {
      this.logger.log(Level.INFO, String.format(strings[0], new Object[] { this.context.getName() }));
    }
  }
  
  private void logDisposed()
  {
    if (this.logger.isLoggable(Level.INFO)) {
      this.logger.log(Level.INFO, strings[2]);
    }
  }
  
  // First decoding step: only single-character strings are pre-masked here
  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
    {
      int k = 0;
      arrayOfChar[k] = ((char)(arrayOfChar[k] ^ 0x1B));
    }
    return arrayOfChar;
  }
  
  // Second decoding step: XOR with a repeating five-value key
  private static String fromXorChars(char[] paramArrayOfChar)
  {
    for (int j = 0;; j++)
    {
      int i = paramArrayOfChar.length;
      if (i <= j) {
        break;
      }
      switch (j % 5)
      {
      case 0: 
        paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ 0x12));
        break;
      case 1: 
        paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ 0x2C));
        break;
      case 2: 
        paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ 0x7B));
        break;
      case 3: 
        paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ 0x2D));
        break;
      default: 
        paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ 0x1B));
      }
    }
    return new String(paramArrayOfChar).intern();
  }
  
  static
  {
    String[] arrayOfString = new String[7];
    arrayOfString[0] = fromXorChars(toXorChars(""));
    arrayOfString[1] = fromXorChars(toXorChars(""));
    arrayOfString[2] = fromXorChars(toXorChars(""));
    arrayOfString[3] = fromXorChars(toXorChars(""));
    arrayOfString[4] = fromXorChars(toXorChars(""));
    arrayOfString[5] = fromXorChars(toXorChars(""));
    arrayOfString[6] = fromXorChars(toXorChars(""));
    strings = arrayOfString;
  }
}
