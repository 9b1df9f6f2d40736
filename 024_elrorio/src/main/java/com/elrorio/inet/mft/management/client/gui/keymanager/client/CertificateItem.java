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

class CertificateItem
  implements KeyItem
{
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
  private static final String centerConstraint = decodeString(decodeChars(""));
  private final EventContext context;
  private final JTabbedPane tabbedPane;
  private final String alias;
  private final CertificateRecord record;
  private static final String nameHeader = decodeString(decodeChars(""));
  private static final String valueHeader = decodeString(decodeChars(""));
  private final JTable table;
  private static Icon icon = new ImageIcon(CertificateItem.class.getResource(decodeString(decodeChars(""))), "");
  
  public CertificateItem(EventContext context, String alias, CertificateRecord record)
  {
    Assert.notNull(context);
    this.context = context;
    tabbedPane = new JTabbedPane();
    Assert.notNull(alias);
    this.alias = alias;
    Assert.notNull(record);
    this.record = record;
    table = new JTable(buildDetailRows(), new Object[] { new StringResource(this.context, nameHeader).toString(), new StringResource(this.context, valueHeader).toString() });
    




    buildTab();
  }
  
  public String getAlias()
  {
    return alias;
  }
  
  public PublicKey getPublicKey()
  {
    return record.getPublicKey();
  }
  
  public CertificateRecord getRecord()
  {
    return record;
  }
  
  public String getText()
  {
    return alias;
  }
  
  public Icon getIcon()
  {
    return icon;
  }
  
  public String getName()
  {
    return alias;
  }
  
  public Icon getExpandedIcon()
  {
    return icon;
  }
  
  public JComponent asJComponent()
  {
    return tabbedPane;
  }
  
  public String toString()
  {
    return alias;
  }
  
  private void configureTable()
  {
    TooltipTableCellRenderer valueRenderer = new TooltipTableCellRenderer();
    table.getColumnModel().getColumn(1).setCellRenderer(valueRenderer);
    table.getSelectionModel().setSelectionMode(0);
    table.getTableHeader().setReorderingAllowed(false);
    table.setCellSelectionEnabled(false);
    table.setEnabled(false);
  }
  
  private void buildTab()
  {
    configureTable();
    
    JPanel tabPanel = new JPanel(new BorderLayout());
    tabPanel.add(new JScrollPane(table), centerConstraint);
    tabPanel.setBorder(UITools.createRecommendedBorder());
    tabbedPane.addTab(alias, tabPanel);
  }
  
  private Object[][] buildDetailRows()
  {
    Object[][] rows = new Object[9][2];
    Certificate certificate = record.getCertificate();
    rows[0][0] = new StringResource(context, algorithmLabel).toString();
    rows[0][1] = record.getPublicKey().getAlgorithm();
    rows[1][0] = new StringResource(context, typeLabel).toString();
    rows[1][1] = certificate.getType();
    if ((certificate instanceof X509Certificate))
    {
      X509Certificate x509Certificate = (X509Certificate)certificate;
      rows[2][0] = new StringResource(context, versionLabel).toString();
      rows[2][1] = Integer.toString(x509Certificate.getVersion());
      rows[3][0] = new StringResource(context, serialNumberLabel).toString();
      rows[3][1] = x509Certificate.getSerialNumber().toString();
      rows[4][0] = new StringResource(context, issuerLabel).toString();
      rows[4][1] = x509Certificate.getIssuerX500Principal().getName();
      rows[5][0] = new StringResource(context, subjectLabel).toString();
      rows[5][1] = x509Certificate.getSubjectX500Principal().getName();
      DateFormat formatter = new SimpleDateFormat(dateFormatPattern, Locale.US);
      rows[6][0] = new StringResource(context, notBeforeLabel).toString();
      rows[6][1] = formatter.format(x509Certificate.getNotBefore());
      rows[7][0] = new StringResource(context, notAfterLabel).toString();
      rows[7][1] = formatter.format(x509Certificate.getNotAfter());
      rows[8][0] = new StringResource(context, signatureLabel).toString();
      rows[8][1] = HexFormat.formatData(x509Certificate.getSignature());
    }
    return rows;
  }
  
  // Strings are stored XOR-masked; these two methods remove the mask.
  private static char[] decodeChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x5d;
    }
    return chars;
  }
  
  private static String decodeString(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 20;
          break;
        case 1:
          key = 2;
          break;
        case 2:
          key = 4;
          break;
        case 3:
          key = 25;
          break;
        default:
          key = 93;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
