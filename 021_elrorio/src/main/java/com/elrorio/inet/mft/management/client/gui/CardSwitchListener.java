package com.elrorio.inet.mft.management.client.gui;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

class CardSwitchListener implements ItemListener
{
   final ResourceDescriptorModel owner;
   final JPanel cardPanel;

   CardSwitchListener(ResourceDescriptorModel owner, JPanel cardPanel)
   {

      this.owner = owner;
      this.cardPanel = cardPanel;
   }

   public void itemStateChanged(ItemEvent ie)
   {
      CardLayout cardLayout = (CardLayout)cardPanel.getLayout();
      cardLayout.show(cardPanel, ie.getItem().toString());
   }
}
