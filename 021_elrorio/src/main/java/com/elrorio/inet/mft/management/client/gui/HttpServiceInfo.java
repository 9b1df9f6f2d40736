package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

class HttpServiceInfo implements ServiceDescriptorEditor {
	private final EventContext context;
	private final HttpServiceDescriptor descriptor;
	
	private static final String[] labels = {
		unmaskString(toMaskedChars("")), 
		unmaskString(toMaskedChars("")),
	    unmaskString(toMaskedChars("")), 
	    unmaskString(toMaskedChars("")),
	    unmaskString(toMaskedChars("")),
 	};
 	
	
	public HttpServiceInfo(EventContext context, HttpServiceDescriptor descriptor) {
		Assert.notNull(context);
		this.context=context;
		Assert.notNull(descriptor);
		this.descriptor=descriptor;
	}
	
	public String getName() {
		return labels[4];
	}
	
	public String getAddress() {
		try {
			WebConfiguration webConfig = ServerConfiguration.load(context).getWebConfiguration();
			StringBuffer buffer = new StringBuffer();
			if (descriptor.getHttpAllowed()) {
				buffer.append(labels[2])
	        	.append(webConfig.getHttpEnabled() ? webConfig.getHttpAddress() : labels[3]);
			}
			if (descriptor.getHttpsAllowed()) {
	    		buffer.append((buffer.length() > 0) ? labels[0] : "");
				buffer.append(labels[1])
	        	.append(webConfig.getHttpsEnabled() ? webConfig.getHttpsAddress() : labels[3]);
			}
			return buffer.toString();
		} catch (Throwable t) {
			return " ";
		}
	}
	
	public String getPort() {
		try {
			WebConfiguration webConfig = ServerConfiguration.load(context).getWebConfiguration();
			StringBuffer buffer = new StringBuffer();
			if (descriptor.getHttpAllowed()) {
				buffer.append(labels[2])
	        	.append(webConfig.getHttpEnabled() ? Integer.toString(webConfig.getHttpPort()) : labels[3]);
			}
			if (descriptor.getHttpsAllowed()) {
	    		buffer.append((buffer.length() > 0) ? labels[0] : "");
				buffer.append(labels[1])
	        	.append(webConfig.getHttpsEnabled() ? Integer.toString(webConfig.getHttpsPort()) : labels[3]);
			}
			return buffer.toString();
		} catch (Throwable t) {
			return " ";
		}
	}
	
	public String getPath() {
		return "";
	}
	
	public ServiceDescriptor getDescriptor() {
		return descriptor;
	}

	public boolean matchesHost(String ipAddress) {
		return false;
	}
	
	public boolean matchesBinding(String ipAddress, int port) {
		try {
			WebConfiguration webConfig = ServerConfiguration.load(context).getWebConfiguration();
			return InetTools.sameBinding(ipAddress, port, webConfig.getHttpAddress(), webConfig.getHttpPort())
					|| InetTools.sameBinding(ipAddress, port, webConfig.getHttpsAddress(), webConfig.getHttpsPort());
		} catch (Throwable t) {
			return false;
		}
	}

	private static char[] toMaskedChars(String s) {
		char mask[] = s.toCharArray();
		if (mask.length < 2)
			mask[0] ^= 0x11;
		return mask;
	}

	private static String unmaskString(char[] maskedChars) {
		for (int index = 0, length = maskedChars.length; length > index; index++) {
			int i = index;
			maskedChars[i] ^= new int[] { 119, 16, 108, 64, 17 }[index % 5]; 
		}
		return new String(maskedChars).intern();	
	}
}
