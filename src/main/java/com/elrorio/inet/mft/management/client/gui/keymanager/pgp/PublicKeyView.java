package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class PublicKeyView
  implements KeyNode
{
  private static final String[] strings;
  private static Icon icon;
  private final EventContext eventContext;
  private final JTabbedPane tabbedPane;
  private final String name;
  private final JTable table;
  private PGPPublicKeyRing keyRing;
  
  public PublicKeyView(EventContext eventContext, String name, PGPPublicKeyRing keyRing)
  {
    Assert.notNull(eventContext);
    this.eventContext = eventContext;
    tabbedPane = new JTabbedPane();
    
    Assert.notNull(name);
    this.name = name;
    
    Assert.notNull(keyRing);
    this.keyRing = keyRing;
    
    table = new JTable(createTableData(), new Object[] { new StringResource(this.eventContext, strings[4]).toString(), new StringResource(this.eventContext, strings[3]).toString() });
    
    buildPanel();
  }
  
  @Override
  public String getName()
  {
    return name;
  }
  
  @Override
  public String getText()
  {
    return name;
  }
  
  @Override
  public Icon getIcon()
  {
    return icon;
  }
  
  @Override
  public Icon getExpandedIcon()
  {
    return icon;
  }
  
  @Override
  public JComponent asJComponent()
  {
    return tabbedPane;
  }
  
  public PGPPublicKeyRing getKeyRing()
  {
    return keyRing;
  }
  
  public void setKeyRing(PGPPublicKeyRing keyRing)
  {
    Assert.notNull(keyRing);
    this.keyRing = keyRing;
  }
  
  @Override
  public String getTitle()
  {
    return name;
  }
  
  private void configureTable()
  {
    
    table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
    
    table.getSelectionModel().setSelectionMode(0);
    table.getTableHeader().setReorderingAllowed(false);
    table.setCellSelectionEnabled(false);
    table.setEnabled(false);
  }
  
  private void buildPanel()
  {
    configureTable();
    
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(table), strings[13]);
    panel.setBorder(UITools.createRecommendedBorder());
    
    tabbedPane.addTab(name, panel);
  }
  
  private Object[][] createTableData()
  {
    Object[][] data = new Object[6][];
    
    data[0] = new Object[] { new StringResource(eventContext, strings[6]).toString(), 
      getKeyAlgorithm() };
    data[1] = new Object[] { new StringResource(eventContext, strings[8]).toString(), strings[12] };
    data[2] = new Object[] { 
      new StringResource(eventContext, strings[11]).toString(), 
      strings[5] };
    data[3] = new Object[] { 
      new StringResource(eventContext, strings[10]).toString(), 
      strings[5] };
    data[4] = new Object[] { 
      new StringResource(eventContext, strings[9]).toString(), 
      strings[12] };
    data[5] = new Object[] { 
      new StringResource(eventContext, strings[7]).toString(), 
      HexFormat.formatData(keyRing.getPublicKey().getFingerprint(), " ") };
    
    return data;
  }
  
  private String getKeyAlgorithm()
  {
    try
    {
      return keyRing.getPublicKey().getKey(strings[0]).getAlgorithm();
    }
    catch (Exception ex)
    {
      Logger.getLogger(strings[2]).log(Level.WARNING, strings[1], ex);
    }
    return "";
  }
  
  static
  {
    String[] decryptedStrings = { convertText(convertChars("")), convertText(convertChars("")), convertText(convertChars("")), convertText(convertChars("")), convertText(convertChars("")), convertText(convertChars("")), convertText(convertChars("")), convertText(convertChars("")), convertText(convertChars("")), convertText(convertChars("")), convertText(convertChars("")), convertText(convertChars("")), convertText(convertChars("")), convertText(convertChars("")) };
    strings = decryptedStrings;
    Class tempClass = PublicKeyView.class;
    
    icon = new ImageIcon(tempClass.getResource(convertText(convertChars(""))), "");
  }
  
  private static char[] convertChars(String str)
  {
    char[] convertedChars = str.toCharArray();
    if (convertedChars.length < 2) {
      convertedChars[0] ^= 126;
    }
    return convertedChars;
  }
  
  // Decodes an obfuscated string constant with a repeating five-character XOR key.
  private static String convertText(char[] convertedChars)
  {
    for (int ix = 0; ix < convertedChars.length; ix++) {
      convertedChars[ix] = ((char)(convertedChars[ix] ^ ("" + '\u0017' + '\u0011' + '}' + '\u0011' + '~').charAt(ix % 5)));
    }
    return new String(convertedChars).intern();
  }
}
