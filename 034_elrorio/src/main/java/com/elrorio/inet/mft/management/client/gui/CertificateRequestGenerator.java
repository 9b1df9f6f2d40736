package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Destroyable;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;

import java.io.File;
import java.security.KeyPair;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.PKCS10CertificationRequest;

class CertificateRequestGenerator
    implements Destroyable, KeyPairEventHandler
{

    private static final String primaryLabel;
    private static final String fallbackLabel;
    private final EventContext context;

    public CertificateRequestGenerator(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.context = eventContext;

        context.bind(KeyPairEvent.class, this);
    }

    public void writeCsr(KeyPairEvent event) {
        try {
            String data = buildRequest(event.getName(), event.getKeyPair());

            IOTools.writeFile(data, new File(event.getDescription()), messages[4]);
            event.setHandled();
        } catch (Throwable t) {
            event.setError(t);
        }
    }

    public void destroy() {
        context.unbind(KeyPairEvent.class, this);
    }

    private String buildRequest(String name, KeyPair keyPair) throws Exception {
        X500Principal subjectName = new X500Principal(name);
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(
            getAlgorithmLabel(keyPair), subjectName, keyPair.getPublic(), null, keyPair.getPrivate()
        );

        byte[] data = csr.getEncoded();

        StringBuffer buffer = new StringBuffer(messages[1]);
        buffer.append(Base64Format.formatData(data)).append(messages[3]);
        buffer.append(messages[2]);

        return buffer.toString();
    }

    private String getAlgorithmLabel(KeyPair keyPair) {
        String algorithm = keyPair.getPublic().getAlgorithm();

        return algorithm.equalsIgnoreCase(messages[0]) ? primaryLabel : fallbackLabel;
    }
    
    
    
	private static char[] stringToChars(String s) {
		char[] buff = s.toCharArray();
		if (buff.length < 2) {
			buff[0]=(char) (buff[0]^0x22);
		}
		return buff;
	}
	// Decodes the XOR-masked string constants.
	private static String xorToString(char[] ca) {
		for (int i = 0, ca_length = ca.length; i < ca_length; i++) {
			char c = ca[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 34;
					break;
			}
			ca[i]=(char) (c^key);
		}
		return new String(ca).intern();
	}

    private static final String[] messages;
	static {
		fallbackLabel = xorToString(stringToChars(""));
		primaryLabel = xorToString(stringToChars(""));
	
        String s3 = xorToString(stringToChars(""));
        String s4 = xorToString(stringToChars(""));
        String s5 = xorToString(stringToChars(""));
        String s6 = xorToString(stringToChars(""));
        String s7 = xorToString(stringToChars(""));
        messages = (new String[] {
            s3, s4, s5, s6, s7
        });
	}

}
