package com.elrorio.inet.mft.subsystems.gui.function;

import java.util.List;

import javax.swing.AbstractListModel;

@SuppressWarnings("unchecked")
class FunctionListModel
   extends AbstractListModel
{
   final List items;
   final FunctionSelectionDialog owner;

   FunctionListModel(FunctionSelectionDialog owner, List items)
   {
      this.owner = owner;
      this.items = items;
   }

   /**
    * {@inheritDoc}
    */
   public int getSize()
   {
      return items.size();
   }

   /**
    * {@inheritDoc}
    */
   public Object getElementAt(int index)
   {
      return items.get(index);
   }
}
