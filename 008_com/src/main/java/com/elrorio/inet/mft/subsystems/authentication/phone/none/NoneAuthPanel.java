package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.filetransfer.PhoneAuthenticationSubview;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationSubviewPanel;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.longtask.BusyDialog;
import com.elrorio.util.gui.tools.longtask.LongTaskView;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class NoneAuthPanel extends JPanel
  implements NoneAuthView, PhoneAuthenticationSubviewPanel
{
  private final NoneAuthHandler handler;
  private final Resources resources;
  private final LongTaskView busyView;
  private static final String[] strings = new String[] { unscramble(unscrambleChars("")), unscramble(unscrambleChars("")), unscramble(unscrambleChars("")) };

  public NoneAuthPanel(NoneAuthHandler handler) {
    int counter = NoneAuthProcessor.counter;
    Assert.notNull(handler);
    this.handler = handler;
    this.resources = new Resources(strings[1]);
    this.busyView = new BusyDialog(Registry.getFrame());
    setName(strings[2]);
    if (counter != 0)
      AbstractEvent.flag = !AbstractEvent.flag; 
  }

  public String getTitle()
  {
    return this.resources.getString(strings[0]); } 
  public LongTaskView getBusyView() {
    return this.busyView;
  }

  public boolean init(ServiceDescriptor paramServiceDescriptor) {
    return this.handler.accepts(this, paramServiceDescriptor);
  }

  public ServiceDescriptor submit(EventContext paramEventContext, String paramString, ServiceDescriptor paramServiceDescriptor) throws PhoneAuthenticationSubview.SubviewException {
    try {
      return this.handler.submit(this, paramEventContext, paramString, paramServiceDescriptor);
    } catch (Exception localException) {
      throw new PhoneAuthenticationSubview.SubviewException(localException);
    }
  }

  public JComponent asComponent() {
    return this;
  }

  private static char[] unscrambleChars(String stringToUnscramble) {
    char[] chars = stringToUnscramble.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 25;
    return chars;
  }

  private static String unscramble(char[] chars) {
    char[] thestring = chars;
    for (int i=0, s=(thestring=thestring).length; i<s; i++) {
      thestring[i] = (char) (thestring[i] ^ (i % 5 == 0 ? 126 : i % 5 == 1 ? 119 : i % 5 == 2 ? 31 : i % 5 == 3 ? 84 : 25));
    }
    return new String(thestring).intern();
  }
}
