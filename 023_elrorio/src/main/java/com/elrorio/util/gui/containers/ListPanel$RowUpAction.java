package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.RowList;

import java.awt.event.ActionEvent;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListPanel$RowUpAction extends ContextAction implements ListSelectionListener {
    private static final String ID = decodeString(toKeyChars(""));
    
    private static final String MNEMONIC = decodeString(toKeyChars(""));
    
    private final JList list;
    private final RowList rows;
	final ListPanel owner;
    
    public ListPanel$RowUpAction(ListPanel panel, EventContext eventc, JList l) {
    	this(panel, eventc, l, false);
    }

    public ListPanel$RowUpAction(ListPanel panel, EventContext eventc, JList l, boolean sync) {
    	super(eventc, ID, MNEMONIC);
    	owner = panel;
        Assert.notNull(l);
        list = l;
        rows = (RowList) list.getModel();
        if (sync) {
        	list.getSelectionModel().addListSelectionListener(this);
        	selectionChanged();
        }
    }

    public void actionPerformed(ActionEvent e) {
        int index = list.getSelectedIndex();
        int newPos = rows.moveUp(index);
        list.getSelectionModel().setSelectionInterval(newPos, newPos);
    }

    public void valueChanged(ListSelectionEvent e) {
        selectionChanged();
    }

    private void selectionChanged() {
        int i = list.getSelectedIndex();
        setEnabled(i != -1 && i > 0);
    }
private static char[] toKeyChars(String k) {
    char[] keyChars = k.toCharArray();

    if (keyChars.length < 2) {
      keyChars[0] ^= 0x0F;
    }

    return keyChars;
  }

  private static String decodeString(char[] chars) {
    char[] buffer = chars;

    for (int i = 0, size = buffer.length; i < size; i++) {
      buffer[i] ^= (i % 5 == 0) ? '+' : (i % 5 == 1) ? '(' : (i % 5 == 2) ? 0x02 : (i % 5 == 3) ? 0x16 : 0x0F;
    }

    return new String(buffer).intern();
  }

}
