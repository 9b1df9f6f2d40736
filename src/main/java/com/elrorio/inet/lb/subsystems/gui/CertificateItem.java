package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RuntimeRegistry;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.tools.UITools;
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

public class CertificateItem implements ComponentTree.Item {

    private static Icon icon;
    private final String alias;
    private final KeyPairRecord keyPairRecord;
    private final Resources resources;
    private final JPanel panel;
    private final JTabbedPane tabbedPane;
    private final JLabel algorithmLabel;
    private final JTextField algorithmField;
    private final JLabel typeLabel;
    private final JTextField typeField;
    private final JLabel versionLabel;
    private final JTextField versionField;
    private final JLabel serialLabel;
    private final JTextField serialField;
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
    private static final String[] resourceKeys = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    static {
        icon =
            new ImageIcon(CertificateItem.class.getResource(
                              decodeString(decodeChars(""))),
                          "");
    }

    public CertificateItem(String alias, KeyPairRecord keyPairRecord) {
        Assert.notNull(alias);
        this.alias = alias;
        Assert.notNull(keyPairRecord);
        this.keyPairRecord = keyPairRecord;
        this.resources = new Resources(resourceKeys[0]);
        this.panel = new JPanel();
        this.tabbedPane = new JTabbedPane();
        algorithmLabel = new JLabel();
        algorithmField = new LabelField();
        typeLabel = new JLabel();
        typeField = new LabelField();
        versionLabel = new JLabel();
        versionField = new LabelField();
        serialLabel = new JLabel();
        serialField = new LabelField();
        issuerLabel = new JLabel();
        issuerField = new LabelField();
        subjectLabel = new JLabel();
        subjectField = new LabelField();
        validFromLabel = new JLabel();
        validFromField = new LabelField();
        validToLabel = new JLabel();
        validToField = new LabelField();
        signatureLabel = new JLabel();
        signatureField = new LabelField();
        init();
    }

    public String getName() {
        return resourceKeys[6] + alias;
    }

    public String getText() {
        return alias;
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getExpandedIcon() {
        return icon;
    }

    public JComponent asJComponent() {
        return panel;
    }

    public String getAlias() {
        return alias;
    }

    public KeyPairRecord getKeyPairRecord() {
        return keyPairRecord;
    }

    private void init() {
        layoutTabs();
        bindFields();
        populateFields();
    }

    private void bindFields() {
        RuntimeRegistry.getClipboardMenuController().bind(algorithmField);
        RuntimeRegistry.getClipboardMenuController().bind(typeField);
        RuntimeRegistry.getClipboardMenuController().bind(versionField);
        RuntimeRegistry.getClipboardMenuController().bind(serialField);
        RuntimeRegistry.getClipboardMenuController().bind(issuerField);
        RuntimeRegistry.getClipboardMenuController().bind(subjectField);
        RuntimeRegistry.getClipboardMenuController().bind(validFromField);
        RuntimeRegistry.getClipboardMenuController().bind(validToField);
        RuntimeRegistry.getClipboardMenuController().bind(signatureField);
    }

    private void layoutTabs() {
        panel.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab(alias, createDetailsPanel());
        panel.add(tabbedPane, resourceKeys[5]);
    }

    private void populateFields() {
        algorithmLabel.setText(resources.getString(resourceKeys[8]));
        typeLabel.setText(resources.getString(resourceKeys[13]));
        versionLabel.setText(resources.getString(resourceKeys[11]));
        serialLabel.setText(resources.getString(resourceKeys[10]));
        issuerLabel.setText(resources.getString(resourceKeys[17]));
        subjectLabel.setText(resources.getString(resourceKeys[14]));
        validFromLabel.setText(resources.getString(resourceKeys[9]));
        validToLabel.setText(resources.getString(resourceKeys[12]));
        signatureLabel.setText(resources.getString(resourceKeys[15]));
        algorithmField.setText(keyPairRecord.getKeyPair().getPublic().getAlgorithm());
        Certificate certificate = keyPairRecord.getCertificates()[0];
        typeField.setText(certificate.getType());
        if (certificate instanceof X509Certificate) {
            X509Certificate x509Certificate = (X509Certificate) certificate;
            versionField.setText(Integer.toString(x509Certificate.getVersion()));
            serialField.setText(x509Certificate.getSerialNumber().toString());
            issuerField.setText(x509Certificate.getIssuerDN().toString());
            subjectField.setText(x509Certificate.getSubjectDN().toString());
            validFromField.setText(resources.getString(resourceKeys[7], x509Certificate.getNotBefore()));
            validToField.setText(resources.getString(resourceKeys[16], x509Certificate.getNotAfter()));
            signatureField.setText(HexFormat.formatData(x509Certificate.getSignature()));
        }
    }

    private JPanel createDetailsPanel() {
        JPanel detailsPanel = new JPanel(new MigLayout(resourceKeys[1], resourceKeys[2], resourceKeys[3]));
        detailsPanel.add(algorithmLabel);
        detailsPanel.add(algorithmField, resourceKeys[4]);
        detailsPanel.add(typeLabel);
        detailsPanel.add(typeField, resourceKeys[4]);
        detailsPanel.add(versionLabel);
        detailsPanel.add(versionField, resourceKeys[4]);
        detailsPanel.add(serialLabel);
        detailsPanel.add(serialField, resourceKeys[4]);
        detailsPanel.add(issuerLabel);
        detailsPanel.add(issuerField, resourceKeys[4]);
        detailsPanel.add(subjectLabel);
        detailsPanel.add(subjectField, resourceKeys[4]);
        detailsPanel.add(validFromLabel);
        detailsPanel.add(validFromField, resourceKeys[4]);
        detailsPanel.add(validToLabel);
        detailsPanel.add(validToField, resourceKeys[4]);
        detailsPanel.add(signatureLabel);
        detailsPanel.add(signatureField, resourceKeys[4]);
        detailsPanel.setBorder(UITools.createRecommendedBorder());
        return detailsPanel;
    }

    // First step of the string literal de-obfuscation: single characters get an extra XOR.
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x79;
        return ac;
    }

    // Second step: XORs every character with a key chosen by its position modulo 5.
    private static String decodeString(char[] ac) {
        int j = (ac = ac).length;
        for(int i = 0; j > i; i ++)
        {
            char c = ac[i];
            char c1;
            switch(i % 5)
            {
            case 0:
                c1 = 'V';
                break;

            case 1:
                c1 = 'I';
                break;

            case 2:
                c1 = '\f';
                break;

            case 3:
                c1 = 'g';
                break;

            default:
                c1 = 'y';
                break;
            }
            ac[i] = (char) (c ^ c1);
        }
        return (new String(ac)).intern();
    }

}
