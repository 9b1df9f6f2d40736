package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.Counter;
import com.elrorio.util.gui.background.BackgroundJob;
import com.elrorio.util.gui.background.ProgressIndicator;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class SwingProgressDialog implements ProgressIndicator {

    protected static final Dimension barSize = new Dimension(300, 20);
    protected final JProgressBar progressBar = new JProgressBar();
    protected final JDialog dialog;
    protected BackgroundJob task;

    public SwingProgressDialog(Component owner) {
        dialog = DialogLayoutTools.createDialog(owner);
    }

    @Override
    public void start(BackgroundJob job) {
        Assert.notNull(job);
        this.task = job;
        dialog.setVisible(true);
    }

    @Override
    public void hide() {
        dialog.dispose();
    }

    @Override
    public boolean isShowing() {
        return dialog.isVisible();
    }

    @Override
    public void setValue(int value) {
        SwingUtilities.invokeLater(new ProgressValueUpdater(this, value));
    }

    @Override
    public void setTitle(String title) {
        SwingUtilities.invokeLater(new ProgressTitleUpdater(this, title));
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        SwingUtilities.invokeLater(new ProgressIndeterminateUpdater(this, indeterminate));
    }

    @Override
    public void prepare() {

    }

    protected void runTask() {
        task.start(this);
    }

    protected void initDialog() {
        initProgressBar();
        configureDialog();
        addCloseListener();
    }

    private void initProgressBar() {
        configureProgressBar();
    }

    protected void configureDialog() {
        boolean enabled = GlassPaneProgress.enabled;
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);
        dialog.setModal(true);
        dialog.setLocationRelativeTo(dialog.getParent());
        if (Counter.count != 0) {
            GlassPaneProgress.enabled = !enabled;
        }
    }

    protected void addCloseListener() {
        dialog.addWindowListener(new WindowCloseListener(this));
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
