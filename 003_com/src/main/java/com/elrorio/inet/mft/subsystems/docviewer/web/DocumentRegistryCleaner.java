package com.elrorio.inet.mft.subsystems.docviewer.web;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class DocumentRegistryCleaner implements HttpSessionListener {

	private static final String registryKey = decodeString(toXorChars(""));

	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
		// no op
	}

	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
		HttpSession session = httpSessionEvent.getSession();
		Registry registry = (Registry) session.getAttribute(registryKey);
		if (registry != null) {
			session.removeAttribute(registryKey);
			registry.clear();
		}
	}
	private static char[]toXorChars(String string){char[]chars=string.toCharArray();if(chars.length<2){chars[0]=(char)(chars[0]^2);}return chars;}private static String decodeString(char[]chars){for(int i=0,n=chars.length;i<n;i++){switch(i%5){case 0:chars[i]=(char)(chars[i]^29);break;case 1:chars[i]=(char)(chars[i]^99);break;case 2:chars[i]=(char)(chars[i]^30);break;case 3:chars[i]=(char)(chars[i]^127);break;default:chars[i]=(char)(chars[i]^2);break;}}return new String(chars).intern();}
}
