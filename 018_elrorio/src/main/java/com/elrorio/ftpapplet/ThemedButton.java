package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JButton;

public class ThemedButton extends JButton {

    protected AppContext context;

    public ThemedButton(ActionListener l, AppContext c, String name) {
        super(name);
        this.context = c;
        addActionListener(l);
        setBackground(c.getButtonBackground());
        setForeground(c.getButtonForeground());
    }

    public ThemedButton(ActionListener l, KeyListener kl, AppContext c, String name) {
        this(l, c, name);
        addKeyListener(kl);
    }
}
