package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.HostKeyRequest;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.FieldType;

import java.io.File;
import java.net.InetAddress;

public abstract class AbstractSshAction extends AbstractRemoteAction {

	protected String privateKeyFile;
    protected String privateKeyFilePassword;
    
    protected boolean useAdaptiveConnection;
    protected String hostKey;
    
    protected AbstractSshAction(String s) {
    	super(s);
    }
    
    public void setPrivateKeyFile(String s) {
		privateKeyFile = s;
	}
    
    public void setPrivateKeyFilePassword(String s) {
		privateKeyFilePassword = s;
	}
    
    public void setUseAdaptiveConnection(boolean b) {
		useAdaptiveConnection = b;
	}
    public void setHostKey(String s) {
		hostKey = s;
	}
    protected void setupHostKey(SshParameters sshParameters) throws Exception {
        if (StringUtils.isNotBlank(hostKey)) {
            HostKeyRequest request = new HostKeyRequest(hostKey);
            request = domain.eventBus().post(request);
            HostKeyFingerprintVerifier hostKeyVerifier =
                    new HostKeyFingerprintVerifier(new SshHostKeys(
                            SshHostKeys.Entry.entryFor(InetAddress.getByName(sshParameters.getHostname()), request.getKey()),
                            SshHostKeys.Entry.entrySha256For(InetAddress.getByName(sshParameters.getHostname()), request.getKey())));
            sshParameters.setHostKeyVerifier(hostKeyVerifier);
        }
    }
    
    protected void setupPrivateKey(SshParameters sshParameters) {
        if (StringUtils.isNotBlank(privateKeyFile)) {
            sshParameters.setPrivateKey(new File(privateKeyFile),
                    privateKeyFilePassword);
        }
    }    
    
    public static class HostKeyField extends FieldType {
    }

}
