/*
 * Shows one certificate record as a single-tab panel that holds a read-only two-column name/value
 * table, and exposes the panel as a labeled, identifiable tree item. The constructor checks its
 * arguments, builds the rows from the record's certificate, fetches an id through a GetIdRequest,
 * then configures the table and wraps it in the tab. Row and column labels are localized through
 * StringResource against the shared event context, and validity dates use the locale returned by a
 * ConfigEvent.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.TabbedPanel;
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

class CertificateDetailPanel
  extends TabbedPanel
  implements Labeled, TreeItem, Identifiable
{
  /**
   * Label, pattern and constraint constants are each computed once at class load by passing
   * through decodeChars and then decodeString.
   */
  private static final String algorithmLabel = decodeString(decodeChars(""));
  private static final String typeLabel = decodeString(decodeChars(""));
  private static final String versionLabel = decodeString(decodeChars(""));

  private static final String serialNumberLabel = decodeString(decodeChars(""));
  private static final String subjectLabel = decodeString(decodeChars(""));
  private static final String issuerLabel = decodeString(decodeChars(""));
  private static final String notAfterLabel = decodeString(decodeChars(""));
  private static final String datePattern = decodeString(decodeChars(""));
  private static final String valueColumn = decodeString(decodeChars(""));
  private static final String signatureLabel = decodeString(decodeChars(""));
  private static final String nameColumn = decodeString(decodeChars(""));
  private static final String notBeforeLabel = decodeString(decodeChars(""));
  /**
   * One icon shared by all instances, loaded as a resource relative to this class.
   */
  private static Icon icon = new ImageIcon(CertificateDetailPanel.class.getResource(decodeString(decodeChars(""))), "");

  /**
   * The capability string given to the constructor; it is returned by getLabel, toString and
   * getText, and it is also the tab title.
   */
  private final String name;
  private final CertificateRecord certificateRecord;
  private final JTable table;
  /**
   * Fetched once in the constructor, so getId returns the same value for the panel's whole
   * lifetime.
   */
  private final String recordId;
  private static final String centerConstraint = decodeString(decodeChars(""));

  public CertificateDetailPanel(EventContext context, String capability, CertificateRecord certificateRecord)
  {
    super(context);
    Assert.notNull(capability);
    name = capability;
    Assert.notNull(certificateRecord);
    this.certificateRecord = certificateRecord;
    // buildDetailRows reads certificateRecord, so the assignment above must come first.
    table = new JTable(buildDetailRows(), new Object[] { new StringResource(this.context, nameColumn).toString(), new StringResource(this.context, valueColumn).toString() });
    recordId = new GetIdRequest(this.context).fire().getId().toString();

    // Must run after the table exists and before it is placed in the tab.
    configureTable();

    addDetailTab();
  }

  public String getLabel() {
    return name;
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
    return recordId;
  }

  @Override
  public String toString() {
    return name;
  }

  private void configureTable() {
    // Column 1 holds the values, so long entries such as the hex signature get a tooltip.
    table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
    // Mode 0 is ListSelectionModel.SINGLE_SELECTION, and the calls below disable selection and
    // editing so the table is read-only.
    table.getSelectionModel().setSelectionMode(0);
    table.getTableHeader().setReorderingAllowed(false);
    table.setCellSelectionEnabled(false);
    table.setEnabled(false);
  }

  private void addDetailTab() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(table), centerConstraint);
    panel.setBorder(UITools.createRecommendedBorder());

    tabs.addTab(toString(), panel);
  }

  /**
   * Always returns 9 rows of 2 cells. Rows 2 to 8 are filled only for X.509 certificates, so any
   * other certificate type yields two filled rows and seven rows of null cells.
   */
  private Object[][] buildDetailRows() {
    Object[][] result = new Object[9][2];

    Certificate certificate = certificateRecord.getCertificate();

    result[0][0] = new StringResource(context, algorithmLabel).toString();
    // The algorithm comes from the record's public key, not from the certificate object.
    result[0][1] = certificateRecord.getPublicKey().getAlgorithm();
    result[1][0] = new StringResource(context, typeLabel).toString();
    result[1][1] = certificate.getType();

    if ((certificate instanceof X509Certificate)) {
      X509Certificate x509Certificate = (X509Certificate)certificate;
      result[2][0] = new StringResource(context, versionLabel).toString();
      // X509Certificate.getVersion is 1-based, so a v3 certificate shows "3".
      result[2][1] = Integer.toString(x509Certificate.getVersion());
      result[3][0] = new StringResource(context, serialNumberLabel).toString();
      result[3][1] = x509Certificate.getSerialNumber().toString();
      result[4][0] = new StringResource(context, issuerLabel).toString();
      result[4][1] = x509Certificate.getIssuerX500Principal().getName();
      result[5][0] = new StringResource(context, subjectLabel).toString();
      result[5][1] = x509Certificate.getSubjectX500Principal().getName();
      // A single formatter, built with the configured locale, serves both validity dates.
      DateFormat dateFormat = new SimpleDateFormat(datePattern, new ConfigEvent(context).fire().getValue().getLocale());

      result[6][0] = new StringResource(context, notBeforeLabel).toString();
      result[6][1] = dateFormat.format(x509Certificate.getNotBefore());
      result[7][0] = new StringResource(context, notAfterLabel).toString();
      result[7][1] = dateFormat.format(x509Certificate.getNotAfter());
      result[8][0] = new StringResource(context, signatureLabel).toString();
      // The raw signature bytes are rendered as hex text.
      result[8][1] = HexFormat.formatData(x509Certificate.getSignature());
    }

    return result;
  }
  /**
   * An input of exactly one char is XORed with 0x3E. Longer input is returned as its char array
   * unchanged.
   */
  private static char[] decodeChars(String chars) {
    char[] res = chars.toCharArray();
    if (res.length < 2) {
      res[0] = (char)(res[0] ^ 0x3E);
    }
    return res;
  }

  /**
   * Walks the array from the last index to the first and XORs each char in place with a key picked
   * by index mod 5 (0→35, 1→119, 2→20, 3→82, 4→62). For example, index 7 gives 7 mod 5 = 2 and
   * uses key 20. Returns the interned result.
   */
  private static String decodeString(char[] chars) {
    for (int length = chars.length; length > 0; )
    {
      char alias[] = chars;

      length--; char sequence = alias[length];
      int line = -1;
      switch (length % 5) {
      case 0:
        line = 35;
        break;

      case 1:
        line = 119;
        break;

      case 2:
        line = 20;
        break;

      case 3:
        line = 82;
        break;

      default:
        line = 62;
      }
      alias[length] = (char)(sequence ^ line);
    }
    return new String(chars).intern();
  }
}
