package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Arrays;

public class ServerLicenseRequest implements Request<ServerLicenseRequestHandler> {
  private ServerLicense license;
  private Class[] classes;
  private boolean enabled;
  private boolean active;

  public boolean accept(ServerLicenseRequestHandler handler, EventContext context) throws RequestException {
    handler.handleLicenseRequest(this, context);
    return true;
    }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
    }

  public ServerLicense getLicense() {
    return license;
    }

  public Class[] getClasses() {
    return classes;
    }

  public boolean getEnabled() {
    return enabled;
    }

  public boolean getActive() {
    return active;
    }

  public void configure(ServerLicense license, Class[] classes, boolean enabled, boolean active) {
    Assert.notNull(license);
    this.license = license;
    Assert.notNull(classes);
    this.classes = classes;
    this.enabled = enabled;
    this.active = active;
    }

  @Override
  public String toString() {
    return strings[1] + license + strings[2] + Arrays.toString(classes) + strings[0] + enabled + strings[3] + active + '}';
    }

  private static char[] toCharArrayDecoded(String str) {
    char[] cArray = str.toCharArray();
    // Strings shorter than two characters get their first character masked once more.
    if (cArray.length < 2) cArray[0] = (char) (cArray[0] ^ '\037');
    return cArray;
  }

  private static String decodeString(char[] sArray) {
    char[] sDec = sArray;
    for(int j = 0, nChar = sDec.length; j < nChar; j++) {
      sDec[j] = (char)(sDec[j] ^ key[j % key.length]);
    }
    return new String(sDec).intern();
  }

  private static final char[] key = new char[]{42, 'T', '7', 'a', 31};

  private static final String[] strings = new String[]{
    decodeString(toCharArrayDecoded("")),
    decodeString(toCharArrayDecoded("")),
    decodeString(toCharArrayDecoded("")),
    decodeString(toCharArrayDecoded(""))
  };
}
