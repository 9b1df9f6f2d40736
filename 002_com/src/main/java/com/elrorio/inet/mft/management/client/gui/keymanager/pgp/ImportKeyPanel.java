package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.inet.mft.management.client.gui.common.AbstractWizardPanel;
import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.SimpleFileFilter;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ImportKeyPanel extends AbstractWizardPanel {

  private static final String[] FILE_EXTENSIONS = {".asc", ".bpg"};

  private final JLabel fileLabel = new MarkedLabel();
  private final JTextField fileField = new JTextField(15);
  private final JButton fileButton;
  private final JLabel passwordLabel = new JLabel();
  private final JPasswordField passwordField = new JPasswordField(15);

  public ImportKeyPanel(EventContext context) {
    super(context, new JPanel());
    fileButton = new JButton(new BrowseAction(new StringResource(this.context, "pgp.ImportKeyPanel.BROWSE_ACTION").toString(),
                             '\u0000', createFileChooser(), fileField));
    initLabels();
    compose();
  }

  public String getFile() {
    return fileField.getText();
  }

  public char[] getPassword() {
    return passwordField.getPassword();
  }

  public boolean isCorrect() {
    try {
      ComponentVerifier.notEmpty(fileField, "pgp.ImportKeyPanel.BAD_FILE_MSG");
      return true;
    }
    catch (VerificationException e) {
      new Notification(context, "pgp.ImportKeyPanel.INPUT_ERROR_TITLE", e.getMessage()).show();
      e.getComponent().requestFocus();
      return false;
    }
  }

  private JFileChooser createFileChooser() {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle(new StringResource(context, "pgp.ImportKeyPanel.CHOOSER_TITLE").toString());
    fileChooser.setFileFilter(new SimpleFileFilter(new StringResource(context, "pgp.ImportKeyPanel.EXTENSIONS_DESCRIPTION").toString(),
                                                   FILE_EXTENSIONS));
    return fileChooser;
  }

  private void initLabels() {
    messagePanel.setMessage(new StringResource(context, "pgp.ImportKeyPanel.ID").toString(),
                                    new StringResource(context, "pgp.ImportKeyPanel.DESCRIPTION").toString());
    fileLabel.setText(new StringResource(context, "pgp.ImportKeyPanel.FILE_LABEL").toString());
    passwordLabel.setText(new StringResource(context, "pgp.ImportKeyPanel.PASSWORD_LABEL").toString());
  }

  private void compose() {
    contentPanel.setLayout(new MigLayout("", "[pref!][grow,fill][pref!]", "[]12[]"));
    contentPanel.add(fileLabel);
    contentPanel.add(fileField, "growx");
    contentPanel.add(fileButton, "wrap");
    contentPanel.add(passwordLabel);
    contentPanel.add(passwordField, "growx");
  }

}
