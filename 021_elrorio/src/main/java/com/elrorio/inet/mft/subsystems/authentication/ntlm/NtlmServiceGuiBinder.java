package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.client.gui.ServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.ServicePanelListener;
import com.elrorio.inet.mft.management.client.gui.ServiceTypePanelRequest;
import com.elrorio.inet.mft.management.client.gui.ServiceTypePanelListener;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Disposable;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NtlmServiceGuiBinder implements Disposable, ServicePanelListener, ServiceTypePanelListener {

	private final EventContext context;

	public NtlmServiceGuiBinder(EventContext context) {
		Assert.notNull(context);
		this.context = context;
		Logger.getLogger(strings[0]).log(Level.INFO, strings[1]);
		bindListeners();
	}

	public void dispose() {
		unbindListeners();
	}
	
	public void handleServiceEvent(ServicePanelRequest event) {
		ServiceDescriptor descriptor = event.getDescriptor();
		if (descriptor instanceof NtlmServiceDescriptor) {
			event.setResult(new NtlmServiceDescriptorPanel(context, event.getName(), (NtlmServiceDescriptor) descriptor));
		}
	}
	
	public void onAuthenticationPanelRequest(ServiceTypePanelRequest event) {
		Class eventClass = event.getEventClass();
		if (AuthenticationServiceDescriptor.class.equals(eventClass)) {
			event.addHandler(new NtlmServiceDescriptorPanel(context, event.getName()));
		}
	}

	private void bindListeners() {
		context.bind(ServicePanelRequest.class, this);
		context.bind(ServiceTypePanelRequest.class, this);
	}
	
	private void unbindListeners() {
		context.unbind(ServicePanelRequest.class, this);
		context.unbind(ServiceTypePanelRequest.class, this);
	}
	// Encoded string table
	
		private static final String[] strings = {decodeString(decodeChars("")),
				decodeString(decodeChars(""))};
    
	    private static String decodeString(char[] ca){
	        int length = ca.length;
	        for(int index = 0; length > index; ++index){
	            int key;
	            switch(index % 5){
	                case 0:
	                    key = '\'';
	                    break;
	                case 1:
	                    key = '8';
	                    break;
	                case 2:
	                    key = '\u001a';
	                    break;
	                case 3:
	                    key = 'P';
	                    break;
	                default:
	                    key = 'r';
	            }
	            ca[index] = (char)(ca[index] ^ key);
	        }
	
	        return new String(ca).intern();
	    }
		
		private static char[] decodeChars(String s){
	        char[] ca = s.toCharArray();
	        if(ca.length < '\u0002')
	            ca[0] = (char)(ca[0] ^ 'r');
	        return ca;
	    }
	
}
