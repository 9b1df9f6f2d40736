package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.print.Printable;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKey;

public class KeyListingPanel {

    private final KeyManagerListener2 listener;
    private final Resources resources;
    private final JPanel mainPanel;
    private final JTextPane textPane;
    private final JButton closeButton;
    private static final String[] encodedStrings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    public KeyListingPanel(KeyManagerListener2 listener) {
        Assert.notNull(listener);
        this.listener = listener;
        resources = new Resources(encodedStrings[14]);
        mainPanel = new JPanel();
        textPane = new JTextPane();
        closeButton = new JButton();
        layoutPanels();
    }

    private void layoutPanels() {
        mainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.add(createTextPanel(), encodedStrings[8]);
        mainPanel.add(createButtonPanel(), encodedStrings[7]);
        initButton();
    }

    private Component createTextPanel() {
        final JPanel textPanel = new JPanel(new BorderLayout(0, 0));
        textPane.setContentType(encodedStrings[11]);
        textPane.setEditable(false);
        textPanel.add(new JScrollPane(textPane), encodedStrings[8]);
        textPanel.setBorder(UITools.createRecommendedBorder());
        return textPanel;
    }

    private JPanel createButtonPanel() {
        final JPanel buttonsPanel = new JPanel(new MigLayout(encodedStrings[5], encodedStrings[6], ""));
        final ActionListener printClickListener = new PrintButtonListener(this);
        closeButton.addActionListener(printClickListener);
        buttonsPanel.add(closeButton);
        buttonsPanel.setBorder(UITools.createButtonsBorder());
        return buttonsPanel;
    }

    protected void onPrintClicked() {
        listener.printSummary(this);
    }

    private void initButton() {
        closeButton.setText(resources.getString(encodedStrings[13]));
        closeButton.setMnemonic(resources.getChar(encodedStrings[12]));
    }

    public JComponent getComponent() {
        return mainPanel;
    }

    public Printable createPrintable() {
        return new PrintableComponent(textPane);
    }

    public String getTitle() {
        return resources.getString(encodedStrings[0]);
    }

    public void showKeys(final Keys keys) {
        boolean flag = KeyManagerDialog.modeFlag;
        try {
            final String templateText = resources.getString(encodedStrings[4]);
            final String keyPairs = formatKeyPairs(keys.getKeyPairs());
            final String keyPairsText = templateText.replace(encodedStrings[3], keyPairs);
            final String certificates = formatCertificates(keys.getCertificates(), keys.getPublicKeys());
            final String certificatesText = keyPairsText.replace(encodedStrings[2], certificates);
            final String pgpKeysTest = formatPgpKeys(keys.getPgpKeys());
            final String fullText = certificatesText.replace(encodedStrings[1], pgpKeysTest);
            textPane.setText(fullText);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (AbstractEvent.modeFlag) {
            KeyManagerDialog.modeFlag = !flag;
        }
    }

    private String formatKeyPairs(final KeyPairMap keyPairs) {
        final boolean flag = KeyManagerDialog.modeFlag;
        final Set<Pair<String, Date>> output = new TreeSet<Pair<String, Date>>(new KeyEntryComparator(null));
        final String[] aliases = keyPairs.getAliases();
        final int length = aliases.length;
        int n = 0;
        int i = 0;
        while (i < length) {
            final String key = aliases[n];
            final X509Certificate certificate = (X509Certificate) keyPairs.get(key).getCertificates()[0];
            final Pair<String, Date> keyEntry = Pair.pair(key, certificate.getNotAfter());
            output.add(keyEntry);
            i = ++n;
            if (flag) {
                break;
            }
        }
        return formatEntries(output);
    }

    private String formatEntries(final Set<Pair<String, Date>> entries) {
        final boolean flag = KeyManagerDialog.modeFlag;
        final StringBuilder output = new StringBuilder();
        for (final Pair<String, Date> entry : entries) {
            final String rowText = (entry.second == null) ?
                    resources.getString(encodedStrings[10], entry.first) :
                    resources.getString(encodedStrings[9], entry.first, entry.second);
            output.append(rowText);
            if (flag) {
                break;
            }
        }
        return output.toString();
    }

    private String formatCertificates(final CertificateMap certificates, final PublicKeyMap publicKeys) {
        final boolean flag = KeyManagerDialog.modeFlag;
        final Set<Pair<String, Date>> output = new TreeSet<Pair<String, Date>>(new KeyEntryComparator(null));
        final String[] aliases = certificates.getAliases();
        final int length = aliases.length;
        int n = 0;
        int i = 0;
        while (i < length) {
            final String key = aliases[n];
            final X509Certificate certificate = (X509Certificate) certificates.get(key).getCertificate();
            final Pair<String, Date> certEntry = Pair.pair(key, certificate.getNotAfter());
            output.add(certEntry);
            i = ++n;
            if (flag) {
                break;
            }
        }
        final String[] publicAliases = publicKeys.getAliases();
        final int length2 = publicAliases.length;
        int n2 = 0;
        i = 0;
        while (i < length2) {
            final String key2 = publicAliases[n2];
            final Pair<String, Date> pubKeyEntry = Pair.pair(key2, (Date) null);
            output.add(pubKeyEntry);
            i = ++n2;
            if (flag) {
                break;
            }
        }
        return formatEntries(output);
    }

    private String formatPgpKeys(final PgpKeystore keystore) {
        final boolean flag = KeyManagerDialog.modeFlag;
        final Set<Pair<String, Date>> output = new TreeSet<Pair<String, Date>>(new KeyEntryComparator(null));
        final String[] publicKeys = keystore.getPublicAliases();
        final int length = publicKeys.length;
        int n = 0;
        int i = 0;
        while (i < length) {
            final String key = publicKeys[n];
            final PGPPublicKey publicKey = keystore.findPublicKey(key).getPublicKey();
            final long seconds = publicKey.getValidSeconds();
            // a validity of zero seconds means the key never expires
            final Date expDate = (seconds != 0L) ?
                    new Date(publicKey.getCreationTime().getTime() + seconds * 1000L) :
                    null;
            final Pair<String, Date> keyEntry = Pair.pair(key, expDate);
            output.add(keyEntry);
            i = ++n;
            if (flag) {
                break;
            }
        }
        final String[] secrets = keystore.getSecretAliases();
        final int length2 = secrets.length;
        int n2 = 0;
        i = 0;
        while (i < length2) {
            final String key2 = secrets[n2];
            final PGPPublicKey publicKey2 = keystore.findSecretKey(key2).getPublicKey();
            final long seconds2 = publicKey2.getValidSeconds();
            final Date expDate2 = (seconds2 != 0L) ?
                    new Date(publicKey2.getCreationTime().getTime() + seconds2 * 1000L) :
                    null;
            final Pair<String, Date> secKeyEntry = Pair.pair(key2, expDate2);
            output.add(secKeyEntry);
            i = ++n2;
            if (flag) {
                break;
            }
        }
        return formatEntries(output);
    }

    private static char[] xorChars(final String string) {
        final char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x78;
        }
        return charArray;
    }

    // XORs each character with a key cycling over five values
    private static String decodeString(final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int n;
            switch (i % 5) {
                case 0:
                    n = 61;
                    break;
                case 1:
                    n = 94;
                    break;
                case 2:
                    n = 111;
                    break;
                case 3:
                    n = 82;
                    break;
                default:
                    n = 120;
                    break;
            }
            array[i] = (char) (array[i] ^ n);
        }
        return new String(array).intern();
    }
}
