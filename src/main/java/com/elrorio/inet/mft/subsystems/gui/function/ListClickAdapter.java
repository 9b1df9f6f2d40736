package com.elrorio.inet.mft.subsystems.gui.function;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListClickAdapter
   extends MouseAdapter
{
   final FunctionSelectionDialog owner;

   ListClickAdapter(FunctionSelectionDialog owner)
   {
      this.owner = owner;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void mouseClicked(MouseEvent e)
   {
      owner.onListClicked(e);
   }
}
