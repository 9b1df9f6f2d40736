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

public abstract class EditorSettings extends StandardPanel {

  private final static String requiredMessageKey = xorDecode(toXorChars(""));
  private final static String propertyNamePattern = xorDecode(toXorChars(""));
  private final static String propertyNameReplacement = xorDecode(toXorChars(""));

  protected final EventContext context;
  protected final PropertyDescriptor property;
  protected final boolean required;
  protected final String labelText;
  protected final JLabel label;
  public static boolean dirty;

  protected EditorSettings(EventContext context, PropertyDescriptor property) {
    Assert.notNull(context);
    this.context = context;

    Assert.notNull(property);
    this.property = property;

    this.labelText = this.property.getPropertyName().replaceAll(propertyNamePattern, propertyNameReplacement);
    this.required = this.property.isRequired();
    this.label = required ? new MarkedLabel(labelText) : new JLabel(labelText);
  }

  public String getName() {
    return labelText.replaceAll(" ", "");
  }

  public abstract String getValue();

  public abstract void setValue(String s);

  public void verify() throws VerificationException {
    requestFocus();
    if (required)
      ComponentVerifier.isTrue(getValue().length() > 0, this,
        new StringResource(context, requiredMessageKey).toString(labelText));
  }

  public abstract void reset();

  public void setEnabled(boolean enabled) {

  }

   private static char[] toXorChars(String s)
{
    char ac[] = s.toCharArray();
    if(ac.length < 2)
        ac[0] = (char)(ac[0] ^ 0x16);
    return ac;
}

   // Decodes an obfuscated string constant.
   private static String xorDecode(char ac[])
{
    for(int i = 0; i < ac.length; i++)
    {
        switch(i % 5)
        {
        case 0: // '\0'
            ac[i] ^= 0xa;
            break;

        case 1: // '\001'
            ac[i] ^= 0x27;
            break;

        case 2: // '\002'
            ac[i] ^= 0x32;
            break;

        case 3: // '\003'
            ac[i] ^= 0x7f;
            break;

        default:
            ac[i] ^= 0x16;
            break;
        }
    }

    return (new String(ac)).intern();
}
}
