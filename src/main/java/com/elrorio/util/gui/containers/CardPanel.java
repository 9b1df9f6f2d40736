package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CardPanel implements ItemListener {
    private final JPanel panel = new JPanel(new CardLayout());

    public CardPanel() {
    }

    public CardPanel(JPanel... cards) {
        this();
        add(cards);
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        show(event.getItem().toString());
    }

    public void add(JComponent comp, String name) {
        Assert.notNull(comp);
        this.panel.add(comp, name);
    }

    public void add(JComponent... components) {
        for (JComponent component : components) {
            add(component, component.toString());
            if (ComponentTree.guard != 0) {
                break;
            }
        }
    }

    public void remove(JComponent component) {
        this.panel.remove(component);
    }

    public void clear() {
        this.panel.removeAll();
    }

    public void show(String name) {
        CardLayout layout = (CardLayout) this.panel.getLayout();
        layout.show(this.panel, name);
    }

    public JComponent asJComponent() {
        return this.panel;
    }
}
