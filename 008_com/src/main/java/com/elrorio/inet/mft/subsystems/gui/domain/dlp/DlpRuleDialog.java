package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class DlpRuleDialog {

  private static final Dimension DEFAULT_SIZE = new Dimension(400, 350);

  private final Resources resources;

  private final JDialog dialog;
  private final JLabel descriptionLabel;
  private final JLabel nameLabel;
  private final JTextField nameField;
  private final JLabel patternLabel;
  private final JTextField patternField;
  private final JLabel scopeLabel;
  private final JRadioButton fileNameOption;
  private final JRadioButton fileContentsOption;
  private final JLabel commentLabel;
  private final JTextArea commentArea;
  private final JButton okButton;
  private final JButton cancelButton;

  private DlpRuleDialogListener presenter;

  private static final String[] strings = {
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars("")),
          decodeString(toChars(""))
  };

  public DlpRuleDialog(Component parent) {
    this.resources = new Resources(strings[23]);
    this.dialog = UITools.createDialog(parent);
    this.descriptionLabel = new JLabel();
    this.nameLabel = new JLabel();
    this.nameField = new JTextField();
    this.patternLabel = new JLabel();
    this.patternField = new JTextField();
    this.scopeLabel = new JLabel();
    this.fileNameOption = new JRadioButton();
    this.fileContentsOption = new JRadioButton();
    this.commentLabel = new JLabel();
    this.commentArea = new JTextArea(3, 20);
    this.okButton = new JButton();
    this.cancelButton = new JButton();
    initialize();
  }

  public void show(DlpRuleDialogListener presenter) {
    Assert.notNull(presenter);
    this.presenter = presenter;
    dialog.setVisible(true);
  }

  public void close() {
    dialog.dispose();
  }

  public JDialog getDialog() {
    return dialog;
  }

  public String getName() {
    return nameField.getText();
  }

  public void setName(String name) {
    nameField.setText(name);
  }

  public String getPattern() {
    return patternField.getText();
  }

  public void setPattern(String pattern) {
    patternField.setText(pattern);
  }

  public DlpRule.Scope getScope() {
    return fileNameOption.isSelected() ? DlpRule.Scope.FILE_NAME : DlpRule.Scope.FILE_CONTENTS;
  }

  public void setScope(DlpRule.Scope scope) {
    fileNameOption.setSelected(scope == DlpRule.Scope.FILE_NAME);
    fileContentsOption.setSelected(scope == DlpRule.Scope.FILE_CONTENTS);
  }

  public String getComment() {
    return commentArea.getText();
  }

  public void setComment(String comment) {
    commentArea.setText(comment);
  }

  protected void onOk() {
    presenter.onOk(this);
  }

  protected void onCancel() {
    presenter.onCancel(this);
  }

  private void initialize() {
    configureDialog();
    applyTexts();
    bindListeners();
    configureScope();
  }

  private void configureDialog() {
    dialog.setContentPane(buildContentPane());
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.setModal(true);
    dialog.setSize(DEFAULT_SIZE);
    dialog.setLocationRelativeTo(dialog.getParent());
  }

  private void bindListeners() {
    dialog.addWindowListener(new DlpRuleDialogWindowListener(this));
    okButton.addActionListener(new DlpRuleDialogOkListener(this));
    cancelButton.addActionListener(new DlpRuleDialogCancelListener(this));
    UITools.setupStroke(
      (JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[13], okButton.getAction()
    );
    UITools.setupStroke(
      (JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[12], cancelButton.getAction()
    );
    Registry.getClipboardMenuController().bind(nameField);
    Registry.getClipboardMenuController().bind(patternField);
    Registry.getClipboardMenuController().bind(commentArea);
  }

  private void configureScope() {
    nameField.setEnabled(false);
    ButtonGroup scopeButtonGroup = new ButtonGroup();
    scopeButtonGroup.add(fileNameOption);
    scopeButtonGroup.add(fileContentsOption);
    fileContentsOption.setSelected(true);
  }

  private void applyTexts() {
    dialog.setTitle(resources.getString(strings[3]));
    descriptionLabel.setText(resources.getString(strings[4]));
    nameLabel.setText(resources.getString(strings[10]));
    patternLabel.setText(resources.getString(strings[8]));
    scopeLabel.setText(resources.getString(strings[1]));
    fileNameOption.setText(resources.getString(strings[0]));
    fileContentsOption.setText(resources.getString(strings[2]));
    commentLabel.setText(resources.getString(strings[6]));
    okButton.setText(resources.getString(strings[7]));
    okButton.setMnemonic(resources.getChar(strings[11]));
    cancelButton.setText(resources.getString(strings[5]));
    cancelButton.setMnemonic(resources.getChar(strings[9]));
    UITools.makeSameWidth(okButton, cancelButton);
  }

  private JComponent buildContentPane() {
    JPanel contentPane = new JPanel(new BorderLayout(0, 0));
    contentPane.add(buildHeader(), strings[26]);
    contentPane.add(buildForm(), strings[24]);
    contentPane.add(buildButtons(), strings[25]);
    return contentPane;
  }

  private JPanel buildHeader() {
    JPanel descriptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
    descriptionPanel.setBackground(Color.WHITE);
    descriptionPanel.add(descriptionLabel);
    descriptionPanel.setBorder(new ButtomEtchedBorder());
    return descriptionPanel;
  }

  private JPanel buildForm() {
    JPanel formPanel = new JPanel(new MigLayout(strings[15],
                                                strings[19], strings[21]));
    formPanel.add(nameLabel);
    formPanel.add(nameField, strings[18]);
    formPanel.add(patternLabel);
    formPanel.add(patternField, strings[18]);
    formPanel.add(scopeLabel);
    formPanel.add(fileContentsOption, strings[20]);
    formPanel.add(fileNameOption, strings[22]);
    formPanel.add(commentLabel, strings[18]);
    formPanel.add(new JScrollPane(commentArea), strings[17]);
    formPanel.setBorder(UITools.createDataBorder());
    return formPanel;
  }

  private JPanel buildButtons() {
    JPanel buttonPanel = new JPanel(new MigLayout(strings[15],
                                                  strings[14], ""));
    buttonPanel.add(okButton, strings[16]);
    buttonPanel.add(cancelButton);
    buttonPanel.setBorder(UITools.createRecommendedBorder());
    return buttonPanel;
  }

  private static char[] toChars(String string) {
    char[] c = string.toCharArray();
    if (c.length < 2) {
      c[0] ^= 71;
    }
    return c;
  }

  private static String decodeString(char[] c) {
    char[] chars = c;
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      chars[i] = ((char) (chars[i] ^ ((i % 5 == 0 ? '|' : i % 5 == 1 ? 'V' : i % 5 == 2 ? '|' : i % 5 == 3 ? '/' : 'G'))));
    }
    return (new String(chars)).intern();
  }
}
