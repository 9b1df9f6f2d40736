package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.HexByteFormat;
import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.gui.containers.ContainerItem;
import com.elrorio.util.gui.elements.PlainTextField;
import com.elrorio.util.gui.tools.DialogLayoutTools;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.BorderLayout;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class KeyDetailsPanel implements ContainerItem {

    private ClipboardFieldSupport clipboard;
    private final String alias;
    private final KeyPairRecord keyPair;
    private final Localizer messages;
    private final JPanel panel;
    private final JTabbedPane tabs;
    private final JLabel keyAlgorithmLabel;
    private final JTextField keyAlgorithmField;
    private final JLabel certificateTypeLabel;
    private final JTextField certificateTypeField;
    private final JLabel versionLabel;
    private final JTextField versionField;
    private final JLabel serialNumberLabel;
    private final JTextField serialNumberField;
    private final JLabel issuerLabel;
    private final JTextField issuerField;
    private final JLabel subjectLabel;
    private final JTextField subjectField;
    private final JLabel validFromLabel;
    private final JTextField validFromField;
    private final JLabel validToLabel;
    private final JTextField validToField;
    private final JLabel signatureLabel;
    private final JTextField signatureField;
    private static final Icon icon;


    public KeyDetailsPanel(ClipboardFieldSupport clipboard, String alias, KeyPairRecord keyPair) {
        Preconditions.checkNotNull(clipboard);
        this.clipboard = clipboard;
        Preconditions.checkNotNull((Object) alias);
        this.alias = alias;
        Preconditions.checkNotNull(keyPair);
        this.keyPair = keyPair;
        messages = new Localizer(strings[1]);
        panel = new JPanel();
        tabs = new JTabbedPane();
        keyAlgorithmLabel = new JLabel();
        keyAlgorithmField = new PlainTextField();
        certificateTypeLabel = new JLabel();
        certificateTypeField = new PlainTextField();
        versionLabel = new JLabel();
        versionField = new PlainTextField();
        serialNumberLabel = new JLabel();
        serialNumberField = new PlainTextField();
        issuerLabel = new JLabel();
        issuerField = new PlainTextField();
        subjectLabel = new JLabel();
        subjectField = new PlainTextField();
        validFromLabel = new JLabel();
        validFromField = new PlainTextField();
        validToLabel = new JLabel();
        validToField = new PlainTextField();
        signatureLabel = new JLabel();
        signatureField = new PlainTextField();
        initComponents();
    }

    @Override
    public String getDescription() {
        return strings[0] + alias;
    }

    @Override
    public String getTitle() {
        return alias;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public Icon getSelectedIcon() {
        return icon;
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    public String getAlias() {
        return alias;
    }

    public KeyPairRecord getKeyPair() {
        return keyPair;
    }

    private void initComponents() {
        layoutTab();
        registerClipboardFields();
        populateFields();
    }

    private void registerClipboardFields() {
        clipboard.register(keyAlgorithmField);
        clipboard.register(certificateTypeField);
        clipboard.register(versionField);
        clipboard.register(serialNumberField);
        clipboard.register(issuerField);
        clipboard.register(subjectField);
        clipboard.register(validFromField);
        clipboard.register(validToField);
        clipboard.register(signatureField);
    }

    private void layoutTab() {
        panel.setLayout(new BorderLayout(0, 0));
        tabs.addTab(alias, createDetailsPanel());
        panel.add(tabs, strings[2]);
    }

    private void populateFields() {
        keyAlgorithmLabel.setText(messages.getString(strings[13]));
        certificateTypeLabel.setText(messages.getString(strings[3]));
        versionLabel.setText(messages.getString(strings[6]));
        serialNumberLabel.setText(messages.getString(strings[10]));
        issuerLabel.setText(messages.getString(strings[8]));
        subjectLabel.setText(messages.getString(strings[4]));
        validFromLabel.setText(messages.getString(strings[12]));
        validToLabel.setText(messages.getString(strings[5]));
        signatureLabel.setText(messages.getString(strings[9]));
        keyAlgorithmField.setText(keyPair.getKeyPair().getPublic().getAlgorithm());
        if (keyPair.getCertificates() == null || keyPair.getCertificates().length == 0) {
            return;
        }
        Certificate certificate = keyPair.getCertificates()[0];
        certificateTypeField.setText(certificate.getType());
        if (certificate instanceof X509Certificate) {
            X509Certificate x509Certificate = (X509Certificate) certificate;
            versionField.setText(Integer.toString(x509Certificate.getVersion()));
            serialNumberField.setText(x509Certificate.getSerialNumber().toString());
            issuerField.setText(x509Certificate.getIssuerDN().toString());
            subjectField.setText(x509Certificate.getSubjectDN().toString());
            validFromField.setText(messages.format(strings[7], x509Certificate.getNotBefore()));
            validToField.setText(messages.format(strings[11], x509Certificate.getNotAfter()));
            signatureField.setText(HexByteFormat.format(x509Certificate.getSignature()));
        }
    }

    private JPanel createDetailsPanel() {
        JPanel detailsPanel = new JPanel(new MigLayout(strings[15], strings[16], strings[14]));
        detailsPanel.add(keyAlgorithmLabel);
        detailsPanel.add(keyAlgorithmField, strings[17]);
        detailsPanel.add(certificateTypeLabel);
        detailsPanel.add(certificateTypeField, strings[17]);
        detailsPanel.add(versionLabel);
        detailsPanel.add(versionField, strings[17]);
        detailsPanel.add(serialNumberLabel);
        detailsPanel.add(serialNumberField, strings[17]);
        detailsPanel.add(issuerLabel);
        detailsPanel.add(issuerField, strings[17]);
        detailsPanel.add(subjectLabel);
        detailsPanel.add(subjectField, strings[17]);
        detailsPanel.add(validFromLabel);
        detailsPanel.add(validFromField, strings[17]);
        detailsPanel.add(validToLabel);
        detailsPanel.add(validToField, strings[17]);
        detailsPanel.add(signatureLabel);
        detailsPanel.add(signatureField, strings[17]);
        detailsPanel.setBorder(DialogLayoutTools.createBorder());
        return detailsPanel;
    }

    private static final String[] strings;

    // Decodes the XOR-obfuscated string table, then loads the icon named in it.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 89;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 72;
                        break;
                    default:
                        key = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
        icon = new ImageIcon(KeyDetailsPanel.class.getResource(strings[18]), "");
    }
}
