package com.elrorio.util.gui.error.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

import com.elrorio.util.gui.error.ErrorNotifier;
import com.elrorio.util.gui.error.ErrorReporter;

public abstract class SwingErrorReporter implements ErrorReporter {

    private final Component parent;

    public SwingErrorReporter(Component parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void showError(ErrorNotifier handler) {
        JOptionPane.showMessageDialog(parent, getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void close() {

    }

    protected abstract String getMessage();

    protected abstract String getTitle();
}
