/*
 * Swing panel that shows one child panel at a time through its own CardLayout, keyed by each
 * panel's toString. setPanels removes the previous children, keeps a copy of the new array and
 * adds each child under its key; showPanel then switches by panel or key.
 */
package com.elrorio.util.gui.containers;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * {@link CardLayout} based panel.
 * Panels are identified by 'panel.toString()'.
 * Does not implement the ItemListener interface to switch panels
 * in card layout.
 *
 * @see CardPanel
 * @see CardLayout
 */
public class ContainerPanel extends JPanel {

    private JPanel[] panels;
    private final CardLayout layout = new CardLayout();

    public ContainerPanel() throws CloneNotSupportedException {
        this(new JPanel[0]);
    }

    public ContainerPanel(JPanel[] panels) throws CloneNotSupportedException {
        super();
        setLayout(layout);
        setPanels(panels);
    }

    public JPanel[] getPanels() {
        return panels;
    }

    public void setPanels(JPanel[] panels) throws CloneNotSupportedException {
        clear();
        // The copy keeps later edits to the caller's array from changing which panels clear
        // removes.
        this.panels = panels.clone();
        for (int i = 0; i < panels.length; i++) {
            JPanel panel = panels[i];
            add(panel, panel.toString());
        }
    }

    public void showPanel(JPanel panel) {
        showPanel(panel.toString());
    }

    public void showPanel(String name) {
        layout.show(this, name);
    }

    private void clear() {
        // Null only during the first setPanels call, made from the constructor.
        if (panels == null) {
            return;
        }
        for (int i = 0; i < panels.length; i++) {
            JPanel panel = panels[i];
            remove(panel);
        }
    }
}
