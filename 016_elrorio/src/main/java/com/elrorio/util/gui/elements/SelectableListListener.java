package com.elrorio.util.gui.elements;

import com.elrorio.util.Parameters;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class SelectableListListener extends MouseAdapter implements KeyListener {

    protected final SelectableList list;

    public static SelectableListListener bind(SelectableList list) {
        return new SelectableListListener(list);
    }

    public SelectableListListener(SelectableList list) {
        Parameters.assertNotNull(list);

        this.list = list;
        this.list.asJList().addMouseListener(this);
        this.list.asJList().addKeyListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
            elementSelected(list.asJList().locationToIndex(e.getPoint()));
        }
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
            int selected = list.asJList().getSelectedIndex();

            if (selected != -1) {
                elementSelected(selected);
            }
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    protected void elementSelected(int index) {
        SelectableList$Element selectable = (SelectableList$Element)list.asJList().
                                            getModel().getElementAt(index);
        if (changeAllowed(selectable)) {
            selectable.toggleSelection();
            list.asJList().repaint();
        }
    }

    protected boolean changeAllowed(SelectableList$Element target) {
        return true;
    }
}
