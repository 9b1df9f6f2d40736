package com.elrorio.inet.mft.management.client.gui.keymanager.server.csr;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Destroyable;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;

import java.io.File;
import java.security.KeyPair;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.PKCS10CertificationRequest;

class CsrFileWriter implements Destroyable, CsrRequestHandler {

    private static final String matchedHeader = fromXorChars(toXorChars(""));
    private static final String defaultHeader = fromXorChars(toXorChars(""));
    private final EventContext context;

    public CsrFileWriter(EventContext context) {
        Assert.notNull(context);

        this.context = context;
        this.context.bind(CsrRequestEvent.class, this);
    }

    public void writeRequest(CsrRequestEvent event) {
        try {
            IOTools.writeFile(buildRequestText(event.getSubject(), event.getKeyPair()), new File(event.getOutputPath()), strings[0]);
            event.setHandled();
        } catch (Throwable e) {
            event.setError(e);
        }
    }

    public void destroy() {
        context.unbind(CsrRequestEvent.class, this);
    }

    private String buildRequestText(String subject, KeyPair keyPair) throws Exception {
        X500Principal subjectPrincipal = new X500Principal(subject);
        PKCS10CertificationRequest req = new PKCS10CertificationRequest(selectHeader(keyPair), subjectPrincipal,
                keyPair.getPublic(), null, keyPair.getPrivate());

        byte[] reqData = req.getEncoded();

        StringBuffer sb = new StringBuffer(strings[1]);
        sb.append(Base64Format.formatData(reqData)).append(strings[3]);
        sb.append(strings[2]);
        return sb.toString();
    }

    private String selectHeader(KeyPair keyPair) {
        return keyPair.getPublic().getAlgorithm().equalsIgnoreCase(strings[4]) ? matchedHeader : defaultHeader;
    }
    private static final String[] strings = new String[]{fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),fromXorChars(toXorChars("")) };

    static private char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 127;
        }
        return xorChars;
    }

    static private String fromXorChars(char[] cs) {
        int l = cs.length;
        for (int j = 0; l > j; j++) {
            switch (j % 5) {
                case 0:
                    cs[j] = (char) (cs[j] ^ 46);
                    break;
                case 1:
                    cs[j] = (char) (cs[j] ^ 47);
                    break;
                case 2:
                    cs[j] = (char) (cs[j] ^ 26);
                    break;
                case 3:
                    cs[j] = (char) (cs[j] ^ 12);
                    break;
                default:
                    cs[j] = (char) (cs[j] ^ 127);
            }
        }
        return new String(cs).intern();
    }
}
