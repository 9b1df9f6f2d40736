package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CipherSelectKeyAdapter extends KeyAdapter {

    final CipherListPanel clp;

    CipherSelectKeyAdapter(CipherListPanel clp) {
        this.clp = clp;
    }

    public void keyPressed(KeyEvent e) {
        if ((e.getKeyCode() == 10) || (e.getKeyCode() == 32)) {
            int idx = clp.cipherList.getSelectedIndex();
            clp.selectCipher(idx);
        }
    }
}
