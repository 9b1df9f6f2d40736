package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RuntimeRegistry;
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

/**
 * Represents a certificate node in the navigation tree and shows
 * the certificate details.
 */
public class CertificateNode implements ComponentTree.Item {

    private static Icon icon;

    private final String title;
    private final CertificateRecord record;
    private final Resources resources;

    private final JPanel panel;
    private final JTabbedPane tabs;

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

    public CertificateNode(String title, CertificateRecord record) {
        Assert.notNull(title);
        this.title = title;
        Assert.notNull(record);
        this.record = record;
        resources = new Resources(strings[0]);

        panel = new JPanel();
        tabs = new JTabbedPane();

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
        
        initialize();
    }

    public String getName() {
        return strings[16] + title;
    }

    public String getText() {
        return title;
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
        return title;
    }

    public CertificateRecord getRecord() {
        return record;
    }

    private void initialize() {
        layoutPanel();
        bindFields();
        populate();
    }

    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        tabs.addTab(title, createDetailPanel());
        panel.add(tabs, strings[17]);
    }

    private void bindFields() {
        RuntimeRegistry.getClipboardMenuController().bind(algorithmField);
        RuntimeRegistry.getClipboardMenuController().bind(typeField);
        RuntimeRegistry.getClipboardMenuController().bind(versionField);
        RuntimeRegistry.getClipboardMenuController().bind(serialField);
        RuntimeRegistry.getClipboardMenuController().bind(issuerField);
        RuntimeRegistry.getClipboardMenuController().bind(subjectField);
        RuntimeRegistry.getClipboardMenuController().bind(notBeforeField);
        RuntimeRegistry.getClipboardMenuController().bind(notAfterField);
        RuntimeRegistry.getClipboardMenuController().bind(signatureField);
    }

    private void populate() {
        algorithmLabel.setText(resources.getString(strings[8]));
        typeLabel.setText(resources.getString(strings[12]));
        versionLabel.setText(resources.getString(strings[14]));
        serialLabel.setText(resources.getString(strings[11]));
        issuerLabel.setText(resources.getString(strings[13]));
        subjectLabel.setText(resources.getString(strings[7]));
        notBeforeLabel.setText(resources.getString(strings[10]));
        notAfterLabel.setText(resources.getString(strings[15]));
        signatureLabel.setText(resources.getString(strings[6]));

        algorithmField.setText(record.getPublicKey().getAlgorithm());

        Certificate certificate = record.getCertificate();

        typeField.setText(certificate.getType());
        
        if (certificate instanceof X509Certificate) {
            X509Certificate x509 = (X509Certificate) certificate;

            versionField.setText(Integer.toString(x509.getVersion()));
            serialField.setText(x509.getSerialNumber().toString());
            issuerField.setText(x509.getIssuerDN().toString());
            subjectField.setText(x509.getSubjectDN().toString());
            notBeforeField.setText(resources.getString(strings[9], x509.getNotBefore()));
            notAfterField.setText(resources.getString(strings[5], x509.getNotAfter()));
            signatureField.setText(HexFormat.formatData(x509.getSignature()));
        }
    }
    
    private JPanel createDetailPanel() {
        JPanel detailPanel = new JPanel(new MigLayout(strings[4], strings[2], strings[3]));
        
        detailPanel.add(algorithmLabel);
        detailPanel.add(algorithmField, strings[1]);
        detailPanel.add(typeLabel);
        detailPanel.add(typeField, strings[1]);
        detailPanel.add(versionLabel);
        detailPanel.add(versionField, strings[1]);
        detailPanel.add(serialLabel);
        detailPanel.add(serialField, strings[1]);
        detailPanel.add(issuerLabel);
        detailPanel.add(issuerField, strings[1]);
        detailPanel.add(subjectLabel);
        detailPanel.add(subjectField, strings[1]);
        detailPanel.add(notBeforeLabel);
        detailPanel.add(notBeforeField, strings[1]);
        detailPanel.add(notAfterLabel);
        detailPanel.add(notAfterField, strings[1]);
        detailPanel.add(signatureLabel);
        detailPanel.add(signatureField, strings[1]);
        
        detailPanel.setBorder(UITools.createRecommendedBorder());
        
        return detailPanel;
    }
    
    // Two-step decoding of the obfuscated string constants.
    private static char[] encode(String text) {char[] chars = text.toCharArray();if(chars.length < 2)chars[0] ^= '#';return chars;}
private static String decode(char[] chars){for(int index = 0,length=chars.length;index < length;index++)chars[index] ^= index%5 == 0?'(':index%5 == 1?'-':index%5 == 2?'9':index%5 == 3?';':'#';return new String(chars).intern();}


    private static final String[] strings={decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode(""))};

    static{icon=new ImageIcon(CertificateNode.class.getResource(decode(encode(""))),"");}
}
