package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StaticMessageDialog
  implements BackgroundTaskView
{
  private static final Dimension SIZE = new Dimension(200, 40);

  private final JLabel messageLabel = new JLabel("", 0);

  private final JDialog dialog;

  private BackgroundTaskView.Listener listener;
  private static final String layoutConstraint = decodeString(toXorChars(""));

  public StaticMessageDialog(Component parent)
  {
    this.dialog = UITools.createDialog(parent);
    initComponents();
  }

  public void show(BackgroundTaskView.Listener listener)
  {
    Assert.notNull(listener);
    this.listener = listener;
    this.dialog.setVisible(true);
  }

  public void hide() {
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }

  public boolean isVisible() {
    return this.dialog.isVisible();
  }

  public void setMessage(final String msg)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run() {
        int oldCount = ProgressBarDialog.instanceCount;
        JLabel messageLabel = new JLabel(msg, 0);
        int msgWidth = messageLabel.getPreferredSize().width;

        StaticMessageDialog.this.dialog.setContentPane(StaticMessageDialog.this.createContentPanel(messageLabel));
        StaticMessageDialog.this.dialog.setSize(new Dimension(msgWidth + 100, StaticMessageDialog.SIZE.height));
        StaticMessageDialog.this.dialog.setLocationRelativeTo(StaticMessageDialog.this.dialog.getParent());
        StaticMessageDialog.this.dialog.repaint();
        if (oldCount != 0)
          AbstractEvent.traceFlag = !AbstractEvent.traceFlag;
      }
    });
  }

  public void setProgress(int value)
  {
  }

  public void setIndeterminate(boolean value)
  {
  }

  private void initComponents()
  {
    this.dialog.setContentPane(createContentPanel(new JLabel()));
    this.dialog.setDefaultCloseOperation(0);

    this.dialog.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e) {
        StaticMessageDialog.this.windowClosing();
      }
    });
    this.dialog.setResizable(false);
    this.dialog.setModal(true);
    this.dialog.setSize(SIZE);
    this.dialog.setLocationRelativeTo(this.dialog.getParent());
    this.dialog.setUndecorated(true);
  }

  private JPanel createContentPanel() {
    JPanel ret = new JPanel(new BorderLayout(0, 0));

    ret.add(this.messageLabel, layoutConstraint);
    ret.setBorder(BorderFactory.createEtchedBorder());
    return ret;
  }

  private JPanel createContentPanel(JLabel newMessageLabel) {
    JPanel ret = new JPanel(new BorderLayout(0, 0));
    ret.add(newMessageLabel, layoutConstraint);
    ret.setBorder(BorderFactory.createEtchedBorder());
    return ret;
  }

  private void windowClosing() {
    this.listener.onCancel(this);
  }

  // First stage of string decoding: one-character strings get an extra XOR
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
      chars[0] = (char)(chars[0] ^ 'P');
    return chars;
  }

  // Second stage: XOR each character with a five-value repeating key
  private static String decodeString(char[] chars) {
    int len = chars.length; char[] xc = chars; for (int i = 0; i < len; i++) {
      char key;
      switch (i % 5) { case 0:
        key = 39; break;
      case 1:
        key = 24; break;
      case 2:
        key = 17; break;
      case 3:
        key = 58; break;
      default:
        key = 'P';
      }
      xc[i] = (char)(xc[i] ^ key);
    }
    return new String(xc).intern();
  }
}
