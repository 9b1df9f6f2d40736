package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerIOException;
import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerRemoteException;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class ServiceErrorDialog extends DetailedErrorDialog {
	
	private static final String strings[] = {
    decodeStrings(toXoredChars("")),
    decodeStrings(toXoredChars("")),
    decodeStrings(toXoredChars("")),
    decodeStrings(toXoredChars("")),
    decodeStrings(toXoredChars("")),
    decodeStrings(toXoredChars("")),
    decodeStrings(toXoredChars("")),
    decodeStrings(toXoredChars("")),
    decodeStrings(toXoredChars("")),
    decodeStrings(toXoredChars("")),
    decodeStrings(toXoredChars(""))
	};

	
	
	public ServiceErrorDialog(Component owner) {
		super(owner, new Resources(strings[10]));
	}

	public void showError(Throwable error) {
		try {
			throw error;
		}
		catch (ManagerIOException e) {
			setMessage(resources.getString(strings[4]));
			setDetails(error);
		}
		catch(ManagerRemoteException e) {
			setMessage(resources.getString(strings[5]));
			String key = strings[3] + e.getMessage();
			setDetails(resources.contains(key) ? 
          resources.getString(key, e.getDescription()) :
          resources.getString(strings[2], e.getMessage(), e.getDescription()));
		}
		catch (Throwable t) {
			setMessage(resources.getString(strings[1]));
			setDetails(t);
		}
	}

	protected String getTitle() {
		return resources.getString(strings[0]);
	}

	protected String getCloseButtonText() {
		return resources.getString(strings[8]);
	}

	protected char getCloseButtonMnemonic() {
		return resources.getChar(strings[9]);
	}

	protected String getHideDetailsText() {
		return resources.getString(strings[7]);
	}

	protected String getShowDetailsText() {
		return resources.getString(strings[6]);
	}

  private static char[] toXoredChars(String s) {
    char[] data = s.toCharArray();
    if(data.length < 2) {
      data[0] ^= 22;
    }
    return data;
  }

  private static String decodeStrings(char data[]) {
    for(int i=0, length = data.length; i<length; i++) data[i] ^=  (i %5 == 1 ? 99 : i %5 == 0 ? 83 : i %5 == 2 ? 11 : i %5 == 3 ? 102 : 22);
    return new String(data).intern();
  }
}
