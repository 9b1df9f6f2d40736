package com.elrorio.util.gui.error.swing;

import com.elrorio.util.gui.error.ErrorView;

import java.awt.Component;

import javax.swing.JOptionPane;

public abstract class ErrorDialog implements ErrorView {

    private final Component parent;

    public ErrorDialog(Component parent)  {
        this.parent = parent;
    }

    public void show(ErrorView.Listener listener) {
        JOptionPane.showMessageDialog(parent, getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    public void hide() {
    }

    protected abstract String getMessage();

    protected abstract String getTitle();
}
