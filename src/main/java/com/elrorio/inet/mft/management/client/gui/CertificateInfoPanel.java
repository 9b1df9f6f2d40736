package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.CertificateRecord;

import java.awt.BorderLayout;
import java.security.PublicKey;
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

class CertificateInfoPanel extends TabbedContextPanel implements
        KeyEntry, TreeItem, Identifiable {

    private final String alias;
    private final CertificateRecord certificateRecord;
    private final JTable table;
    private final String id;

    private static final String typeLabel =          decodeString(decodeChars("")),
        keyAlgorithmLabel =                         decodeString(decodeChars("")),
        versionLabel =                              decodeString(decodeChars("")),
        serialNumberLabel =                         decodeString(decodeChars("")),
        issuerLabel =                               decodeString(decodeChars("")),
        subjectLabel =                              decodeString(decodeChars("")),
        notBeforeLabel =                            decodeString(decodeChars("")),
        notAfterLabel =                             decodeString(decodeChars("")),
        signatureLabel =                            decodeString(decodeChars("")),
        propertyColumnTitle =                       decodeString(decodeChars("")),
        valueColumnTitle =                          decodeString(decodeChars("")),
        centerConstraint =                          decodeString(decodeChars("")),
        datePattern =                               decodeString(decodeChars("")),
        iconPath =                                  decodeString(decodeChars(""));
    private static Icon icon = new ImageIcon(
            CertificateInfoPanel.class.getResource(iconPath), "");

    public CertificateInfoPanel(EventContext context, String alias, CertificateRecord record) {
        super(context);

        Assert.notNull(alias);
        this.alias = alias;
        Assert.notNull(record);
        certificateRecord = record;

        table = new JTable(buildCertificateRows(), new Object[] {
                new StringResource(this.context, propertyColumnTitle).toString(),
                new StringResource(this.context, valueColumnTitle).toString() });
        id = new GetIdRequest(this.context).fire().getId().toString();
        initTable();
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
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String toString() {
        return alias;
    }

    private void initTable() {
        table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setEnabled(false);
    }

    private void addTab() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JScrollPane(table), centerConstraint);
        p.setBorder(UITools.createRecommendedBorder());
        tabs.addTab(toString(), p);
    }

    private Object[][] buildCertificateRows() {
        Object[][] tRows = new Object[9][2];
        Certificate cert = certificateRecord.getCertificate();

        tRows[0][0] = new StringResource(context, keyAlgorithmLabel).toString();
        tRows[0][1] = certificateRecord.getPublicKey().getAlgorithm();
        tRows[1][0] = new StringResource(context, typeLabel).toString();
        tRows[1][1] = cert.getType();

        if (cert instanceof X509Certificate) {
            X509Certificate x509Cert = (X509Certificate) cert;

            tRows[2][0] = new StringResource(context, versionLabel).toString();
            tRows[2][1] = Integer.toString(x509Cert.getVersion());
            tRows[3][0] = new StringResource(context, serialNumberLabel).toString();
            tRows[3][1] = x509Cert.getSerialNumber().toString();
            tRows[4][0] = new StringResource(context, issuerLabel).toString();
            tRows[4][1] = x509Cert.getIssuerX500Principal().getName();
            tRows[5][0] = new StringResource(context, subjectLabel).toString();
            tRows[5][1] = x509Cert.getSubjectX500Principal().getName();

            DateFormat df = new SimpleDateFormat(datePattern, getUiLocale());
            tRows[6][0] = new StringResource(context, notBeforeLabel).toString();
            tRows[6][1] = df.format(x509Cert.getNotBefore());
            tRows[7][0] = new StringResource(context, notAfterLabel).toString();
            tRows[7][1] = df.format(x509Cert.getNotAfter());
            tRows[8][0] = new StringResource(context, signatureLabel).toString();
            tRows[8][1] = HexFormat.formatData(x509Cert.getSignature());
        }
        return tRows;
    }
	
	private static char[] decodeChars(String cyphertext) {
		char[] text = cyphertext.toCharArray();
		if (text.length < 2) { text[0] ^= 48; }
		return text;
	}
	
	private static String decodeString(char[] chars) {
		int key = 0;
		char[] cyphertext = chars;
		for ( int i = 0, length = cyphertext.length ; i < length ; ++i ) {
			switch ( i % 5 ) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 15;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 48;
				break;
			}
			cyphertext[i] = (char)(cyphertext[i] ^ key);
		}
		return new String(cyphertext).intern();
	}

}
