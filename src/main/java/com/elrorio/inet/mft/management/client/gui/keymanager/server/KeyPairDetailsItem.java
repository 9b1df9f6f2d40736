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
import java.util.Date;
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

public class KeyPairDetailsItem implements ComponentTree.Item {
    private static final String typeLabel = unscrambleString(scrambleChars(""));
    private static final String serialNumberLabel = unscrambleString(scrambleChars(""));
    private static final String versionLabel = unscrambleString(scrambleChars(""));
    private static final String signatureLabel = unscrambleString(scrambleChars(""));
    private static final String issuerLabel = unscrambleString(scrambleChars(""));
    private static final String algorithmLabel = unscrambleString(scrambleChars(""));
    private static final String datePattern = unscrambleString(scrambleChars(""));
    private static final String subjectLabel = unscrambleString(scrambleChars(""));
    private static final String notBeforeLabel = unscrambleString(scrambleChars(""));
    private static final String iconPath = unscrambleString(scrambleChars(""));
    private static final String nameColumnHeader = unscrambleString(scrambleChars(""));
    private static final String valueColumnHeader = unscrambleString(scrambleChars(""));
    private static final String notAfterLabel = unscrambleString(scrambleChars(""));
    private static Icon icon = new ImageIcon(KeyPairDetailsItem.class.getClassLoader().getResource(iconPath), "");
    private static final String tabTitleKey = unscrambleString(scrambleChars(""));

    private final EventContext context;
    private final JTabbedPane tabbedPane;
    private String alias;
    private final KeyPairRecord keyPairRecord;
    private final JTable table;

    public KeyPairDetailsItem(EventContext context, String alias, KeyPairRecord keyPairRecord) {
        Assert.notNull(context);
        this.context = context;

        tabbedPane = new JTabbedPane();
        Assert.notNull(alias);
        this.alias = alias;
        Assert.notNull(keyPairRecord);
        this.keyPairRecord = keyPairRecord;

        table = new JTable(buildCertificateRows(),
                new Object[] {
                        new StringResource(this.context, nameColumnHeader).toString(),
                        new StringResource(this.context, valueColumnHeader).toString()
        });
        configureTable();

        buildTab();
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
        TableColumn column = table.getColumnModel().getColumn(1);
        column.setCellRenderer(new TooltipTableCellRenderer());

        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setEnabled(false);
    }

    private void buildTab() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), tabTitleKey);
        panel.setBorder(UITools.createRecommendedBorder());

        tabbedPane.addTab(alias, panel);
    }

    private Object[][] buildCertificateRows() {
        Certificate certificate = keyPairRecord.getCertificates()[0];
        Object[][] rows = new Object[9][2];

        rows[0][0] = new StringResource(context, algorithmLabel).toString();
        rows[0][1] = certificate.getPublicKey().getAlgorithm();

        rows[1][0] = new StringResource(context, typeLabel).toString();
        rows[1][1] = certificate.getType();

        if (certificate instanceof X509Certificate) {
            X509Certificate x509Certificate = (X509Certificate)certificate;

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
            Date notBefore = x509Certificate.getNotBefore();
            rows[6][1] = dateFormat.format(notBefore);

            rows[7][0] = new StringResource(context, notAfterLabel).toString();
            Date notAfter = x509Certificate.getNotAfter();
            rows[7][1] = dateFormat.format(notAfter);

            rows[8][0] = new StringResource(context, signatureLabel).toString();
            rows[8][1] = HexFormat.formatData(x509Certificate.getSignature());
        }

        return rows;
    }

    private static char[] scrambleChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 80);
        }
        return chars;
    }

    // decodes the class's string constants
    private static String unscrambleString(char[] input) {
        int length = input.length;
        char[] chars = input;
        for (int i = 0; length > i; i++) {
            int keyByte = i % 5;
            int key = 80;
            switch (keyByte) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
