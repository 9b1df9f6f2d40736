/*
 * Turns mouse presses and releases on an IconButton into its pressed look and into action events.
 * A press sets the owner's pressed and drawPressed flags and repaints. A release clears the drawn
 * state, notifies the owner's listeners and resets pressed.
 */
package com.elrorio.ftpapplet;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ButtonMouseAdapter extends MouseAdapter
{
  final IconButton owner;
  private static final String actionCommand;
  
  // decodes the XOR-obfuscated action command
  static
  {
	char[] text = "".toCharArray();
	for(int i = 0, max = text.length; i < max; i++)
	{
	      switch (i % 5)
	      {
	      case 0: text[i] =
	              (char)(text[i]^(char)('c'));
	               break;
	      case 1: text[i] =
	             (char)(text[i]^(char)('a'));
	              break;
	      case 2: text[i] =
	              (char)(text[i]^(char)('`'));
	              break;
	      case 3: text[i] =
	              (char)(text[i]^(char)('x'));
	              break;
	      case 4: text[i] =
	              (char)(text[i]^(char)('\025'));
	              break;
	      }
	}
	actionCommand = new String(text).intern();
  }
  
  public ButtonMouseAdapter(IconButton owner)
  {
    this.owner = owner;
  }

  public void mousePressed(MouseEvent event)
  {
    Point point = event.getPoint();
    // Only interior points count: x from 1 to width-1 and y from 1 to height-1, so 1 to 19 for a
    // width of 20. Nothing counts while the button is inactive.
    if (point.x >= owner.buttonWidth || point.y >= owner.buttonHeight ||
        point.x <= 0 || point.y <= 0 || !owner.active)
      return;
    owner.pressed = true;
    owner.drawPressed = true;
    owner.repaint();
  }

  public void mouseReleased(MouseEvent event)
  {
    event.getPoint();
    if ((owner.drawPressed))
    {
      owner.drawPressed = false;
      owner.repaint();
    }
    ActionEvent actionEvent =
        new ActionEvent(event.getComponent(), 0, actionCommand);
    // Listeners run in list order with one shared event, after the repaint, whether or not a press
    // was accepted.
    for (int i = 0; i < owner.listeners.size(); i++)
      ((ActionListener) owner.listeners.elementAt(i)).actionPerformed(actionEvent);
    owner.pressed = false;
  }
}
