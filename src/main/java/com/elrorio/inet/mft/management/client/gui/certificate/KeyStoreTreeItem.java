package com.elrorio.inet.mft.management.client.gui.certificate;

import com.elrorio.inet.mft.management.client.gui.TabbedStandardPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class KeyStoreTreeItem
  extends TabbedStandardPanel
  implements TreeItem, Identifiable
{
  private static final String descriptionKey = decodeText(toXorKey(""));
  
  private static final String iconPath = decodeText(toXorKey(""));
  
  private static final Icon icon = new ImageIcon(KeyStoreTreeItem.class.getClassLoader().getResource(iconPath), "");
  private static final String nodeName = decodeText(toXorKey(""));
  
  private final String nodeId = new GetIdRequest(this.context).fire().getId().toString();
  
  public KeyStoreTreeItem(EventContext context)
  {
    super(context, nodeName);
    addInfoLabel(nodeName, new StringResource(this.context, descriptionKey).toString());
    finishPanel();
  }
  
  public String getText()
  {
    return toString();
  }
  
  public Icon getIcon()
  {
    return icon;
  }
  
  public String getId()
  {
    return this.nodeId;
  }
  
  private static char[] toXorKey(String text)
  {
    char[] cArray = text.toCharArray();
    if (cArray.length < 2) {
      cArray[0] ^= ' ';
    }
    return cArray;
  }
  
  // Reverses the position-dependent XOR applied to the stored keys
  private static String decodeText(char[] cArray)
  {
    for (int i = 0; i < cArray.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 0x27;
        break;
      case 1: 
        key = 0x4B;
        break;
      case 2: 
        key = 0x27;
        break;
      case 3: 
        key = 0x51;
        break;
      default: 
        key = 0x20;
      }
      cArray[i] = ((char)(cArray[i] ^ key));
    }
    return new String(cArray).intern();
  }
}
