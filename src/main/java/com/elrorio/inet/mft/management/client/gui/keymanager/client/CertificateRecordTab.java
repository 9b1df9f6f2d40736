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

class CertificateRecordTab implements DialogHelper {
    private static final String algorithmLabel;
    private static final String typeLabel;
    private static final String versionLabel;
    private static final String serialNumberLabel;
    private static final String issuerLabel;
    private static final String subjectLabel;
    private static final String notBeforeLabel;
    private static final String notAfterLabel;
    private static final String signatureLabel;
    private static final String datePattern;
    private static final String nameColumnHeader;
    private static final String valueColumnHeader;
    private static final String centerConstraint = decode(toChars(""));

    private static Icon icon;

    private final EventContext context;
    private final JTabbedPane tabbedPane;
    private final String alias;
    private final CertificateRecord record;
    private final JTable table;

    static {
        datePattern = decode(toChars(""));
        nameColumnHeader = decode(toChars(""));
        subjectLabel = decode(toChars(""));
        algorithmLabel = decode(toChars(""));
        valueColumnHeader = decode(toChars(""));
        notAfterLabel = decode(toChars(""));
        signatureLabel = decode(toChars(""));
        issuerLabel = decode(toChars(""));
        typeLabel = decode(toChars(""));
        serialNumberLabel = decode(toChars(""));
        versionLabel = decode(toChars(""));
        notBeforeLabel = decode(toChars(""));
        icon = new ImageIcon(CertificateRecordTab.class.getResource(decode(toChars(""))), "");
    }

    public CertificateRecordTab(EventContext context, String alias, CertificateRecord record) {
        Assert.notNull(context);
        this.context = context;
        tabbedPane = new JTabbedPane();
        Assert.notNull(alias);
        this.alias = alias;
        Assert.notNull(record);
        this.record = record;
        table = new JTable(buildRows(), new Object[]{
                new StringResource(this.context, nameColumnHeader).toString(),
                new StringResource(this.context, valueColumnHeader).toString()
        });
        buildTab();
    }

    public String getAlias() {
        return alias;
    }

    public PublicKey getKey() {
        return record.getPublicKey();
    }

    public CertificateRecord getRecord() {
        return record;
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

    private void buildTab() {
        configureTable();

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), centerConstraint);
        panel.setBorder(UITools.createRecommendedBorder());
        tabbedPane.addTab(alias, panel);
    }

    private Object[][] buildRows() {
        Object[][] rows = new Object[9][2];
        Certificate certificate = record.getCertificate();
        rows[0][0] = new StringResource(context, algorithmLabel).toString();
        rows[0][1] = record.getPublicKey().getAlgorithm();
        rows[1][0] = new StringResource(context, typeLabel).toString();
        rows[1][1] = certificate.getType();
        if (certificate instanceof X509Certificate) {
            X509Certificate x509Certificate = (X509Certificate) certificate;
            rows[2][0] = new StringResource(context, versionLabel).toString();
            rows[2][1] = Integer.toString(x509Certificate.getVersion());
            rows[3][0] = new StringResource(context, serialNumberLabel).toString();
            rows[3][1] = x509Certificate.getSerialNumber().toString();
            rows[4][0] = new StringResource(context, issuerLabel).toString();
            rows[4][1] = x509Certificate.getIssuerX500Principal().getName();
            rows[5][0] = new StringResource(context, subjectLabel).toString();
            rows[5][1] = x509Certificate.getSubjectX500Principal().getName();
            DateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
            rows[6][0] = new StringResource(context, notBeforeLabel).toString();
            rows[6][1] = dateFormat.format(x509Certificate.getNotBefore());
            rows[7][0] = new StringResource(context, notAfterLabel).toString();
            rows[7][1] = dateFormat.format(x509Certificate.getNotAfter());
            rows[8][0] = new StringResource(context, signatureLabel).toString();
            rows[8][1] = HexFormat.formatData(x509Certificate.getSignature());
        }
        return rows;
    }

    // First step of decoding an encoded string constant.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
