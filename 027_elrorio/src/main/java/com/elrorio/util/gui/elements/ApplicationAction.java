package com.elrorio.util.gui.elements;

import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class ApplicationAction extends AbstractAction
{
  private static final String LARGE_ICON_KEY = decodeString(decodeChars(""));
  private static final String DISPLAYED_MNEMONIC_INDEX_KEY = decodeString(decodeChars(""));
  private static final char MNEMONIC_MARKER = '_';

  private static final String keyStrings[] = new String[] {
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars(""))
  };

  protected ApplicationAction(Resources resources, String name)
  {
    boolean strict = ContextAction.strictMode;

    String resource = getResource(resources, name + keyStrings[3]);
    if (resource != null)
    {
      int index = indexOfMnemonic(resource, MNEMONIC_MARKER);
      if (index != -1)
      {
        // remove the mnemonic marker character from the name
        putValue(keyStrings[7], new StringBuilder(resource).
          replace(index, index + 1, "").toString());
        putValue(keyStrings[8], charToMnemonic(resource.charAt(index + 1)));
        putValue(DISPLAYED_MNEMONIC_INDEX_KEY, index);
        if (strict)
        {
          AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
          putValue(keyStrings[7], resource);
        }
      }
      else
      {
        putValue(keyStrings[7], resource);
      }
    }

    putObject(keyStrings[5], getResource(resources, name + keyStrings[6]));
    putObject(keyStrings[1], getResource(resources, name + keyStrings[11]));
    Icon icon = resources.getIcon(name + keyStrings[10]);
    putObject(keyStrings[4], icon);
    putObject(LARGE_ICON_KEY, icon);
    putObject(keyStrings[4], resources.getIcon(name + keyStrings[2]));
    putObject(LARGE_ICON_KEY, resources.getIcon(name + keyStrings[0]));
    KeyStroke stroke = KeyStroke.getKeyStroke(getResource(resources, name + keyStrings[9]));
    putObject(keyStrings[12], stroke);
  }

  private String getResource(Resources resources, String key)
  {
    String rv = resources.getString(key);
    return rv.equals(key) ? null : rv;
  }

  private <T> void putObject(String key, T t)
  {
    if (t != null)
    {
      super.putValue(key, t);
    }
  }

  private Integer indexOfMnemonic(String s, char mnemonic)
  {
    boolean strict = ContextAction.strictMode;
    if (s != null && s.length() > 1)
    {
      CharacterIterator it = new StringCharacterIterator(s);
      for (char pos = it.current(); pos != CharacterIterator.DONE;
        pos = it.next())
      {
        if (pos == mnemonic)
        {
          int savedIndex = it.getIndex();
          char nextChar = it.next();
          if (!Character.isWhitespace(nextChar) &&
            it.getIndex() != it.getEndIndex())
          {
            return savedIndex;
          }
        }
        if (strict)
        {
          break;
        }
      }
    }

    return -1;
  }

  private int charToMnemonic(char ch)
  {
    int rv = ch;

    if (rv >= 97 && rv <= 122)
    {
      rv = ch - 32;
    }
    return rv;
  }

  private static char[] decodeChars(String s)
  {
    char dc[] = s.toCharArray();
    if (dc.length < 2)
    {
      dc[0] = (char)(dc[0] ^ 0x1F);
    }
    return dc;
  }

  private static String decodeString(char dc[])
  {
    for (int i = 0, n = dc.length; i < n; i++)
    {
      switch (i % 5)
      {
        case 0: dc[i] = (char)(dc[i] ^ 123); break;
        case 1: dc[i] = (char)(dc[i] ^ 25); break;
        case 2: dc[i] = (char)(dc[i] ^ 113); break;
        case 3: dc[i] = (char)(dc[i] ^ 41); break;
        default: dc[i] = (char)(dc[i] ^ 31); break;
      }
    }
    return new String(dc).intern();
  }
}
