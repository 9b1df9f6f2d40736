package com.elrorio.util.gui.tools;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class LongTask$Dialog extends JDialog {

    private static final Dimension BAR_SIZE = new Dimension(300, 20);

    private final JProgressBar bar;

    public LongTask$Dialog(Frame owner, String name, boolean indeterminatedBar) {
        super(owner, name);

        bar = createProgressBar(indeterminatedBar);

        setContentPane(createContentPanel());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setModal(true);
        pack();
        setLocationRelativeTo(getParent());
    }

    public void setTaskName(String name) {
        bar.setString(name);
    }

    public void setTaskProgress(int value) {
        bar.setValue(value);
    }

    private JProgressBar createProgressBar(boolean indeterminated) {
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(indeterminated);
        bar.setStringPainted(true);
        bar.setPreferredSize(BAR_SIZE);
        bar.setString("");

        return bar;
    }

    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(bar);
        return panel;
    }
}
