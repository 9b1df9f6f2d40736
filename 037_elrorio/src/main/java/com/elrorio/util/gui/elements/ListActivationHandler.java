package com.elrorio.util.gui.elements;

import com.elrorio.util.Checks;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class ListActivationHandler extends MouseAdapter implements KeyListener
{

    public static ListActivationHandler create(CheckableList checkableList)
    {
        return new ListActivationHandler(checkableList);
    }

    public ListActivationHandler(CheckableList checkableList)
    {
        Checks.checkNotNull(checkableList);

        list = checkableList;
        list.getList().addMouseListener(this);
        list.getList().addKeyListener(this);
    }

    public void mouseClicked(MouseEvent me)
    {
        if (me.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(me))
            activateIndex(list.getList().locationToIndex(me.getPoint()));
    }

    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == 10 || e.getKeyCode() == 32)
        {
            int itemIndex = list.getList().getSelectedIndex();
            if (itemIndex != -1)
                activateIndex(itemIndex);
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    protected void activateIndex(int index)
    {
        CheckableItem item = (CheckableItem) list.getList().getModel().getElementAt(index);
        if (isActivatable(item))
        {
            item.toggle();
            list.getList().repaint();
        }
    }

    protected boolean isActivatable(CheckableItem item)
    {
        return true;
    }

    protected final CheckableList list;
}
