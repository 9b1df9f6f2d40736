package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.ProgressTask;
import com.elrorio.util.gui.background.ProgressView;
import com.elrorio.util.gui.tools.DialogUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ProgressDialog implements ProgressView {
    protected static final Dimension barSize = new Dimension(300, 20);

    protected final JProgressBar progressBar = new JProgressBar();

    protected final JDialog dialog;

    protected ProgressTask task;

    public ProgressDialog(Component parent) {
        dialog = DialogUtils.createDialog(parent);
    }

    public void start(ProgressTask task) {
        Assert.notNull(task);
        this.task = task;

        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public boolean isShowing() {
        return dialog.isVisible();
    }

    public void setProgress(int value) {
        SwingUtilities.invokeLater(new ProgressUpdater(this, value));
    }

    public void setMessage(String message) {
        SwingUtilities.invokeLater(new MessageUpdater(this, message));
    }

    public void setIndeterminate(boolean flag) {
        SwingUtilities.invokeLater(new IndeterminateUpdater(this, flag));
    }

    public void reset() {
    }

    protected void execute() {
        task.run(this);
    }

    protected void initialize() {
        configure();
        configureDialog();
        addListeners();
    }

    private void configure() {
        configureProgressBar();
    }

    protected void configureDialog() {
        boolean i = SwingSupport.flag;
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);
        dialog.setModal(true);
        dialog.setLocationRelativeTo(dialog.getParent());

        if (Assert.counter != 0) SwingSupport.flag = !i;
    }

    protected void addListeners() {
        dialog.addWindowListener(new ProgressDialogWindowListener(this));
    }

    protected void configureProgressBar() {
        progressBar.setStringPainted(true);
        progressBar.setPreferredSize(barSize);
        progressBar.setString("");
    }

    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(progressBar);
        return panel;
    }

}
