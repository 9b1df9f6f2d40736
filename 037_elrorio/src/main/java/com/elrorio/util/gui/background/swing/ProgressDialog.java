package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.Diagnostics;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.ProgressView;
import com.elrorio.util.gui.tools.DialogFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressDialog implements ProgressView
{
    protected static final Dimension barSize = new Dimension(300, 20);
    protected final JProgressBar progressBar = new JProgressBar();
    protected final JDialog dialog;
    protected BackgroundTask task;

    public ProgressDialog(Component parent)
    {
        dialog = DialogFactory.create(parent);
    }

    public void show(BackgroundTask task)
    {
        Assert.notNull(task);
        this.task = task;
        dialog.setVisible(true);
    }

    public void hide()
    {
        dialog.dispose();
    }

    public boolean isShowing()
    {
        return dialog.isVisible();
    }

    public void setProgress(int value)
    {
        SwingUtilities.invokeLater(new ProgressUpdater(this, value));
    }

    public void setMessage(String message)
    {
        SwingUtilities.invokeLater(new MessageUpdater(this, message));
    }

    public void setIndeterminate(boolean indeterminate)
    {
        SwingUtilities.invokeLater(new IndeterminateUpdater(this, indeterminate));
    }

    public void reset()
    {
    }

    protected void startTask()
    {
        task.start(this);
    }

    protected void build()
    {
        setupProgress();
        configureDialog();
        addCloseListener();
    }

    private void setupProgress()
    {
        configureProgressBar();
    }

    protected void configureDialog()
    {
        int bl = GlassPaneBlocker.counter;
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);
        dialog.setModal(true);
        dialog.setLocationRelativeTo(dialog.getParent());
        if (Diagnostics.counter != 0)
        {
            GlassPaneBlocker.counter = bl + 1;
        }
    }

    protected void addCloseListener()
    {
        dialog.addWindowListener(new DialogCloseListener(this));
    }

    protected void configureProgressBar()
    {
        progressBar.setStringPainted(true);
        progressBar.setPreferredSize(barSize);
        progressBar.setString("");
    }

    protected JPanel createContentPanel()
    {
        JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        contentPanel.add(progressBar);

        return contentPanel;
    }
}
