package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AccountPanelBase;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

final class RulePanel extends AccountPanelBase
{
  private final JTextField addressField;
  private final JTextField reasonField;
  private final JRadioButton allowRadio;
  private final JRadioButton denyRadio;
  private final static String addressLabelKey;
  private final static String reasonLabelKey;
  private final static String allowLabelKey;
  private final static String denyLabelKey;
  private final static String titleKey;
  private final static String dialogNameKey;
  private final static String emptyMessageKey;
  private final static int TEXT_FIELD_COLUMNS = 15;
  private static final String errorTitleKey;

  static {
    addressLabelKey = decryptString(toCharBuffer(""));

    titleKey = decryptString(toCharBuffer(""));
    dialogNameKey = decryptString (toCharBuffer(""));
    allowLabelKey = decryptString(toCharBuffer(""));
    emptyMessageKey = decryptString(toCharBuffer(""));
    reasonLabelKey = decryptString(toCharBuffer(""));
    denyLabelKey = decryptString(toCharBuffer(""));
    errorTitleKey = decryptString(toCharBuffer(""));
  }

  public RulePanel(EventContext context)
  {
    super(context, new GridBagPanel());
    final GridBagPanel c = (GridBagPanel) contentPanel;
    addressField = new JTextField(TEXT_FIELD_COLUMNS);
    c.addLine(new MarkedLabel(new StringResource(this.context, addressLabelKey).toString()), addressField);

    reasonField = new JTextField(TEXT_FIELD_COLUMNS);
    c.addLine(new JLabel(new StringResource(this.context, reasonLabelKey).toString()), reasonField);

    final ButtonGroup buttonGroup = new ButtonGroup();
    allowRadio = new JRadioButton(new StringResource(this.context, allowLabelKey).toString());
    c.addLine(allowRadio);
    buttonGroup.add(allowRadio);
    allowRadio.setSelected(true);

    denyRadio = new JRadioButton(new StringResource(this.context, denyLabelKey).toString());
    c.addLine(denyRadio);
    buttonGroup.add(denyRadio);

    tabs.register(toString(), getTitle());
    setupLayout();
  }

  private void setupLayout()
  {
    applyBorder();
    bindClipboardMenus();
  }

  private void bindClipboardMenus()
  {
    Registry.getClipboardMenuController().bind(addressField);
    Registry.getClipboardMenuController().bind(reasonField);
  }

  private void applyBorder()
  {
    Border border = UITools.createRecommendedBorder();
    contentPanel.setBorder(border);
  }

  public String getTitle()
  {
    return new StringResource(context, titleKey).toString();
  }

  public IPAccessRule readRule()
  {
    final String address = addressField.getText();
    final String reason = reasonField.getText();
    final boolean allowed = allowRadio.isSelected();
    return new IPAccessRule(address, reason, allowed);
  }

  public void setRule(IPAccessRule ipAccessRule)
  {
    addressField.setText(ipAccessRule.getAddressMask());
    reasonField.setText(ipAccessRule.getReason());
    allowRadio.setSelected(ipAccessRule.isAllowed());
    denyRadio.setSelected(!ipAccessRule.isAllowed());
  }

  public boolean isCorrect()
  {
    try
    {
      ComponentVerifier.notEmpty(addressField, emptyMessageKey);
    }
    catch (VerificationException e)
    {
      new Notification(context, errorTitleKey, e.getMessage()).show();
      e.getComponent().requestFocus();
      return false;
    }
    return true;
  }

  @Override
  public String toString()
  {
    return new StringResource(context, dialogNameKey).toString();
  }



private static char[] toCharBuffer(String string)
{
    char[] chars = string.toCharArray();
if (chars.length < 2)
    {
        chars[0] ^= 0x21;
	}
    return chars;
}

// Decodes a string constant with a repeating five-value XOR key.
private static String decryptString(char[] chars)
{

    int lim = chars.length;
    for(int i = 0; i < lim; i++)
	{

        int chiper =
            i % 5 == 0 ? 82 :
            i % 5 == 1 ? 23 :
            i % 5 == 2 ? 33 :
            i % 5 == 3 ? 117 : 33;

        int plaintext = chars[i];
        plaintext ^= chiper;
        chars[i] = (char) plaintext;
	}
    return new String(chars).intern();
}

}
