package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.reflection.PropertyDescriptor;

import javax.swing.JLabel;

public abstract class PropertyPanel extends StandardPanel {

  private static final String verifyMessageKey;
  private static final String replacementPattern;

  protected final EventContext context;
  protected final PropertyDescriptor property;
  protected final boolean required;
  protected final String propertyLabelText;
  protected final JLabel label;
  public static boolean verbose;

  static {
    verifyMessageKey = fromXorChars(toXorChars(""));
    replacementPattern = fromXorChars(toXorChars(""));
  }
  private static final String lookupKey = fromXorChars(toXorChars(""));


  protected PropertyPanel(EventContext eventContext, PropertyDescriptor propertyDescriptor) {
    Assert.notNull(eventContext);
    context = eventContext;
    Assert.notNull(propertyDescriptor);
    property = propertyDescriptor;
    propertyLabelText = property.getPropertyName().replaceAll(replacementPattern, lookupKey);
    required = property.isRequired();
    label = required ? new MarkedLabel(propertyLabelText) : new JLabel(propertyLabelText);
  }


  public String getName() {
    return propertyLabelText.replaceAll(" ", "");
  }


  public abstract String getValue();


  public abstract void setValue(String s);


  public void verify() throws VerificationException {
    requestFocus();
    if (required)
      ComponentVerifier.isTrue(getValue().length() > 0, this, new StringResource(context, verifyMessageKey).toString(propertyLabelText));
  }


  public abstract void refresh();


  public void setEnabled(boolean b) {
  }
  private static char[] toXorChars(String xorString){ char[] chars = xorString.toCharArray(); if(chars.length<2){chars[0] = (char)(chars[0]^0x55);} return chars;}
  // Decodes an obfuscated string with a repeating XOR key
  private static String fromXorChars(char[] xorChars){char[] values = xorChars; int index = 0; for(; values.length>index; ){values[index] = (char)(values[index]^("\u001D=:`U".toCharArray()[index%("\u001D=:`U".toCharArray().length)]));index++;} return new String(values).intern();}
}
