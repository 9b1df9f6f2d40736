package com.elrorio.ftpapplet;

import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioOption extends JRadioButton
                         implements Activatable2
{
  private AppContext settings;
  private final static String label = decodeString(encodeChars(""));

  public RadioOption(ItemListener listener, AppContext settings,
      ButtonGroup buttonGroup)
  {
    super(label, true);

    addItemListener(listener);
    this.settings = settings;
    settings.setOptionsPanel(this);
    settings.setButtonGroup(buttonGroup);
    setBackground(settings.getBackgroundColor());
    setForeground(settings.getForegroundColor());
  }

  @Override
  public void activate()
  {
    settings.pauseTransfer();
  }

  private static char[] encodeChars(String value) {
     char cAr[] = value.toCharArray();
     if (cAr.length < 2) {
         cAr[0] ^=  6;
  
     }
     return cAr;
  }

  private static String decodeString(char cAr[]){
     int len = cAr.length;
     for(int i = 0; i < len; i++) {
         char c = cAr[i];
         switch(i % 5) {
            case 0 : c ^= 0x7c; break;
            case 1 : c ^= 0x6e; break;
            case 2 : c ^= 0x32; break;
            case 3 : c ^= 0x02; break;
            default : c ^= 0x06; break;
         }
         cAr[i] = c;
     }
     return new String(cAr).intern();
  }  
}
