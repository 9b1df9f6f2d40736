package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A two-button dialog which takes user input.
 * ESC cancels the dialog and ENTER confirms it.
 */
public class InputDialog
    extends JDialog {
  private final JComponent content;
  private final JButton okButton;
  private final JButton cancelButton;
  private final Dimension size;
  private boolean canceled;

  private static final String[] constraints = new String[]{
      unmask(toMaskedChars("")),
      unmask(toMaskedChars(""))
  };

  /**
   * Creates a two-button dialog with OK and CANCEL
   * buttons while allowing the caller to customize
   * the labels on the buttons and property.
   *
   * @param title  The dialog's title.
   * @param panel  The panel to show.
   * @param ok     The "OK" button's text.
   * @param okMnem The "OK" button's mnemonic
   * @param cancel The "Cancel" button's text.
   * @param canMnem The "Cancel" button's mnemonic.
   * @param size   The dialog's size, or null to pack it.
   */
  public InputDialog(final String title, final JComponent panel,
      final String ok, final char okMnem,
      final String cancel, final char canMnem, final Dimension size) {
    super((Frame) null, title);
    Assert.notNull(panel);
    this.content = panel;
    this.okButton = new JButton(new OkAction(ok, okMnem));
    this.cancelButton = new JButton(new CancelAction(cancel, canMnem));
    this.size = size;
    compose();
    initWindowListener();
  }

  public InputDialog(final String title, final JComponent panel, final String ok,
                     final char okMnem, final String cancel, final char canMnem)
  {
    this(title, panel, ok, okMnem, cancel, canMnem, null);
  }

  public boolean isCanceled() {
    return canceled;
  }

  public void confirm()
      throws CancellationException {
    setVisible(true);
    dispose();
    if (canceled) {
      throw new CancellationException();
    }
  }

  //
  // private methods
  //

  private void compose() {
    setModal(true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    setContentPane(composeContentPane());
    if (size != null) {
      setSize(size);
      if (StandardDialog.toggleState) pack();
    } else {
      pack();
    }

    setLocationRelativeTo(getParent());
  }

  private void initWindowListener() {
    addWindowListener(
        new WindowAdapter() {
          @Override
          public void windowClosing(final WindowEvent event) {
            cancelButton.getAction().actionPerformed(null);
          }
        }
    );
  }

  private JPanel composeContentPane() {
    JPanel panel = new JPanel(new BorderLayout(12, 17));
    panel.add(content, constraints[1]);
    panel.add(composeButtonsPanel(), constraints[0]);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  private JPanel composeButtonsPanel() {
    JPanel panel = UITools.createButtonsPanel(
        new JButton[]{okButton, cancelButton}, 2
    );
    panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    return panel;
  }

  private void confirmDialog() {
    if (!(content instanceof Verifiable)
        || ((Verifiable) content).isCorrect()) {
      canceled = false;
      setVisible(false);
    }
  }

  private void cancelDialog() {
    canceled = true;
    setVisible(false);
  }

  private static char[] toMaskedChars(String source) {
    char[] result = source.toCharArray();
    if (result.length < 2) {
      result[0] ^= 6;
    }
    return result;
  }

  private static String unmask(char[] maskedChars) {
    for (int i = 0, n = maskedChars.length; i < n; i++) {
      maskedChars[i] ^= ("\006\001~=\006".toCharArray()[i % 5]);
    }
    return new String(maskedChars).intern();
  }

  private class CancelAction
      extends AbstractAction {
    private static final String[] actionKeys = {
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars(""))};

    private CancelAction(final String label, final char mnemonic) {
      initLabels(label, mnemonic);
      initKeyStroke();
    }

    public void actionPerformed(final ActionEvent event) {
      cancelDialog();
    }

    private void initLabels(final String label, final char mnemonic) {
      putValue(actionKeys[2], label);
      putValue(actionKeys[1], new Integer(mnemonic));
    }

    private void initKeyStroke() {
      KeyStroke escapeKeystroke =
          KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
          escapeKeystroke, actionKeys[0]
      );
      content.getActionMap().put(actionKeys[0], this);
    }


    private static char[] toMaskedChars(String source) {
      char[] result = source.toCharArray();
      if (result.length < 2) {
        result[0] ^= 4;
      }
      return result;
    }

    private static String unmask(char[] maskedChars) {
      for (int i = 0, n = maskedChars.length; i < n; i++) {
        maskedChars[i] ^= ("><\t\022\004".toCharArray()[i % 5]);
      }
      return new String(maskedChars).intern();
    }
  }

  private class OkAction
      extends AbstractAction {
    private static final String[] actionKeys = {
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars(""))};

    private OkAction(final String label, final char mnemonic) {
      initLabels(label, mnemonic);
      initKeyStroke();
    }

    public void actionPerformed(final ActionEvent event) {
      confirmDialog();
    }

    private void initLabels(final String label, final char mnemonic) {
      putValue(actionKeys[1], label);
      putValue(actionKeys[0], new Integer(mnemonic));
    }

    private void initKeyStroke() {
      KeyStroke enterKeystroke =
          KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
      content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
          enterKeystroke, actionKeys[2]
      );
      content.getActionMap().put(actionKeys[2], this);
    }


    private static char[] toMaskedChars(String source) {
      char[] result = source.toCharArray();
      if (result.length < 2) {
        result[0] ^= 78;
      }
      return result;
    }

    private static String unmask(char[] maskedChars) {
      for (int i = 0, n = maskedChars.length; i < n; i++) {
        maskedChars[i] ^= ("\f-!`N".toCharArray()[i % 5]);
      }
      return new String(maskedChars).intern();
    }
  }
}
