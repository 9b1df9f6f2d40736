package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

import com.elrorio.inet.mft.subsystems.gui.SettingsPage;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public class DbDriversPanel
  implements SettingsPage
{
  final Resources resources = new Resources(strings[6]);
  private final JPanel panel = new JPanel();
  private final JTable table = new JTable(new DriverTableModel(this, null));
  private final JButton moveUpButton = new JButton();
  private final JButton moveDownButton = new JButton();
  private final JButton addButton = new JButton();
  private final JButton editButton = new JButton();
  private final JButton removeButton = new JButton();
  List<String> drivers = Collections.emptyList();
  private DriverPanelListener listener;
  public static boolean sharedFlag;
  private static final String[] strings = {
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars(""))
  };

  public DbDriversPanel()
  {
    boolean flag = sharedFlag;
    initialize();
    // Bumps the shared event counter while the shared flag is set
    if (flag)
    {
      int count = AbstractEvent.counter;
      count++;
      AbstractEvent.counter = count;
    }
  }
  
  public String getTitle()
  {
    return resources.getString(strings[17]);
  }

  public JComponent getComponent()
  {
    return panel;
  }

  public void setListener(DriverPanelListener listener)
  {
    Assert.notNull(listener);
    this.listener = listener;
  }

  public void setDrivers(List<String> drivers)
  {
    Assert.notNull(drivers);
    this.drivers = drivers;
    refreshTable();
    moveUpButton.setEnabled(false);
    moveDownButton.setEnabled(false);
    editButton.setEnabled(false);
    removeButton.setEnabled(false);
  }

  protected void onSelectionChanged()
  {
    int i = table.getSelectedRow();
    if (i != -1)
    {
      moveUpButton.setEnabled(i > 0);
      moveDownButton.setEnabled(i < drivers.size() - 1);
      editButton.setEnabled(true);
      removeButton.setEnabled(true);
    }
  }

  protected void moveUp()
  {
    int i = table.getSelectedRow();
    if (i > 0)
    {
      listener.moveUp(i);
      table.getSelectionModel().setSelectionInterval(i - 1, i - 1);
    }
  }

  protected void moveDown()
  {
    int i = table.getSelectedRow();
    if ((i != -1) && (i < drivers.size() - 1))
    {
      listener.moveDown(i);
      table.getSelectionModel().setSelectionInterval(i + 1, i + 1);
    }
  }

  protected void addDriver()
  {
    listener.showAddDialog();
  }

  protected void editDriver()
  {
    int i = table.getSelectedRow();
    if (i != -1)
    {
      String s = drivers.get(i);
      listener.startEdit(s, i);
    }
  }

  protected void removeDriver()
  {
    int i = table.getSelectedRow();
    if (i != -1)
    {
      String s = drivers.get(i);
      listener.confirmRemove(s);
    }
  }

  private void initialize()
  {
    initSelection();
    layoutPanel();
    configureButtons();
    addListeners();
    disableButtons();
  }

  private void initSelection()
  {
    configureTable();
  }

  private void layoutPanel()
  {
    panel.setLayout(new BorderLayout(0, 12));
    panel.add(new JScrollPane(table), strings[0]);
    panel.add(createButtonPanel(), strings[1]);
    panel.setBorder(UITools.createRecommendedBorder());
  }

  private void configureButtons()
  {
    moveUpButton.setText(resources.getString(strings[11]));
    moveUpButton.setMnemonic(resources.getChar(strings[15]));
    moveDownButton.setText(resources.getString(strings[9]));
    moveDownButton.setMnemonic(resources.getChar(strings[7]));
    UITools.makeSameWidth(moveUpButton, moveDownButton);
    addButton.setText(resources.getString(strings[12]));
    addButton.setMnemonic(resources.getChar(strings[14]));
    editButton.setText(resources.getString(strings[13]));
    editButton.setMnemonic(resources.getChar(strings[16]));
    removeButton.setText(resources.getString(strings[10]));
    removeButton.setMnemonic(resources.getChar(strings[8]));
    UITools.makeSameWidth(addButton, editButton, removeButton);
  }

  private void addListeners()
  {
    table.getSelectionModel().addListSelectionListener(new SelectionListener(this));
    moveUpButton.addActionListener(new MoveUpAction(this));
    moveDownButton.addActionListener(new MoveDownAction(this));
    addButton.addActionListener(new AddAction(this));
    editButton.addActionListener(new EditAction(this));
    removeButton.addActionListener(new RemoveAction(this));
  }

  private void disableButtons()
  {
    moveUpButton.setEnabled(false);
    moveDownButton.setEnabled(false);
    editButton.setEnabled(false);
    removeButton.setEnabled(false);
  }

  private void configureTable()
  {
    table.getSelectionModel().setSelectionMode(0);
    table.getTableHeader().setReorderingAllowed(false);
  }

  private JPanel createButtonPanel()
  {
    JPanel localJPanel = new JPanel(new MigLayout(strings[3], strings[5], ""));
    localJPanel.add(moveUpButton, strings[4]);
    localJPanel.add(moveDownButton);
    localJPanel.add(addButton, strings[2]);
    localJPanel.add(editButton);
    localJPanel.add(removeButton);
    return localJPanel;
  }

  private void refreshTable()
  {
    ((DriverTableModel)table.getModel()).fireTableDataChanged();
  }

  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
    {
      arrayOfChar[0] ^= 0x1D;
    }
    return arrayOfChar;
  }

  // XORs each character with a key repeating every five positions
  private static String decodeString(char[] paramArrayOfChar)
  {
    for (int j = 0; j < paramArrayOfChar.length; j++)
    {
      int key;
      switch (j % 5)
      {
      case 0:
        key = 78;
        break;
      case 1:
        key = 105;
        break;
      case 2:
        key = 27;
        break;
      case 3:
        key = 53;
        break;
      default:
        key = 29;
        break;
      }
      paramArrayOfChar[j] = (char)(paramArrayOfChar[j] ^ key);
    }
    return new String(paramArrayOfChar).intern();
  }
}
