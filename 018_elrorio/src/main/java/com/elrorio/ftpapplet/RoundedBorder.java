package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.AbstractBorder;

class RoundedBorder extends AbstractBorder
{

   final PathTextField owner;

   private RoundedBorder(PathTextField paramPathTextField)
   {
      super();
      this.owner = paramPathTextField;
   }

   public void paintBorder(Component paramComponent, Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
   {
      Color color = paramComponent.getBackground().darker();
      paramGraphics.translate(paramInt1, paramInt2);
      paramGraphics.setColor(color);
      paramGraphics.drawRoundRect(0, 0, paramInt3 - 2, paramInt4 - 2, 8, 8);
      paramGraphics.translate(-paramInt1, -paramInt2);
   }

   public boolean isBorderOpaque()
   {
      return true;
   }

   RoundedBorder(PathTextField paramPathTextField, BorderHelper paramBorderHelper)
   {
      this(paramPathTextField);
   }
}
