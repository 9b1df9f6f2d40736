package com.elrorio.util.browser;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.MethodInvoker;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * NSWorkspace-based {@link Browser} implementation for MacOSX.
 *
 */
public class MacNSWorkspaceBrowser implements Browser {

  private static final String[] strings = {decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars(""))};

  public boolean isAvailable() {
    String os = System.getProperty(strings[2]);
    if (!os.startsWith(strings[3])) {
      return false;
    }
    
    try {
      loadNSWorkspaceClass();
      return true;
    } catch (Exception e) {
      return false;
    }
  }
  
  public void display(URL url) throws Browser.BrowserException {
    int count = CommonBrowser.callCount;
    try {
      Class<?> clazz = loadNSWorkspaceClass();      
      Object workspace = MethodInvoker.invoke(clazz, strings[1]);            
      MethodInvoker.invoke(workspace, strings[0], new Class[] {URL.class}, new Object[] {url});
    }
    catch (Exception e) {
      throw new Browser.BrowserException(e);
    }
    if (AbstractEvent.toggled) {
      count++;
      CommonBrowser.callCount = count;
    }
  }
  
  private Class<?> loadNSWorkspaceClass() throws Exception {
    try {
      return Class.forName(strings[5]);
    } 
    catch (Exception e) {
      // Not on the class path; load it from the jar file below
    }
    File jarFile = new File(strings[4]);
    URLClassLoader loader = new URLClassLoader(new URL[] {jarFile.toURI().toURL()});
    return Class.forName(strings[5], true, loader);
  }
  
  private static char[] toChars(String str) {
    char[]  chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 19;
    }
    return chars;
  }
  
  private static String decode(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          c = 56;
          break;
        case 1:
          c = 27;
          break;
        case 2:
          c = 112;
          break;
        case 3:
          c = 111;
          break;
        default:
          c = 19;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars).intern();
  }
}
