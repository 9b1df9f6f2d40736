package com.elrorio.util.gui.background.swing;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.BackgroundTaskView$Listener;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressBarDialog implements BackgroundTaskView {
    public ProgressBarDialog(Component parent) {
        dialog = UITools.createDialog(parent);
    }

    public void show(BackgroundTaskView$Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public boolean isVisible() {
        return dialog.isVisible();
    }

    public void setProgress(final int percent) {
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        bar.setValue(percent);
                    }
                }
        );
    }

    public void setMessage(final String message) {
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        bar.setString(message);
                    }
                }
        );
    }

    public void setIndeterminate(final boolean indeterminate) {
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        bar.setIndeterminate(indeterminate);
                    }
                }
        );
    }

    public void setCancelling() {
    }

    protected void windowClosing() {
        listener.onCancel(this);
    }

    protected void init() {
        initComponents();
        initDialog();
        initListeners();
    }

    private void initComponents() {
        initProgressBar();
    }

    protected void initDialog() {
        int oldActiveCount = BusyDialog.activeCount;
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);
        dialog.setModal(true);
        dialog.setLocationRelativeTo(dialog.getParent());
        if (Message.enabled) {
            BusyDialog.activeCount = ++oldActiveCount;
        }
    }

    protected void initListeners() {
        dialog.addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        ProgressBarDialog.this.windowClosing();
                    }
                }
        );
    }

    protected void initProgressBar() {
        bar.setStringPainted(true);
        bar.setPreferredSize(BAR_SIZE);
        bar.setString("");
    }

    protected JPanel createContentPanel() {
        JPanel content = new JPanel(new FlowLayout(FlowLayout.CENTER));
        content.add(bar);
        return content;
    }

    protected static final Dimension BAR_SIZE = new Dimension(300, 20);
    protected final JProgressBar bar = new JProgressBar();
    protected final JDialog dialog;
    protected BackgroundTaskView$Listener listener;
}
