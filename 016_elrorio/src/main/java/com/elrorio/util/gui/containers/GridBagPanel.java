package com.elrorio.util.gui.containers;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class GridBagPanel extends JPanel {
    private int anchor;
    private int row;
    private boolean useFill;
    private boolean useWeight;

    public GridBagPanel() {
        this.row = 0;
        this.useFill = true;
        this.useWeight = true;
        this.anchor = 17;
        setLayout(new GridBagLayout());
        addVerticalFill();
    }

    private void addVerticalFill() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 99;
        constraints.insets = new Insets(12, 0, 0, 0);
        constraints.weighty = 1.0d;
        constraints.fill = 3;
        add(new JLabel(), constraints);
    }

    public void setUseFill(boolean useFill) {
        this.useFill = useFill;
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public int getAnchor() {
        return this.anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public void addLine(JComponent component) {
        addLine(new JComponent[]{component});
    }

    public void addLine(JComponent left, JComponent right) {
        addLine(new JComponent[]{left, right});
    }

    public void addLine(JComponent left, JComponent right, int gridWidth) {
        add(left, getConstraints(0, left));
        GridBagConstraints constraints = getConstraints(1, right);
        constraints.gridwidth = gridWidth;
        add(right, constraints);
        this.row++;
    }

    public void addLine(JComponent left, JComponent center, JComponent right) {
        addLine(new JComponent[]{left, center, right});
    }

    public void addLine(JComponent left, JComponent centerLeft, JComponent centerRight, JComponent rightComponent) {
        addLine(new JComponent[]{left, centerLeft, centerRight, rightComponent});
    }

    public void addLine(JComponent[] components) {
        for (int i = 0; i < components.length; i++) {
            JComponent component = components[i];
            add(component, getConstraints(i, component));
            if (ComponentTree.guard != 0) {
                break;
            }
        }
        this.row++;
    }

    private GridBagConstraints getConstraints(int gx, JComponent component) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = gx;
        constraints.gridy = this.row;
        constraints.insets = createInsets(gx);
        constraints.weightx = getWeightX(gx);
        constraints.anchor = this.anchor;
        constraints.fill = getFill(component);
        return constraints;
    }

    protected Insets createInsets(int gx) {
        return new Insets(this.row > 0 ? 12 : 0, gx > 0 ? 12 : 0, 0, 0);
    }

    protected double getWeightX(int gx) {
        return (this.useWeight && gx == 1) ? 1.0d : 0.0d;
    }

    protected int getFill(JComponent component) {
        return (this.useFill && ((component instanceof JTextField) || (component instanceof JTextArea) || (component instanceof JScrollPane))) ? 2 : 0;
    }
}
