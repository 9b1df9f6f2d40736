package com.elrorio.ftpapplet;

import javax.swing.JOptionPane;

/**
 * Shows an error message dialog
 */
class ErrorDialogRunnable2 implements Runnable {
	final UploadManager manager;
	
	private final static String[] messages = { decodeString(stringToChars("")), decodeString(stringToChars("")) };
	
	ErrorDialogRunnable2(UploadManager m) {
		manager = m;
	}

	@Override
	public void run() {
		JOptionPane.showMessageDialog(manager.app.getContainer(), manager.app.localize(messages[1]), manager.app.localize(messages[0]), JOptionPane.ERROR_MESSAGE);
	}

	private static char[] stringToChars(String s) {
		char[] ca=s.toCharArray();
		if (ca.length<2) {
			ca[0]=(char)(ca[0]^0x59);
		}
		return ca;
	}

	private static String decodeString(char[] ca) {
		char[] cs=ca;
		char[] keys={(char)93, (char)62, (char)36, (char)10, (char)89};
		char[] xa=cs;
		for(int i=0,l=xa.length;i<l;i++){
			xa[i]=(char)(xa[i]^keys[i%keys.length]);
		}
		return new String(cs).intern();
	}
	
}
