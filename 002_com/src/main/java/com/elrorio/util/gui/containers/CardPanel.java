package com.elrorio.util.gui.containers;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * {@link CardLayout} based panel.
 * Implements {@link ItemListener} interface to switch panels in card layout.
 *
 * @see ContainerPanel
 * @see CardLayout
 */
public class CardPanel extends JPanel implements ItemListener {

    public CardPanel() {
        super(new CardLayout());
    }

    public CardPanel(JPanel[] elements) {
        this();
        add(elements);
    }

    /**
     * The selected item's toString must equal the name a panel was added under, which add takes
     * from the panel's toString.
     */
    public void itemStateChanged(ItemEvent event) {
        ((CardLayout) getLayout()).show(this, event.getItem().toString());
    }

    public void add(JPanel element) {
        // Card name is the panel's toString, so it must be distinct per panel for each one to be
        // shown.
        add(element, element.toString());
    }

    public void add(JPanel[] elements) {
        for (int i = 0; i < elements.length; i++) {
            add(elements[i]);
        }
    }
}
