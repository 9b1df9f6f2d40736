package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel with a selectable list of <code>String</code> elements and optional
 * buttons to change the order of elements inside the list.
 *
 * @see JList
 * @see RowList
 */
public class ListPanel extends JPanel {
  private final SelectableList<String> list;
  
  private JButton upButton;
  private JButton downButton;

  public ListPanel(EventContext context, String[] elements) {
    this(context, elements, true);
  }

  public ListPanel(EventContext context, String[] elements, boolean rowLists) {
    list = new SelectableList<String>(elements, true);
    if (rowLists) {
      upButton = new JButton(new RowUpAction(context, list, true));
      downButton = new JButton(new RowDownAction(context, list, true));
    }
    compose();
  }

  public SelectableList getList() {
    return list;
  }

  public String[] getElements() {
    return list.get();
  }

  public void setElements(String[] elements) {
    list.set(elements, true);
  }

  public String[] getSelectedElements() {
    int breakFlag = ContextPanel.loopBreakFlag;
    Object[] selected = list.getSelected();
    String[] result = new String[selected.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = (String)selected[i];
      if (breakFlag != 0)
        break;
    }
    return result;
  }

  public void setSelectedElements(String[] selected) {
    list.setSelected(selected);
  }
  
  public String[] getUnselectedElements() {
    int breakFlag = ContextPanel.loopBreakFlag;
    Object[] selected = list.getUnselected();
    String[] result = new String[selected.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = (String)selected[i];
      if (breakFlag != 0)
        break;
    }
    return result;
  }

  public void setUnselectedElements(String[] selected) {
    list.setUnselected(selected);
  }

  private void compose() {
    setLayout(new BorderLayout(12, 12));
    add(createDataPanel(), lookupStrings[0]);
    if (upButton != null)
      add(createButtonsPanel(), lookupStrings[1]);
    setBorder(UITools.createRecommendedBorder());
  }

  private JPanel createDataPanel() {
    JPanel result = new JPanel(new BorderLayout());
    result.add(new JScrollPane(list));
    return result;
  }

  private JPanel createButtonsPanel() {
    UITools.makeSameWidth(upButton, downButton);
    GridBagPanel result = new GridBagPanel();
    result.addLine(upButton);
    result.addLine(downButton);
    return result;
  }

  private final class RowDownAction extends ContextAction implements ListSelectionListener {
    private static final String ID = decodeString(toXorChars(""));
    private static final String MNEMONIC = decodeString(toXorChars(""));

    private final JList list;
    private final RowList rows;

    public RowDownAction(EventContext context, JList list) {
      this(context, list, false);
    }

    public RowDownAction(EventContext context, JList list, boolean listenSelections) {
      super(context, ID, MNEMONIC);
      Assert.notNull(list);
      this.list = list;
      rows = (RowList)list.getModel();
      if (listenSelections) {
        this.list.getSelectionModel().addListSelectionListener(this);
        selectionChanged();
      }
    }

    public void actionPerformed(ActionEvent e) {
      int seleted = list.getSelectedIndex();
      int newSelected = rows.moveDown(seleted);
      list.getSelectionModel().setSelectionInterval(newSelected, newSelected);
    }

    public void valueChanged(ListSelectionEvent e) {
      selectionChanged();
    }

    private void selectionChanged() {
      int index = list.getSelectedIndex();
      setEnabled(index != -1 && index < (list.getModel().getSize() - 1));
    }
      private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2E;
        }
        return chars;
    }
     private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= xorKeys()[i % 5];
        }
        return new String(chars).intern();
    }

    private static int[] xorKeys() {
        return new int[]{
            29,
            35,
            77,
            87,
            46};
    }

  }

  private final class RowUpAction extends ContextAction implements ListSelectionListener {
    private static final String ID = decodeString(toXorChars(""));
    private static final String MNEMONIC = decodeString(toXorChars(""));

    private final JList list;
    private final RowList rows;

    public RowUpAction(EventContext context, JList list) {
      this(context, list, false);
    }

    public RowUpAction(EventContext context, JList list, boolean listenSelections) {
      super(context, ID, MNEMONIC);
      Assert.notNull(list);
      this.list = list;
      rows = (RowList)list.getModel();
      if (listenSelections) {
        this.list.getSelectionModel().addListSelectionListener(this);
        selectionChanged();
      }
    }

    public void actionPerformed(ActionEvent e) {
      int seleted = list.getSelectedIndex();
      int newSelected = rows.moveUp(seleted);
      list.getSelectionModel().setSelectionInterval(newSelected, newSelected);
    }

    public void valueChanged(ListSelectionEvent e) {
      selectionChanged();
    }

    private void selectionChanged() {
      int index = list.getSelectedIndex();
      setEnabled(index != -1 && index > 0);
    }
      private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x8;
        }
        return chars;
    }
     private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= xorKeys()[i % 5];
        }
        return new String(chars).intern();
    }

    private static int[] xorKeys() {
        return new int[]{
            45,
            65,
            82,
            52,
            8};
    }

  }

    private static final String[] lookupStrings = {
                    decodeString(prepareChars("")),
                    decodeString(prepareChars(""))};
       private static char[] prepareChars(String val) {
        char[] chars = val.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }
     private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= xorKeys()[i % 5];
        }
        return new String(chars).intern();
    }

    private static int[] xorKeys() {
        return new int[]{
            49,
            120,
            32,
            50,
            99};
    }

}
