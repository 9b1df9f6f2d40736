package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.background.BackgroundTaskView;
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

public class ProgressBarDialog
  implements BackgroundTaskView
{
  protected static final Dimension BAR_SIZE = new Dimension(300, 20);
  protected final JProgressBar bar = new JProgressBar();
  protected final JDialog dialog;
  protected BackgroundTaskView.Listener listener;
  public static int instanceCount;

  public ProgressBarDialog(Component parent) {
    this.dialog = UITools.createDialog(parent);
    init();
  }

  public void show(BackgroundTaskView.Listener listener)
  {
    Assert.notNull(listener);
    this.listener = listener;
    this.dialog.setVisible(true);
  }

  public void hide() {
    this.dialog.dispose();
  }

  public boolean isVisible() {
    return this.dialog.isVisible();
  }

  public void setProgress(final int value) {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run() {
        ProgressBarDialog.this.bar.setValue(value);
      }
    });
  }

  public void setMessage(final String value) {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run() {
        ProgressBarDialog.this.dialog.setTitle(value);
      }
    });
  }

  public void setIndeterminate(final boolean value) {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run() {
        ProgressBarDialog.this.bar.setIndeterminate(value);
      }
    });
  }

  public void windowClosing()
  {
    this.listener.onCancel(this);
  }

  protected void init() {
    int instCount = instanceCount;

    initProgressBar();
    this.dialog.setContentPane(createContentPanel());
    this.dialog.setDefaultCloseOperation(0);
    this.dialog.setResizable(false);
    this.dialog.setModal(true);
    this.dialog.pack();
    this.dialog.setLocationRelativeTo(this.dialog.getParent());
    initListeners();
    if (AbstractEvent.traceFlag)
      instanceCount = (instCount + 1);
  }

  protected JPanel createContentPanel()
  {
    JPanel ret = new JPanel(new FlowLayout(1));
    ret.add(this.bar);
    return ret;
  }

  protected void initProgressBar() {
    this.bar.setStringPainted(true);
    this.bar.setPreferredSize(BAR_SIZE);
    this.bar.setString("");
  }

  protected void initListeners() {
    this.dialog.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e) {
        ProgressBarDialog.this.windowClosing();
      }
    });
  }
}
