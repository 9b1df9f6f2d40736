package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class ResourceDescriptorDialog extends StandardDialog {
  private static final String contentTitle = decode(prepare(""));
  private static final String contentDescription = decode(prepare(""));
  private static final String titleFormat = decode(prepare(""));

  public ResourceDescriptorDialog(EventContext context, ResourceDescriptor descriptor) {
    super(null, "", new DelegatingResourcePanel(context,
            new StringResource(context, contentTitle).toString(),
            new StringResource(context, contentDescription).toString(),
            new ResourceSelectionEvent(context, descriptor).dispatch().getSelectedPanel()),
            context);
    setTitle(new StringResource(context, titleFormat).toString(content.toString()));
    packed = false;
    setSize(470, 650);
  }

  public ResourceDescriptor getResourceDescriptor() {
    return ((ResourceEditor) getContent()).getDescriptor();
  }

  // Prepares an encoded string constant for decoding.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2) {
      chars[0] ^= 0x20;
    }
    return chars;
  }

  // Decodes a string constant with a repeating five-value XOR key.
  private static String decode(char[] chars) {
    for(int index = 0; index < chars.length; index++) {
      int key;
      switch(index % 5) {
        case 0:
          key = 125;
          break;
        case 1:
          key = 70;
          break;
        case 2:
          key = 35;
          break;
        case 3:
          key = 63;
          break;
        default:
          key = 32;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
