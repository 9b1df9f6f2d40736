package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.tools.ResourcedText;

import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ComponentTree$CommonItem implements ComponentTree$Item {
    private final String name;
    private final ResourcedText text;
    private final Icon icon;
    private final JComponent component;

    private static final String[] strings = { decodeString(toKeyChars("")),decodeString(toKeyChars("")),decodeString(toKeyChars("")),decodeString(toKeyChars("")) };
    public ComponentTree$CommonItem(String name, ResourcedText text, Icon icon, JComponent component) {
        super();
        
        Assert.notNull(name);
        this.name = name;
        
        Assert.notNull(text);
        this.text = text;
        
        this.icon = icon;
        Assert.notNull(component);
        this.component = component;
    }
    
    public String getName() {
        return name;
    }
    
    public String getText() {
        return text.getValue();
    }
    
    public Icon getIcon() {
        return icon;
    }
    
    public Icon getExpandedIcon() {
        return icon;
    }
    
    public JComponent asJComponent() {
        return component;
    }
    
    public void setLocale(Locale locale) {
        text.setLocale(locale);
    }
    
    public String toString() {
        return strings[1] + name + '\'' +
          strings[2] + text +
          strings[3] + icon +
          strings[0] + component + "";
    }
    
private static char[] toKeyChars(String k) {
    char[] keyChars = k.toCharArray();

    if (keyChars.length < 2) {
      keyChars[0] ^= '@';
    }

    return keyChars;
  }

  private static String decodeString(char[] chars) {
    char[] buffer = chars;

    for (int i = 0, size = buffer.length; i < size; i++) {
      buffer[i] ^= (i % 5 == 0) ? 0x06 : (i % 5 == 1) ? 0x04 : (i % 5 == 2) ? 'c' : (i % 5 == 3) ? 0x0D : '@';
    }

    return new String(buffer).intern();
  }

}
