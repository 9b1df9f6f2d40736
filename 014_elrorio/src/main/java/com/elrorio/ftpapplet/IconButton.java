package com.elrorio.ftpapplet;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;

public class IconButton extends Canvas {

  protected Vector listeners = new Vector();
  int width;
  int height;
  boolean pressed = false;
  boolean hovered = false;
  boolean enabled = true;
  ImageIcon normalIcon;
  ImageIcon hoverIcon;
  ImageIcon displayIcon;

  public IconButton(ImageIcon normal, ImageIcon hover) {
    setIcons(normal, hover);
    setSize(width, height);
    addMouseListener(new ButtonMouseAdapter(this));
    addMouseMotionListener(new DragRepaintListener(this));
  }

  public void setIcons(ImageIcon normal, ImageIcon hover) {
    normalIcon = normal;
    hoverIcon = hover;
    displayIcon = new ImageIcon(normal.getImage());
    width = normal.getIconWidth();
    height = normal.getIconHeight();
  }

  @Override
  public void paint(Graphics g) {
    if (AppContext2.flowFlag == 0) {
      if (hovered) {
        g.drawImage(hoverIcon.getImage(), 0, 0, this);
        if (AppContext2.flowFlag == 0)
          return;
      }
      ;
    }
    if (AppContext2.flowFlag == 0) {
      if (enabled) {
        g.drawImage(normalIcon.getImage(), 0, 0, this);
        if (AppContext2.flowFlag == 0)
          return;
      }
      ;
    }
    g.drawImage(displayIcon.getImage(), 0, 0, this);
  }

  @Override
  public void setEnabled(boolean enable) {
    enabled = enable;
    repaint();
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  public void addActionListener(ActionListener listener) {
    listeners.addElement(listener);
  }

  public void removeActionListener(ActionListener listener) {
    listeners.removeElement(listener);
  }

  @Override
  public Dimension getPreferredSize() {
    return (new Dimension(normalIcon.getIconWidth(),
        normalIcon.getIconHeight()));
  }

  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

}
