package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.SelectableElement;

import javax.swing.JList;
import javax.swing.ListModel;

public class MinimumSelectionListener
  extends SelectableListListener
{
  private static final String title = decodeString(
      toXorChars(
        ""));
  private static final String message = decodeString(
      toXorChars(
        ""));
  private final EventContext context;
  
  public MinimumSelectionListener(JList list, EventContext context)
  {
    super(list);
    Assert.notNull(context);
    this.context = context;
  }
  
  @Override
  protected boolean changeAllowed(SelectableElement element)
  {
    boolean allow = true;
    if (element.isSelected())
    {
      int selected = countSelected();
      if (selected <= 1)
      {
        Notification notification = new Notification(context, title, message, 2);
        notification.show();
        allow = false;
      }
    }
    return allow;
  }
  
  private int countSelected()
  {
    int count = 0;
    ListModel model = list.getModel();
    for (int i = 0; i < model.getSize(); i++)
    {
      SelectableElement element = (SelectableElement)model.getElementAt(i);
      if (element.isSelected()) {
        count++;
      }
    }
    return count;
  }
  
  private static char[] toXorChars(String str)
  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x72));
    }
    return chars;
  }
  
  private static String decodeString(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      char c = chars[i];
      
      int index = i % 5;
      switch (index)
      {
      case 0: 
        index = 77;
        break;
      case 1: 
        index = 68;
        break;
      case 2: 
        index = 68;
        break;
      case 3: 
        index = 58;
        break;
      case 4: 
      default: 
        index = 114;
      }
      c = (char)(c ^ index);
      
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
