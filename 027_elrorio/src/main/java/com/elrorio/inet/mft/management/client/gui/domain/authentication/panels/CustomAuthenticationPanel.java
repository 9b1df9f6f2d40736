package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.TemplatesListener;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class CustomAuthenticationPanel
  extends ContextPanel
  implements ServicePanel, TemplatesListener
{

  private final String                            instanceId;
  private final JLabel                            label;
  private final JTextField                        classNameField;
  private final JCheckBox                         templateCheckBox;
  private final JComboBox                         templateCombo;
  private final JButton                           button;

  private CustomAuthenticationServiceDescriptor descriptor;

  private static final String[] texts = { decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")) };


  public CustomAuthenticationPanel(EventContext context, String instanceId)
  {
    super(context);

    Assert.notNull(instanceId);
    this.instanceId = instanceId;
    this.label = new MarkedLabel();
    this.classNameField = new JTextField();
    this.templateCheckBox = new JCheckBox();
    this.templateCombo = new JComboBox();
    this.button = new JButton(new AddTemplateAction(this.context, this));

    initTexts();
    layoutComponents();
    this.context.bind(AccountTemplatesEvent.class, this);
  }

  public CustomAuthenticationPanel(EventContext context, String instanceId, CustomAuthenticationServiceDescriptor descriptor) {
    this(context, instanceId);
    loadDescriptor(descriptor);
  }

  public boolean accepts(ServiceDescriptor descriptor)
  {
    return descriptor instanceof CustomAuthenticationServiceDescriptor;
  }

  public ServiceDescriptor buildDescriptor() {
    return new CustomAuthenticationServiceDescriptor(this.classNameField.getText(), this.templateCheckBox
      
      .isSelected() && this.templateCombo.getSelectedItem() != null ? this.templateCombo.getSelectedItem().toString() : null);
  }

  public void loadDescriptor(ServiceDescriptor descriptor) {
    this.descriptor = (CustomAuthenticationServiceDescriptor)descriptor;
    this.classNameField.setText(this.descriptor.getAuthenticationClassName());
    selectTemplate(this.descriptor.getAccountTemplate());
  }

  public void unbind()
  {
    this.context.unbind(AccountTemplatesEvent.class, this);
  }

  public boolean isCorrect()
  {
    try {
      ComponentVerifier.notEmpty(this.classNameField, new StringResource(this.context, texts[3]).toString());
      return true;
    } catch (VerificationException exception) {
      new Notification(this.context, texts[4], exception.getMessage()).show();
      exception.getComponent().requestFocus();
      return false;
    }
  }

  public void onTemplatesChanged(AccountTemplatesEvent event) {
    if (!this.instanceId.equals(event.getInstanceId())) return;

    this.templateCombo.setModel(new DefaultComboBoxModel(event.getTemplates()));
    if (this.descriptor != null) selectTemplate(this.descriptor.getAccountTemplate());
  }


  @Override
  public String toString() { return texts[0]; }

  private void initTexts() {
    this.label.setText((new StringResource(this.context, texts[14])).toString());
    this.templateCheckBox.setText((new StringResource(this.context, texts[13])).toString());
  }

  private void layoutComponents() {
    setLayout(new BorderLayout());



    add(new JScrollPane(createTemplatePanel()), texts[1]);
    add(createButtonPanel(), texts[2]);
  }

  private JPanel createTemplatePanel() {

    JPanel panel = new JPanel(new MigLayout(texts[8], texts[10], texts[5]));
    panel.add(this.label); panel.add(this.classNameField, texts[7]);
    new EnablingController(this.templateCheckBox, new JComponent[] { this.templateCombo });

    this.templateCheckBox.setSelected(true);

    panel.add(this.templateCheckBox, texts[6]); panel.add(this.templateCombo, texts[9]);
    panel.setBorder(UITools.createRecommendedBorder());

    return panel;
  }

  private JPanel createButtonPanel() {

    JPanel panel = new JPanel(new MigLayout(texts[8], texts[11], ""));
    panel.add(this.button, texts[12]);

    panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

    return panel;
  }

  private void selectTemplate(String name) {

    boolean stopFlag = AddTemplateAction.stopFlag;
    int count = this.templateCombo.getItemCount();

    for (int i = 0; i < count; i++) {

      AccountTemplate template = (AccountTemplate)this.templateCombo.getItemAt(i);

      if (template.getName().equals(name)) {

        this.templateCheckBox.setSelected(true);
        this.templateCombo.setSelectedIndex(i);

        return;
      }

      if (stopFlag) {
        break;
      }
    }

    this.templateCheckBox.setSelected(false);
  }

  // Applies the first-character mask of the encoded literals
  private static char[] decodeChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x66;
    }
    return chars;
  }

  // XORs every character with a five-value repeating key
  private static String decodeString(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 25;
          break;
        case 1:
          key = 41;
          break;
        case 2:
          key = 78;
          break;
        case 3:
          key = 41;
          break;
        default:
          key = 102;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
