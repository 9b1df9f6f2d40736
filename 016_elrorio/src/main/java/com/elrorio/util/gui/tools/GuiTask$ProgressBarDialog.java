package com.elrorio.util.gui.tools;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class GuiTask$ProgressBarDialog extends JDialog {

    private static final Dimension BAR_SIZE = new Dimension(300, 20);

    private final JProgressBar bar;

    public GuiTask$ProgressBarDialog(Frame owner, String title, boolean indeterminate) {
        super(owner, title);
        bar = createProgressBar(indeterminate);
        compose();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        setModal(true);
        pack();
        setLocationRelativeTo(getParent());
    }

    public void setTaskName(String name) {
        bar.setString(name);
    }

    public void setTaskProgress(int progress) {
        bar.setValue(progress);
    }

    private void compose() {
        setContentPane(createContentPanel());
    }

    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(bar);
        return panel;
    }

    private JProgressBar createProgressBar(boolean indeterminate) {
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(indeterminate);
        bar.setStringPainted(true);
        bar.setPreferredSize(BAR_SIZE);
        bar.setString("");
        return bar;
    }

}
