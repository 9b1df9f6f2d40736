package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public final class KeystoreDialog extends
        StandardDialog {

    private static final String titleKey = decodeStrings(toKeyChars(""));

    public KeystoreDialog(EventContext eventcontext, CertificateMap certificatemap, PublicKeyMap publickeymap,
                          KeyPairMap keypairmap, PgpKeystore pgpkeystore, String as[]) {
        super(null, (new StringResource(eventcontext, titleKey)).toString(),
                new KeystorePanel(eventcontext, certificatemap, publickeymap, keypairmap, pgpkeystore, as), eventcontext);
        packed = false;
        setSize(700, 500);
    }

    public CertificateMap getCertificates() {
        return ((KeystorePanel) content).getCertificateMap();
    }

    public PublicKeyMap getPublicKeys() {
        return ((KeystorePanel) content).getPublicKeyMap();
    }

    public KeyPairMap getKeyPairs() {
        return ((KeystorePanel) content).getKeyPairMap();
    }

    public PgpKeystore getPgpKeystore() {
        return ((KeystorePanel) content).getPgpKeystore();
    }

    private static char[] toKeyChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 2;
        return ac;
    }

    private static String decodeStrings(char ac[]) {
        int i = ac.length;
        for (int j = 0; j < i; j++) {
            char c = (char) (ac[j] ^ rotate(j));
            ac[j] = c;
        }

        String s = new String(ac);
        return s.intern();
    }

    private static char rotate(int i) {
        switch (i % 5) {
            case 0: // '\0'
                return '\031';

            case 1: // '\001'
                return '\025';

            case 2: // '\002'
                return '7';

            case 3: // '\003'
                return 'Z';
        }
        return '\002';
    }
}
