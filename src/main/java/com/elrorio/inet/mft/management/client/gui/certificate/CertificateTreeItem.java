package com.elrorio.inet.mft.management.client.gui.certificate;

import com.elrorio.inet.mft.management.client.gui.ServiceSelectedEvent;
import com.elrorio.inet.mft.management.client.gui.TabbedContextPanel;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.BorderLayout;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class CertificateTreeItem extends TabbedContextPanel implements TreeItem, Identifiable {

    private static final String algorithmLabelKey;
    private static final String typeLabelKey;
    private static final String versionLabelKey;
    private static final String serialLabelKey;
    private static final String issuerLabelKey;
    private static final String subjectLabelKey;
    private static final String validFromLabelKey;
    private static final String validToLabelKey;
    private static final String signatureLabelKey;
    private static final String centerConstraint;
    private static final String dateFormatPattern;
    private static final String propertyHeaderKey;
    private static final String valueHeaderKey;
    private static final String iconPath;
    private static Icon icon;


    private String name;
    private final KeyPairRecord keyPairRecord;
    private final JTable table;
    private final String id;

    public CertificateTreeItem(EventContext context, String name, KeyPairRecord keyPairRecord) {
        super(context);
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(keyPairRecord);
        this.keyPairRecord = keyPairRecord;

        table = new JTable(buildCertificateRows(),
                new Object[]{
                        new StringResource(this.context, propertyHeaderKey).toString(),
                        new StringResource(this.context, valueHeaderKey).toString()});

        id = new GetIdRequest(this.context).fire().getId().toString();

        configureTable();
        addToTabbedPane();
    }

    public String getKeyName() {
        return name;
    }

    public void setKeyName(final String name) {
        Assert.notNull(name);

        this.name = name;
    }

    public KeyPairRecord getKeyPairRecord() {
        return keyPairRecord;
    }

    public void setCertificates(final Certificate[] certificates) {
        keyPairRecord.setCertificates(certificates);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String toString() {
        return name;
    }

    private void configureTable() {
        table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setEnabled(false);
    }

    private void addToTabbedPane() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), centerConstraint);
        panel.setBorder(UITools.createRecommendedBorder());
        tabs.addTab(toString(), panel);
    }

    private Object[][] buildCertificateRows() {
        Certificate certificate = keyPairRecord.getCertificates()[0];
        Object[][] rows = new Object[9][2];

        rows[0][0] = new StringResource(this.context, algorithmLabelKey).toString();
        rows[0][1] = certificate.getPublicKey().getAlgorithm();
        rows[1][0] = new StringResource(this.context, typeLabelKey).toString();
        rows[1][1] = certificate.getType();

        if (certificate instanceof X509Certificate) {
            X509Certificate x509Certificate = (X509Certificate) certificate;

            rows[2][0] = new StringResource(this.context, versionLabelKey).toString();
            rows[2][1] = Integer.toString(x509Certificate.getVersion());

            rows[3][0] = new StringResource(this.context, serialLabelKey).toString();
            rows[3][1] = x509Certificate.getSerialNumber().toString();

            rows[4][0] = new StringResource(this.context, issuerLabelKey).toString();
            rows[4][1] = x509Certificate.getIssuerX500Principal().getName();

            rows[5][0] = new StringResource(this.context, subjectLabelKey).toString();
            rows[5][1] = x509Certificate.getSubjectX500Principal().getName();

            DateFormat format = new SimpleDateFormat(
                    dateFormatPattern,
                    new ServiceSelectedEvent(this.context).fire().getService().getLocale());

            rows[6][0] = new StringResource(this.context, validFromLabelKey).toString();
            rows[6][1] = format.format(x509Certificate.getNotBefore());

            rows[7][0] = new StringResource(this.context, validToLabelKey).toString();
            rows[7][1] = format.format(x509Certificate.getNotAfter());

            rows[8][0] = new StringResource(this.context, signatureLabelKey).toString();
            rows[8][1] = HexFormat.formatData(x509Certificate.getSignature());
        }

        return rows;
    }

    private static char[] toXorKey(String primaryKey) {
        final char[] xorKey = primaryKey.toCharArray();
        if (xorKey.length < 2) {
            xorKey[0] = (char) (xorKey[0] ^ 35);
        }
        return xorKey;
    }

    private static String decodeText(char[] key) {
        char[] chars = key;
        for (int index = 0, length = chars.length; index < length; index++) {
            chars[index] ^= (index % 5 == 0) ? 81 : ((index % 5 == 1) ? 64 : ((index % 5 == 2) ? 61 : ((index % 5 == 3) ? 85 : 35)));
        }
        return new String(chars).intern();
    }

    static {
        algorithmLabelKey = decodeText(toXorKey(""));
        typeLabelKey = decodeText(toXorKey(""));
        versionLabelKey = decodeText(toXorKey(""));
        serialLabelKey = decodeText(toXorKey(""));
        issuerLabelKey = decodeText(toXorKey(""));
        subjectLabelKey = decodeText(toXorKey(""));
        validFromLabelKey = decodeText(toXorKey(""));
        validToLabelKey = decodeText(toXorKey(""));
        signatureLabelKey = decodeText(toXorKey(""));
        centerConstraint = decodeText(toXorKey(""));
        dateFormatPattern = decodeText(toXorKey(""));
        propertyHeaderKey = decodeText(toXorKey(""));
        valueHeaderKey = decodeText(toXorKey(""));
        iconPath = decodeText(toXorKey(""));
        icon = new ImageIcon(CertificateTreeItem.class.getClassLoader().getResource(iconPath), "");
    }
}
