package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.ProgressView;
import com.elrorio.util.gui.background.Task;
import com.elrorio.util.gui.tools.DialogFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MessageDialog implements ProgressView {

    private final JLabel label;

    final JDialog dialog;
    private Task task;

    private static final String constraint = "";
    static final Dimension size = new Dimension(200, 40);

    {
        label = new JLabel("", JLabel.CENTER);
    }

    public MessageDialog(Component component) {
        dialog = DialogFactory.createDialog(component);
        configureDialog();
    }

    public void show(Task task) {
        Assert.notNull(task);

        this.task = task;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public boolean isShowing() {
        return dialog.isVisible();
    }

    public void setProgress(int percent) {
        // do nothing
    }

    public void setMessage(String message) {
        SwingUtilities.invokeLater(new MessageUpdater(this, message));
    }

    public void setIndeterminate(boolean isAllowed) {
        // do nothing
    }

    public void reset() {
        // do nothing
    }

    private void configureDialog() {
        dialog.setContentPane(createPanel(new JLabel()));
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new MessageCloseListener(this));
        dialog.setResizable(false);
        dialog.setModal(true);
        dialog.setSize(size);
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setUndecorated(true);
    }

    JPanel createPanel(JLabel label) {
        JPanel progressPanel = new JPanel(new BorderLayout(0, 0));

        progressPanel.add(label, constraint);
        progressPanel.setBorder(BorderFactory.createEtchedBorder());
        return progressPanel;
    }

    final void onWindowClosing() {
        task.start2(this);
    }

}
