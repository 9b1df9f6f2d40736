package com.elrorio.util.gui.containers;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ListPanel extends JPanel {
    private final SelectableList list;
    private JButton upButton;
    private JButton downButton;
    
    private static final String[] strings = { decodeString(toKeyChars("")),decodeString(toKeyChars(""))  };
    
    public ListPanel(EventContext eventc, String[] elements) {
        this(eventc, elements, true);
    }
    
    public ListPanel(EventContext eventc, String[] elements, boolean up) {
        super();
        
        list = new SelectableList(elements, true);
        
        if (up) {
            upButton = new JButton(new ListPanel$RowUpAction(this, eventc, list, true));
            downButton = new JButton(new ListPanel$RowDownAction(this, eventc, list, true));
        }
        
        compose();
    }
    
    public SelectableList getList() {
        return list;
    }
    
    public String[] getSelectedElements() {
        Object selected[] = list.getSelected();
        String result[] = new String[selected.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String)selected[i];
        }
        return result;
    }
    
    public void setSelectedElements(String[] elements) {
        list.setSelected(elements);
    }
    
    public String[] getUnselectedElements() {
        Object selected[] = list.getUnselected();
        String result[] = new String[selected.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String)selected[i];
        }
        return result;
    }
    
    public void setUnselectedElements(String[] elements) {
        list.setUnselected(elements);
    }
    
    private void compose() {
        setLayout(new BorderLayout(12, 12));
        add(createDataPanel(), strings[1]);
        if (upButton != null) {
            add(createButtonsPanel(), strings[0]);
        }
        setBorder(UITools.createRecommendedBorder());
    }
    
    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(list));
        return panel;
    }
    
    private JPanel createButtonsPanel() {
        UITools.makeSameWidth(upButton, downButton);
        GridBagPanel panel = new GridBagPanel();
        panel.addLine(upButton);
        panel.addLine(downButton);
        return panel;
    }
private static char[] toKeyChars(String k) {
    char[] keyChars = k.toCharArray();

    if (keyChars.length < 2) {
      keyChars[0] ^= 'L';
    }

    return keyChars;
  }

  private static String decodeString(char[] chars) {
    char[] buffer = chars;

    for (int i = 0, size = buffer.length; i < size; i++) {
      buffer[i] ^= (i % 5 == 0) ? '$' : (i % 5 == 1) ? 'j' : (i % 5 == 2) ? 'H' : (i % 5 == 3) ? 'I' : 'L';
    }

    return new String(buffer).intern();
  }

}
