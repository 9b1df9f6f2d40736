package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.CertificateRecord;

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
    private final CertificateRecord certificateRecord;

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
    private final JLabel notBeforeLabel;
    private final JTextField notBeforeField;
    private final JLabel notAfterLabel;
    private final JTextField notAfterField;
    private final JLabel signatureLabel;
    private final JTextField signatureField;

    static {
        icon =
                new ImageIcon(
                        CertificateItem.class.getResource(decodeString(xorChars(""))),
                        "");
    }

    public CertificateItem(String alias, CertificateRecord certificateRecord) {
        Assert.notNull(alias);
        this.alias = alias;
        Assert.notNull(certificateRecord);
        this.certificateRecord = certificateRecord;
        resources = new Resources(strings[15]);
        panel = new JPanel();
        tabbedPane = new JTabbedPane();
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
        notBeforeLabel = new JLabel();
        notBeforeField = new LabelField();
        notAfterLabel = new JLabel();
        notAfterField = new LabelField();
        signatureLabel = new JLabel();
        signatureField = new LabelField();
        initComponents();
    }

    public String getName() {
        return strings[16] + alias;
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

    public CertificateRecord getCertificateRecord() {
        return certificateRecord;
    }

    private void initComponents() {
        layoutPanels();
        bindClipboard();
        populateFields();
    }

    private void layoutPanels() {
        panel.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab(alias, createDetailsPanel());
        panel.add(tabbedPane, strings[17]);
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(algorithmField);
        Registry.getClipboardMenuController().bind(typeField);
        Registry.getClipboardMenuController().bind(versionField);
        Registry.getClipboardMenuController().bind(serialField);
        Registry.getClipboardMenuController().bind(issuerField);
        Registry.getClipboardMenuController().bind(subjectField);
        Registry.getClipboardMenuController().bind(notBeforeField);
        Registry.getClipboardMenuController().bind(notAfterField);
        Registry.getClipboardMenuController().bind(signatureField);
    }

    private void populateFields() {
        algorithmLabel.setText(resources.getString(strings[0]));
        typeLabel.setText(resources.getString(strings[7]));
        versionLabel.setText(resources.getString(strings[3]));
        serialLabel.setText(resources.getString(strings[8]));
        issuerLabel.setText(resources.getString(strings[9]));
        subjectLabel.setText(resources.getString(strings[1]));
        notBeforeLabel.setText(resources.getString(strings[4]));
        notAfterLabel.setText(resources.getString(strings[6]));
        signatureLabel.setText(resources.getString(strings[10]));
        algorithmField.setText(certificateRecord.getPublicKey().getAlgorithm());
        Certificate certificate = certificateRecord.getCertificate();
        typeField.setText(certificate.getType());
        if (certificate instanceof X509Certificate) {
            X509Certificate cert = (X509Certificate) certificate;
            versionField.setText(Integer.toString(cert.getVersion()));
            serialField.setText(cert.getSerialNumber().toString());
            issuerField.setText(cert.getIssuerDN().toString());
            subjectField.setText(cert.getSubjectDN().toString());
            notBeforeField.setText(resources.getString(strings[2], cert.getNotBefore()));
            notAfterField.setText(resources.getString(strings[5], cert.getNotAfter()));
            signatureField.setText(HexFormat.formatData(cert.getSignature()));
        }
    }

    private JPanel createDetailsPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[12], strings[13], strings[11]));
        panel.add(algorithmLabel);
        panel.add(algorithmField, strings[14]);
        panel.add(typeLabel);
        panel.add(typeField, strings[14]);
        panel.add(versionLabel);
        panel.add(versionField, strings[14]);
        panel.add(serialLabel);
        panel.add(serialField, strings[14]);
        panel.add(issuerLabel);
        panel.add(issuerField, strings[14]);
        panel.add(subjectLabel);
        panel.add(subjectField, strings[14]);
        panel.add(notBeforeLabel);
        panel.add(notBeforeField, strings[14]);
        panel.add(notAfterLabel);
        panel.add(notAfterField, strings[14]);
        panel.add(signatureLabel);
        panel.add(signatureField, strings[14]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static char[] xorChars(String array) {
        char[] charArray = array.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 114;
        }
        return charArray;
    }

    private static String decodeString(char[] array) {
        int length = array.length, i = 0;
        while (length > i) {
            array[i] ^= ((i % 5) == 0) ? 14 : ((i % 5) == 1) ? 54 : ((i % 5) == 2) ? 32 : ((i % 5) == 3) ? 120 : 114;
            length = array.length;
            ++i;
        }
        return new String(array).intern();
    }

    private static final String[] strings = new String[]{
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
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
    };
}
