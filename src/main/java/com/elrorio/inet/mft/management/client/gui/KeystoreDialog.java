package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public final class KeystoreDialog extends StandardDialog {

    private static final String dialogTitle = decodeString(stringToChars(""));

    public KeystoreDialog(
            EventContext context,
            CertificateMap certificateMap,
            PublicKeyMap publicKeyMap,
            KeyPairMap keyPairMap,
            PgpKeystore pgpKeystore,
            String[] allowedUsers) {
        super(null,
                new StringResource(context, dialogTitle).toString(),
                new KeystoreTabbedPanel(
                        context,
                        certificateMap,
                        publicKeyMap,
                        keyPairMap,
                        pgpKeystore,
                        allowedUsers),
                context);
        packed = false;
        setSize(700, 500);
    }

    public CertificateMap getCertificateMap() {
        return ((KeystoreTabbedPanel) content).getCertificateMap();
    }

    public PublicKeyMap getPublicKeyMap() {
        return ((KeystoreTabbedPanel) content).getPublicKeyMap();
    }

    public KeyPairMap getKeyPairMap() {
        return ((KeystoreTabbedPanel) content).getKeyPairMap();
    }

    public PgpKeystore getPgpKeystore() {
        return ((KeystoreTabbedPanel) content).getPgpKeystore();
    }
    private static char[] stringToChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length < 2)
			ac[0] = (char) (ac[0] ^ 0x1d);
		return ac;
	}

	private static String decodeString(char[] arr) {
		int len = arr.length;
		char[] result = arr;
		for (int i = 0; i < len; i++) {
			char c = result[i];
			int m = i % 5;
			int k;
			switch (m) {
			case 0:
				k = 45;
				break;
			case 1:
				k = 73;
				break;
			case 2:
				k = 17;
				break;
			case 3:
				k = 125;
				break;
			default:
				k = 29;
				break;
			}
			result[i] = (char) (c ^ k);
		}
		return new String(result).intern();
	}
}
