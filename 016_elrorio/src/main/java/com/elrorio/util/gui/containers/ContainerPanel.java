package com.elrorio.util.gui.containers;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class ContainerPanel extends JPanel {
    private final CardLayout layout;
    private JPanel[] panels;

    public ContainerPanel(JPanel[] panels) {
        CardLayout cardLayout = new CardLayout();
        this.layout = cardLayout;
        setLayout(cardLayout);
        setPanels(panels);
    }

    public ContainerPanel() {
        this(new JPanel[0]);
    }

    public JPanel[] getPanels() {
        return this.panels;
    }

    public void setPanels(JPanel[] panels) {
        clear();
        this.panels = (JPanel[]) panels.clone();
        for (JPanel panel : panels) {
            add(panel, panel.toString());
            if (ComponentTree.guard != 0) {
                return;
            }
        }
    }

    public void showPanel(JPanel panel) {
        showPanel(panel.toString());
    }

    public void showPanel(String panelName) {
        this.layout.show(this, panelName);
    }

    private void clear() {
        if (this.panels == null) {
            return;
        }
        for (int i = 0; i < this.panels.length; i++) {
            remove(this.panels[i]);
            if (ComponentTree.guard != 0) {
                return;
            }
        }
    }
}
