package com.elrorio.ftpapplet;

import javax.swing.JComponent;

/**
 * Checkbox in settings menu responsible for 
 * quick access to local file on change
 */
public class PreferenceCheckBox extends SettingsBasePanel {
	private final static String preferenceKey = decodeString(stringToChars(""));
	
	/**
	 * Constructor
	 * @param mediator - application context
	 */
	public PreferenceCheckBox(AppContext mediator) {
		super(mediator);
		boolean b = true;
		
		if(app.getSetting(preferenceKey) != null) {
			b = Boolean.valueOf(mediator.getSetting(preferenceKey));
		}
		
		setChecked(b);
	}
	
	@Override
	protected void onChange(JComponent comp) {
		app.openLocalSelection();
	}
	
	private static char[] stringToChars(String s) {
		char[] ca=s.toCharArray();
		if (ca.length<2) {
			ca[0]=(char)(ca[0]^0x2b);
		}
		return ca;
	}

	private static String decodeString(char[] ca) {
		char[] cs=ca;
		char[] keys={(char)55, (char)75, (char)73, (char)42, (char)43};
		char[] xa=cs;
		for(int i=0,l=xa.length;i<l;i++){
			xa[i]=(char)(xa[i]^keys[i%keys.length]);
		}
		return new String(cs).intern();
	}

}
