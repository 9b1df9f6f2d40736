package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.AbstractBorder;

class RoundedBorder
  extends AbstractBorder
{
  final FileTreeView owner;
  
  private RoundedBorder(FileTreeView view)
  {
    this.owner = view;
  }
  
  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    g.translate(x, y);
    Color background = c.getBackground();
    g.setColor(background.darker());
    int rectWidth = width - 2;
    int rectHeight = height - 2;
    int arcWidth = 8;
    int arcHeight = 8;
    g.drawRoundRect(0, 0, rectWidth, rectHeight, arcWidth, arcHeight);
    g.translate(-x, -y);
  }
  
  @Override
  public boolean isBorderOpaque()
  {
    return true;
  }
}
