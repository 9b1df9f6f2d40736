package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.ProgressView;
import com.elrorio.util.gui.background.Task;
import com.elrorio.util.gui.tools.DialogFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressDialog implements ProgressView {

    protected static final Dimension preferredSize = new Dimension(300, 20);

    protected final JProgressBar progressBar = new JProgressBar();
    protected final JDialog dialog;
    protected Task task;

    public ProgressDialog(Component component) {
        dialog = DialogFactory.createDialog(component);
    }

    public void show(Task task) {
        Assert.notNull(task);

        this.task = task;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public boolean isShowing() {
        return dialog.isVisible();
    }

    public void setProgress(int percent) {
        SwingUtilities.invokeLater(new ProgressUpdater(this, percent));
    }

    public void setMessage(String message) {
        SwingUtilities.invokeLater(new ProgressTextUpdater(this, message));
    }

    public void setIndeterminate(boolean isAllowed) {
        SwingUtilities.invokeLater(new IndeterminateUpdater(this, isAllowed));
    }

    public void reset() {
        // do nothing
    }

    protected void onWindowClosing() {
        task.start2(this);
    }

    protected void buildUi() {
        initProgressBar();
        configureDialog();
        addListeners();
    }

    private void initProgressBar() {
        configureProgressBar();
    }

    protected void configureDialog() {
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);
        dialog.setModal(true);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    protected void addListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));
    }

    protected void configureProgressBar() {
        progressBar.setStringPainted(true);
        progressBar.setPreferredSize(preferredSize);
        progressBar.setString("");
    }

    protected JPanel createContentPanel() {
        JPanel progressPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        progressPanel.add(progressBar);
        return progressPanel;
    }

}
