package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.Notification;

import javax.swing.JList;
import javax.swing.ListModel;

public class MinimumSelectionListener
  extends SelectableListListener
{
  private static final String warningMessage = decodeString(decodeChars(""));
  private static final String warningTitle = decodeString(decodeChars(""));
  private final EventContext context;
  
  public MinimumSelectionListener(JList list, EventContext context)
  {
    super(list);
    Assert.notNull(context);
    this.context = context;
  }
  
  @Override
  protected boolean changeAllowed(SelectableList.Element element)
  {
    if (!element.selected)
    {
      boolean bool1 = true;
      return bool1;
    }
    if (countSelected() <= 1)
    {
      new Notification(context, warningTitle, warningMessage, 2).show();
      boolean bool2 = false;
      return bool2;
    }
    return true;
  }
  
  private int countSelected()
  {
    boolean flag = ServiceEvent.flag;
    ListModel model = list.getModel();
    int i = 0;
    int j = 0;
    int k = model.getSize();
    while (j < k)
    {
      Object element = model.getElementAt(j);
      if (((SelectableList.Element)element).selected) {
        i++;
      }
      j++;
      if (flag) {
        break;
      }
    }
    return i;
  }
  
  private static char[] decodeChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 101;
    }
    return chars;
  }
  
  // Reverses the XOR masking of the string constants.
  private static String decodeString(char[] chars)
  {
    for (int j = 0; j < chars.length; j++)
    {
      int i = chars[j];
      
      int k;
      switch (j % 5)
      {
      default: 
        k = 101;
        break;
      case 0: 
        
        k = 46;
        break;
      case 1: 
        
        k = 113;
        break;
      case 2: 
        
        k = 121;
        break;
      case 3: 
        
        k = 73;
      }
      chars[j] = (char)(i ^ k);
    }
    return new String(chars).intern();
  }
}
