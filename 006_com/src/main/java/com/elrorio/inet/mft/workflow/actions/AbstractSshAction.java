package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.HostKeyQuery;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;

import java.io.File;
import java.net.InetAddress;

public abstract class AbstractSshAction extends AbstractRemoteAction {

    protected static final PropertyDescriptor PUBLIC_KEY_ALGORITHM_DESCRIPTOR;

    protected String privateKeyFile;
    protected String privateKeyFilePassword;
    protected String publicKeyAlgorithm;
    protected boolean useAdaptiveConnection;
    protected String hostKey;

    static {
        // decodes the packed descriptor strings, stored in two parts
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\t';
        int offset = -1;
        int seed = 92;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0013';
            offset = -1;
            seed = 1;
            secondPart = true;
        }
        PUBLIC_KEY_ALGORITHM_DESCRIPTOR = new PropertyDescriptor(decoded[7],
                new ChoiceField(new String[]{decoded[3], decoded[19], decoded[4], decoded[10], decoded[2],
                decoded[18], decoded[9], decoded[13], decoded[11], decoded[8], decoded[12], decoded[14], decoded[6],
                decoded[16], decoded[15], decoded[5], decoded[17], decoded[0]}), false, false, decoded[1]);
    }

    protected AbstractSshAction(String type) {
        super(type);
    }

    public void setPrivateKeyFile(String privateKeyFile) {
        this.privateKeyFile = privateKeyFile;
    }

    public void setPrivateKeyFilePassword(String privateKeyFilePassword) {
        this.privateKeyFilePassword = privateKeyFilePassword;
    }

    public void setPublicKeyAlgorithm(String publicKeyAlgorithm) {
        this.publicKeyAlgorithm = publicKeyAlgorithm;
    }

    public void setUseAdaptiveConnection(boolean useAdaptiveConnection) {
        this.useAdaptiveConnection = useAdaptiveConnection;
    }

    public void setHostKey(String hostKey) {
        this.hostKey = hostKey;
    }

    protected void setupHostKey(SshParameters parameters) throws Exception {
        if (StringUtils.hasText(hostKey)) {
            HostKeyQuery query = domain.eventBus().post(new HostKeyQuery(hostKey));
            SshHostKeys keys = new SshHostKeys(SshHostKeys.Entry.entryFor(InetAddress.getByName(parameters.getHostname()), query.key()), SshHostKeys.Entry.entrySha256For(InetAddress.getByName(parameters.getHostname()), query.key()));
            parameters.setHostKeyVerifier(new HostKeyFingerprintVerifier(keys));
        }
    }

    protected void setupPrivateKey(SshParameters parameters) {
        if (StringUtils.hasText(privateKeyFile)) {
            parameters.setPrivateKey(new File(privateKeyFile), privateKeyFilePassword);
        }
    }

	public static class HostKeyField extends FieldType {
	}
}
