package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.CertificateRecord;

import java.awt.BorderLayout;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

class CertificateItem implements KeyTreeItem {
    private static final String algorithmLabel = decodeString(decodeChars(""));
    private static final String typeLabel = decodeString(decodeChars(""));
    private static final String versionLabel = decodeString(decodeChars(""));
    private static final String serialNumberLabel = decodeString(decodeChars(""));
    private static final String issuerLabel = decodeString(decodeChars(""));
    private static final String subjectLabel = decodeString(decodeChars(""));
    private static final String notBeforeLabel = decodeString(decodeChars(""));
    private static final String notAfterLabel = decodeString(decodeChars(""));
    private static final String signatureLabel = decodeString(decodeChars(""));

    private static final String dateFormatPattern = decodeString(decodeChars(""));

    private static final String propertyColumnLabel = decodeString(decodeChars(""));
    private static final String valueColumnLabel = decodeString(decodeChars(""));

    private static Icon icon = new ImageIcon(CertificateItem.class.getResource(decodeString(decodeChars(""))), ""); //NON-NLS

    private final EventContext eventContext;
    private final JTabbedPane tabbedPane;
    private final String alias;
    private final CertificateRecord certificateRecord;
    private final JTable table;

    private static final String layoutConstraint = decodeString(decodeChars(""));

    public CertificateItem(EventContext eventContext1, String alias1, CertificateRecord certificateRecord1) {
        eventContext = eventContext1;
        Assert.notNull(eventContext);

        tabbedPane = new JTabbedPane();

        alias = alias1;
        Assert.notNull(alias);

        certificateRecord = certificateRecord1;
        Assert.notNull(certificateRecord);

        table = new JTable(buildCertificateRows(),
                           new Object[]{
                               new StringResource(eventContext, propertyColumnLabel).toString(),
                               new StringResource(eventContext, valueColumnLabel).toString()
                           }
        );

        addTab();
    }

    public String getAlias() {
        return alias;
    }

    public PublicKey getPublicKey() {
        return certificateRecord.getPublicKey();
    }

    public CertificateRecord getCertificateRecord() {
        return certificateRecord;
    }

    public String getText() {
        return alias;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getName() {
        return alias;
    }

    public Icon getExpandedIcon() {
        return icon;
    }

    public JComponent asJComponent() {
        return tabbedPane;
    }

    @Override
    public String toString() {
        return alias;
    }

    private void configureTable() {
        table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setEnabled(false);
    }

    private void addTab() {
        configureTable();

        JPanel tablePanel = new JPanel(new BorderLayout());

        tablePanel.add(new JScrollPane(table), layoutConstraint);
        tablePanel.setBorder(UITools.createRecommendedBorder());

        tabbedPane.addTab(alias, tablePanel);
    }

    private Object[][] buildCertificateRows() {
        // X.509-specific rows stay empty for other certificate types
        Object[][] rows = new Object[9][2];
        Certificate certificate = certificateRecord.getCertificate();
        rows[0][0] = new StringResource(eventContext, algorithmLabel).toString();
        rows[0][1] = certificateRecord.getPublicKey().getAlgorithm();
        rows[1][0] = new StringResource(eventContext, typeLabel).toString();
        rows[1][1] = certificate.getType();
        if (certificate instanceof X509Certificate) {
            X509Certificate x509Certificate = (X509Certificate) certificate;
            rows[2][0] = new StringResource(eventContext, versionLabel).toString();
            rows[2][1] = Integer.toString(x509Certificate.getVersion());
            rows[3][0] = new StringResource(eventContext, serialNumberLabel).toString();
            rows[3][1] = x509Certificate.getSerialNumber().toString();
            rows[4][0] = new StringResource(eventContext, issuerLabel).toString();
            rows[4][1] = x509Certificate.getIssuerX500Principal().getName();
            rows[5][0] = new StringResource(eventContext, subjectLabel).toString();
            rows[5][1] = x509Certificate.getSubjectX500Principal().getName();
            DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.US);
            rows[6][0] = new StringResource(eventContext, notBeforeLabel).toString();
            rows[6][1] = dateFormat.format(x509Certificate.getNotBefore());
            rows[7][0] = new StringResource(eventContext, notAfterLabel).toString();
            rows[7][1] = dateFormat.format(x509Certificate.getNotAfter());
            rows[8][0] = new StringResource(eventContext, signatureLabel).toString();
            rows[8][1] = HexFormat.formatData(x509Certificate.getSignature());
        }

        return rows;
    }

    // First step of decoding an obfuscated string constant
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 20;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {
        int size = chars.length;
        for (int i = 0; size > i; i++) {
            switch (i % 5) {
                default:
                    chars[i] ^= 20;
                    break;
                case 0:
                    chars[i] ^= 30;
                    break;
                case 2:
                    chars[i] ^= 24;
                    break;
                case 1:
                    chars[i] ^= 44;
                    break;
                case 3:
                    chars[i] ^= 50;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
