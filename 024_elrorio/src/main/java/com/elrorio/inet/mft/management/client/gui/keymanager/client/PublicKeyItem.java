package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

class PublicKeyItem
  implements KeyItem
{
  private static final String algorithmLabel = decodeString(decodeChars(""));
  private static final String centerConstraint = decodeString(decodeChars(""));
  private final EventContext context;
  private final JTabbedPane tabbedPane;
  private final String alias;
  private final PublicKeyRecord record;
  private static final String nameHeader = decodeString(decodeChars(""));
  private static final String valueHeader = decodeString(decodeChars(""));
  private final JTable table;
  private static Icon icon = new ImageIcon(PublicKeyItem.class.getResource(decodeString(decodeChars(""))), "");
  
  public PublicKeyItem(EventContext context, String alias, PublicKeyRecord record)
  {
    Assert.notNull(context);
    this.context = context;
    tabbedPane = new JTabbedPane();
    Assert.notNull(alias);
    this.alias = alias;
    Assert.notNull(record);
    this.record = record;
    table = new JTable(buildDetailRows(), new Object[] { new StringResource(this.context, nameHeader).toString(), new StringResource(this.context, valueHeader).toString() });
    






    configureTable();
    buildTab();
  }
  
  public String getAlias()
  {
    return alias;
  }
  
  public PublicKeyRecord getRecord()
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
    JPanel tabPanel = new JPanel(new BorderLayout());
    tabPanel.add(new JScrollPane(table), centerConstraint);
    tabPanel.setBorder(UITools.createRecommendedBorder());
    tabbedPane.addTab(alias, tabPanel);
  }
  
  private Object[][] buildDetailRows()
  {
    Object[][] rows = new Object[1][2];
    rows[0][0] = new StringResource(context, algorithmLabel).toString();
    rows[0][1] = record.getKey().getAlgorithm();
    
    return rows;
  }
  
  // Strings are stored XOR-masked; these two methods remove the mask.
  private static char[] decodeChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x37;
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
          key = 11;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 43;
          break;
        case 3:
          key = 26;
          break;
        default:
          key = 55;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
