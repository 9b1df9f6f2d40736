package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceSettings;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.net.NetTools;

class FtpTransportRow implements ServiceSettings {

    private final FtpServiceDescriptor descriptor;
    private static final String[] labels = {
        decodeString(toChars("")), 
        decodeString(toChars(""))
    };


    public FtpTransportRow(FtpServiceDescriptor descriptor) {
        super();
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

	public String getTitle() {
        return labels[0]+ descriptor.getType();
	}

	public String getHost2() {
        return descriptor.getHost();
	}

	public String getPath() {
        return Integer.toString(descriptor.getPort());
	}

	public String getUser() {
        return "";
	}

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean validateName(String name) {
        return !descriptor.getType().equals(labels[1]) && name.equals(descriptor.getKeyAlias());
    }

    public boolean validateEndpoint(String host, int port) {
        return NetTools.sameBinding(host, port, descriptor.getHost(), descriptor.getPort());
    }


// Decodes an obfuscated string constant.
private static char[] toChars(String s) {
	char[] r=s.toCharArray();
	if (r.length<2)
	r[0]^=5;
	return r;
	}
private static String decodeString(char[] r) {
	int i;
	int l;
	for (i=0,l=(r=r).length;i<l;i++)
	r[i]=(char)(r[i]^
	(i%5==0?111:i%5==1?35:i%5==2?37:i%5==3?46:5));
	return new String(r).intern();
	}

}
