package com.elrorio.ftpapplet;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ClickActionAdapter extends MouseAdapter {
  final IconButton button;
  private static final String actionCommand = decodeString(encodeChars(""));

  public ClickActionAdapter(IconButton button) {
    this.button = button;
  }

  public void mousePressed(MouseEvent mouseevent)
  {
    Point cursor = mouseevent.getPoint();
    if(cursor.x < button.iconWidth &&
         cursor.y < button.iconHeight &&
         cursor.x > 0 &&
         cursor.y > 0 &&
         button.enabled)
    {
      button.pressed = true;
      button.hovered = true;
      button.repaint();
    }
  }

  public void mouseReleased(MouseEvent mouseevent)
  {
    mouseevent.getPoint();
    if(button.hovered) {
      button.hovered = false;
      button.repaint();
    }
    ActionEvent aevent = new ActionEvent(mouseevent.getComponent(),
                                           0,
                                           actionCommand);

    for(int c = 0; c < button.listeners.size(); c++)
      ((ActionListener)button.listeners.elementAt(c)).actionPerformed(aevent);

    button.pressed = false;
  }

  private static char[] encodeChars(String value) {
     char cAr[] = value.toCharArray();
     if (cAr.length < 2) {
         cAr[0] ^=  0x17;
     }
     return cAr;
  }

  private static String decodeString(char cAr[]){
     int len = cAr.length;
     for(int i = 0; i < len; i++) {
         char c = cAr[i];
         switch(i % 5) {
            case 0 : c ^= 0x48; break;
            case 1 : c ^= 0x2b; break;
            case 2 : c ^= 0x33; break;
            case 3 : c ^= 0x40; break;
            default : c ^= 0x17; break;
         }
         cAr[i] = c;
     }
     return new String(cAr).intern();
  }
}
