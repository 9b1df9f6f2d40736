package com.elrorio.inet.mft.management.client.gui;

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

public class CustomAuthenticationPanel extends ContextPanel implements ServiceDescriptorEditor, AccountTemplateListener {

  private final String serviceId;
  private final JLabel classLabel;
  private final JTextField classNameField;
  private final JCheckBox templateCheckBox;
  private final JComboBox templateCombo;
  private final JButton editButton;
  private CustomAuthenticationServiceDescriptor descriptor;

  private static final String[] resourceKeys = new String[] {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
  };

  public CustomAuthenticationPanel(EventContext context, String serviceId) {
    super(context);
    Assert.notNull(serviceId);
    this.serviceId = serviceId;
    classLabel = new MarkedLabel();
    classNameField = new JTextField();
    templateCheckBox = new JCheckBox();
    templateCombo = new JComboBox();
    editButton = new JButton(new StartServiceAction(this.context, this));
    initLabels();
    initLayout();
    this.context.bind(AccountTemplatesEvent.class, this);
  }

  public CustomAuthenticationPanel(EventContext context, String serviceId, CustomAuthenticationServiceDescriptor descriptor) {
    this(context, serviceId);
    setServiceDescriptor(descriptor);
  }

  public boolean accepts(ServiceDescriptor target) {
    return target instanceof CustomAuthenticationServiceDescriptor;
  }

  public ServiceDescriptor getServiceDescriptor() {
    String accountTemplate = templateCheckBox.isSelected() && templateCombo.getSelectedItem() != null ? templateCombo.getSelectedItem().toString() : null;
    return new CustomAuthenticationServiceDescriptor(classNameField.getText(), accountTemplate);
  }

  public void setServiceDescriptor(ServiceDescriptor target) {
    this.descriptor = (CustomAuthenticationServiceDescriptor) target;
    classNameField.setText(descriptor.getAuthenticationClassName());
    selectTemplate(descriptor.getAccountTemplate());
  }

  public void destroy() {
    context.unbind(AccountTemplatesEvent.class, this);
  }

  public boolean isCorrect() {
    try {
      ComponentVerifier.notEmpty(classNameField, new StringResource(context, resourceKeys[8]).toString());
      return true;
    } catch (VerificationException e) {
      new Notification(context, resourceKeys[9], e.getMessage()).show();
      e.getComponent().requestFocus();
    }
    return false;
  }

  public void handle(AccountTemplatesEvent event) {
    if (!serviceId.equals(event.getName())) {
      return;
    }
    templateCombo.setModel(new DefaultComboBoxModel(event.getTemplates()));
    if (descriptor != null) {
      selectTemplate(descriptor.getAccountTemplate());
    }
  }

  public String toString() {
    return resourceKeys[5];
  }

  private void initLabels() {
    classLabel.setText(new StringResource(context, resourceKeys[6]).toString());
    templateCheckBox.setText(new StringResource(context, resourceKeys[7]).toString());
  }

  private void initLayout() {
    setLayout(new BorderLayout());
    add(new JScrollPane(createFieldsPanel()), resourceKeys[10]);
    add(createButtonsPanel(), resourceKeys[11]);
  }

  private JPanel createFieldsPanel() {
    JPanel panel = new JPanel(new MigLayout("",
        resourceKeys[0],
        resourceKeys[4]));
    panel.add(classLabel);
    panel.add(classNameField, resourceKeys[1]);

    new EnablingController(templateCheckBox, new JComponent[] { templateCombo });
    templateCheckBox.setSelected(true);
    panel.add(templateCheckBox, resourceKeys[2]);
    panel.add(templateCombo, resourceKeys[3]);
    return panel;
  }

  private JPanel createButtonsPanel() {
    JPanel buttonsPanel = UITools.createButtonsPanel(new JButton[] { editButton }, 2);
    buttonsPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
    return buttonsPanel;
  }

  private void selectTemplate(String name) {
    for (int i = 0, itemCount = this.templateCombo.getItemCount(); i < itemCount; i++) {
      AccountTemplate template = (AccountTemplate) templateCombo.getItemAt(i);
      if (template.getName().equals(name)) {
        templateCheckBox.setSelected(true);
        templateCombo.setSelectedIndex(i);
        return;
      }
      if (StartServiceAction.counter != 0) {
        break;
      }
    }
    templateCheckBox.setSelected(false);
  }

  private static char[] decodeChars(String target) {
    char[] chars = target.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 51);
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    int i;
    int j = chars.length;
    for (i = 0; j > i; ++i) {
      char c = chars[i];
      int k;
      switch (i % 5) {
        case 0:
          k = 12;
          break;
        case 1:
          k = 90;
          break;
        case 2:
          k = 89;
          break;
        case 3:
          k = 117;
          break;
        default:
          k = 51;
      }
      chars[i] = (char) (c ^ k);
    }

    return new String(chars).intern();
  }

}
