package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerIOException;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerRemoteException;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class ManagerErrorDialog extends DetailedErrorDialog {

  private static final String strings[] = {
    toXoredChars(""),
    toXoredChars(""),
    toXoredChars(""),
    toXoredChars(""),
    toXoredChars(""),
    toXoredChars(""),
    toXoredChars(""),
    toXoredChars(""),
    toXoredChars(""),
    toXoredChars("")
  };


  public ManagerErrorDialog(Component parent) {
    super(parent, new Resources(strings[9]));
  }

  public void showError(Throwable error) {
    try {
      throw error;
    }
    catch (ManagerIOException e) {
      setMessage(resources.getString(strings[6]));
      setDetails(error);
    }
    catch (ManagerRemoteException e) {
      String key = strings[8]+ e.getMessage();
      setMessage(resources.contains(key) ?
        resources.getString(key) :
        resources.getString(strings[7], e.getMessage()));
      setDetails(e.getDescription());
    }
    catch (Throwable t) {
      setMessage(resources.getString(strings[5]));
      setDetails(t);
    }
  }
  
  public static int debugCounter;

  protected String getTitle() {
    return resources.getString(strings[1]);
  }

  protected String getCloseButtonText() {
    return resources.getString(strings[4]);
  }

  protected char getCloseButtonMnemonic() {
    return resources.getChar(strings[3]);
  }

  protected String getHideDetailsText() {
    return resources.getString(strings[0]);
  }

  protected String getShowDetailsText() {
    return resources.getString(strings[2]);
  }

  private static String toXoredChars(String s) {
    return decodeStrings(toCharsWithKey(s));
  }

  private static char[] toCharsWithKey(String s) {
    char[] data = s.toCharArray();
    if(data.length < 2) {
      data[0] ^= 102;
    }
    return data;
  }

  private static String decodeStrings(char data[]) {
    for(int i=0, length = data.length; i<length; i++) data[i] ^=  (i %5 == 1 ? 38 : i %5 == 0 ? 109 : i %5 == 2 ? 96 : i %5 == 3 ? 56 : 102);
    return new String(data).intern();
  }
}
