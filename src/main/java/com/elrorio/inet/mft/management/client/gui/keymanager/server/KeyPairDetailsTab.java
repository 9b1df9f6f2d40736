package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.BorderLayout;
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
import javax.swing.table.TableColumn;

public class KeyPairDetailsTab implements ComponentTree.Item {

    private static final String notAfterLabel = xorToString(xorToChars(""));
    private static final String notBeforeLabel = xorToString(xorToChars(""));
    private static final String serialNumberLabel = xorToString(xorToChars(""));
    private static final String datePattern = xorToString(xorToChars(""));
    private static final String nameColumnLabel = xorToString(xorToChars(""));
    private static final String valueColumnLabel = xorToString(xorToChars(""));
    private static final String algorithmLabel = xorToString(xorToChars(""));
    private static final String versionLabel = xorToString(xorToChars(""));
    private static final String issuerLabel = xorToString(xorToChars(""));
    private static final String subjectLabel = xorToString(xorToChars(""));
    private static final String signatureLabel = xorToString(xorToChars(""));
    private static final String typeLabel = xorToString(xorToChars(""));
    private static final String iconPath = xorToString(xorToChars(""));
    private static final String layoutConstraint = xorToString(xorToChars(""));

    private final JTable detailsTable;
    private final JTabbedPane tabbedPane;
    private final KeyPairRecord keyPairRecord;
    private final EventContext context;
    private String alias;

    private static Icon icon = new ImageIcon(KeyPairDetailsTab.class.getClassLoader()
            .getResource(iconPath), "");

    public KeyPairDetailsTab(EventContext context, String alias, KeyPairRecord keyPairRecord) {
        Assert.notNull(context);
        this.context = context;
        this.tabbedPane = new JTabbedPane();

        Assert.notNull(alias);
        this.alias = alias;

        Assert.notNull(keyPairRecord);
        this.keyPairRecord = keyPairRecord;

        this.detailsTable = new JTable(buildDetailRows(), new Object[]{new StringResource(this.context, nameColumnLabel).toString(),
                new StringResource(this.context, valueColumnLabel).toString()});

        configureTable();

        addTab();
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        Assert.notNull(alias);

        this.alias = alias;
    }

    public KeyPairRecord getKeyPairRecord() {
        return keyPairRecord;
    }

    public void setCertificates(Certificate[] certificates) {
        keyPairRecord.setCertificates(certificates);
    }

    public String getText() {
        return toString();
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
        TableColumn tableColumn = detailsTable.getColumnModel()
                .getColumn(1);
        tableColumn.setCellRenderer(new TooltipTableCellRenderer());

        detailsTable.getSelectionModel()
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        detailsTable.getTableHeader().setReorderingAllowed(false);
        detailsTable.setCellSelectionEnabled(false);
        detailsTable.setEnabled(false);
    }

    private void addTab() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(detailsTable), layoutConstraint);
        panel.setBorder(UITools.createRecommendedBorder());
        tabbedPane.addTab(alias, panel);
    }

    private Object[][] buildDetailRows() {
        Certificate certificate = keyPairRecord.getCertificates()[0];

        Object [][] rows =  new Object[9][2];
        rows[0][0] = new StringResource(context, algorithmLabel).toString();
        rows[0][1] = certificate.getPublicKey().getAlgorithm();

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

    // First step of decoding an obfuscated string constant.
    private static char[] xorToChars(String s) {
        char[] toReturn = s.toCharArray();
        if (toReturn.length < 2) {
            toReturn[0] ^= 19;
        }
        return  toReturn;
    }

    // Second step of decoding an obfuscated string constant.
    private static String xorToString(char[] chars) {
        int len;
        for (int i = 0, chars_length = chars.length; i < (len = chars_length); i++) {
            chars[i] ^= i % 5 == 0 ? 15 :
                        i % 5 == 1 ? 51 :
                        i % 5 == 2 ? 88 :
                        i % 5 == 3 ? 41 : 19;
        }
        return new String(chars).intern();
    }
}
