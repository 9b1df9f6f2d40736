package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.client.gui.common.DeleteRowAction;
import com.elrorio.inet.mft.management.client.gui.common.EditRowAction;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public final class IPAccessRulesPanel extends DomainPanel{
  private static final String iconResourcePath = xorDecode(toChars(""));
  private static final Icon icon = new ImageIcon(IPAccessRulesPanel.class.getClassLoader().getResource(iconResourcePath), "");

  private IPAccessRule[] rules;
  
  //Components
  private final IPAccessRuleTableModel tableModel;
  final JTable rulesTable;
  private final Action addRuleAction;
  private final Action removeRuleAction;
  private final Action copyRuleAction;
  final Action editRowAction;
  final Action deleteRowAction;
  private final Action moveUpAction;
  final Action moveDownAction;
  final Action importRulesAction;

  public IPAccessRulesPanel(EventContext context, DomainDescriptor domainDescriptor) {
    super(context, domainDescriptor.getName());
    rules = findRules(domainDescriptor);
    tableModel = new IPAccessRuleTableModel(this.context, rules);
    rulesTable = new JTable(tableModel);
    addRuleAction = new ApplyRulesAction(this.context, this);
    removeRuleAction = new RefreshRulesAction(this.context, this);
    copyRuleAction = new LoadRulesAction(this.context, this);
    editRowAction = new EditRowAction(this.context, rulesTable, true);
    deleteRowAction = new DeleteRowAction(this.context, rulesTable, true);
    moveUpAction = new AddRuleAction(this.context, this.rulesTable);
    moveDownAction = new EditRuleAction(this.context, this.rulesTable);
    importRulesAction = new DeleteRuleAction(this.context, this.rulesTable);
    configureTable();
    addToTabbedPane();
  }

  public IPAccessRule[] getRules() {
    return tableModel.getRules();
  }

  public void setRules(IPAccessRule[] rules) {
    Assert.notNull(rules);
    this.rules = rules;
    tableModel.setRules(this.rules);
  }

  public void pullRules() {
    rules = tableModel.getRules();
  }

  public void pushRules() {
    tableModel.setRules(rules);
  }

  public void showMenu( Component parent, int x, int y ) {
    JPopupMenu menu = new JPopupMenu();
    JMenuItem addItem = new JMenuItem(addRuleAction);
    addItem.setFont(addItem.getFont().deriveFont(Font.PLAIN));
    menu.add(addItem);
    JMenuItem removeItem = new JMenuItem(removeRuleAction);
    removeItem.setFont(removeItem.getFont().deriveFont(Font.PLAIN));
    menu.add(removeItem);
    menu.show(parent, x, y);
  }

  public String getText() {
    return toString();
  }

  public Icon getIcon() {
    return icon;
  }

  public String toString() {
      return strings[6];
  }

  private void configureTable() {
    rulesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    rulesTable.setIntercellSpacing(new Dimension(0, 0));
    rulesTable.getTableHeader().setReorderingAllowed(false);
    rulesTable.getColumnModel().getColumn(0).setMinWidth(10);
    rulesTable.getColumnModel().getColumn(0).setPreferredWidth(10);
    rulesTable.getColumnModel().getColumn(2).setMinWidth(10);
    rulesTable.getColumnModel().getColumn(2).setPreferredWidth(10);
    rulesTable.getSelectionModel().addListSelectionListener(new RuleSelectionListener(this));
  }

  private void addToTabbedPane() {
    editRowAction.setEnabled(false);
    deleteRowAction.setEnabled(false);
    moveDownAction.setEnabled(false);
    importRulesAction.setEnabled(false);
    tabs.addTab(toString(), buildTablePanel());
  }

  private JComponent buildTablePanel() {
    JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.add(new JScrollPane(rulesTable), strings[7]);
    tablePanel.add(buildEditButtonPanel(), strings[8]);
    tablePanel.setBorder(UITools.createDataBorder());

    JPanel dataPanel = new JPanel(new BorderLayout(0, 12));
    dataPanel.add(tablePanel, strings[7]);
    dataPanel.add(buildRuleButtonPanel(), strings[8]);
    return dataPanel;
  }

  private JPanel buildEditButtonPanel() {
    JPanel editButtonPanel = new JPanel(new MigLayout(strings[2], strings[3], ""));
    
    JButton editButton = new JButton(editRowAction);
    JButton deleteButton = new JButton(deleteRowAction);
    UITools.makeSameWidth(editButton, deleteButton);
    editButtonPanel.add(editButton, strings[4]);
    editButtonPanel.add(deleteButton);

    JButton addButton = new JButton(moveUpAction);
    JButton removeButton = new JButton(moveDownAction);
    JButton pasteButton = new JButton(importRulesAction);
    UITools.makeSameWidth(addButton, removeButton, pasteButton);
    editButtonPanel.add(addButton, strings[5]);
    editButtonPanel.add(removeButton);
    editButtonPanel.add(pasteButton);
    
    editButtonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
    
    return editButtonPanel;
  }

  private JPanel buildRuleButtonPanel() {
    JPanel buttonPanel = new JPanel(new MigLayout(strings[2], strings[3], ""));

    JButton okButton = new JButton(addRuleAction);
    JButton cancelButton = new JButton(removeRuleAction);
    JButton refreshButton = new JButton(copyRuleAction);
    UITools.makeSameWidth(okButton, cancelButton);

    buttonPanel.add(refreshButton, strings[1]);
    buttonPanel.add(okButton, strings[0]);
    buttonPanel.add(cancelButton);
    buttonPanel.setBorder(UITools.createButtonsBorder());
    
    return buttonPanel;
  }

  private IPAccessRule[] findRules( DomainDescriptor descriptor ) {
    IPAccessServiceDescriptor accessDescriptor = (IPAccessServiceDescriptor) descriptor.findServiceDescriptor(IPAccessServiceDescriptor.class);
    return accessDescriptor != null ? accessDescriptor.getRules() : new IPAccessRule[0];
  }

  private static char[] toChars(String string) {
    char[] input = string.toCharArray();

    if (input.length < 2) {
      input[0] ^= 0x64;
    }

    return input;
  }

  private static String xorDecode(char[] input) {
    for (int i = 0, len=input.length; i < len; i++) {
      switch (i%5) {
        case 0: input[i] ^= 109; break;
        case 1: input[i] ^= 71; break;
        case 2: input[i] ^= 114; break;
        case 3: input[i] ^= 50; break;
        default: input[i] ^= 100; break;
      }
    }
    return (new String(input)).intern();
  }

      private static final String[] strings = {
              xorDecode(toChars("")),
              xorDecode(toChars("")),
              xorDecode(toChars("")),
              xorDecode(toChars("")),
              xorDecode(toChars("")),
              xorDecode(toChars("")),
              xorDecode(toChars("")),
              xorDecode(toChars("")),
              xorDecode(toChars("")),
      };
}
