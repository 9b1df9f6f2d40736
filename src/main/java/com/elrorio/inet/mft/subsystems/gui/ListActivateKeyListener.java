package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ListActivateKeyListener extends KeyAdapter {

    final SelectionDialog owner;
    
    ListActivateKeyListener(SelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
            int currentIndex = owner.list.getCurrentElementIndex();
            owner.toggleItem(currentIndex);
        }
    }
    
}
