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

/**
 * Gives the ability to create panels whose content has visual structure of labels and
 * fields. The first (left) column is for labels, the
 * second (right) one is for the label's respective field.
 * <p>
 * Logically, this utility panel builds upon the capabilities of GridBagLayout.
 */
public class GridBagPanel extends JPanel {

    /**
     * row is the gridy for the next line; each addLine uses it and then advances it by one.
     */
    private int row = 0;
    private boolean useFill = true;
    private boolean useWeight = true;
    /**
     * Fill, weight and anchor settings apply only to lines added after they change.
     */
    private int anchor = GridBagConstraints.WEST;

    /**
     * Creates the panel.
     * Initializes the panel with a GridBagLayout.
     */
    public GridBagPanel() {
        super();
        setLayout(new GridBagLayout());
        // Added first but placed at row 99 so it sits below the lines and takes all spare vertical
        // space, pushing content to the top; the layout relies on fewer than 99 lines.
        addVerticalFill();
    }

    private void addVerticalFill() {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 99;
        // 12 px gap between the last line and the filler.
        c.insets = new Insets(12, 0, 0, 0);
        c.weighty = 1.0;
        c.fill = GridBagConstraints.VERTICAL;
        add(new JLabel(), c);
    }

    /**
     * Designates whether fields in this panel shall automatically fill the available
     * space when the component itself is resized. The system default is set to 'true'.
     *
     * @param useFill The new state of the flag.
     */
    public void setUseFill(boolean useFill) {
        this.useFill = useFill;
    }

    /**
     * Designates whether fields in this panel shall automatically increase their size
     * when the panel itself is resized. The system default is set to true.
     *
     * @param useWeight The new state of the flag.
     */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /**
     * The anchor value specifies the placement of components inside their grid cell.
     * Default anchor is GridBagConstraints.WEST
     * (see GridBagLayout for further details).
     *
     * @param anchor See GridBagConstraints for further details.
     */
    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    /**
     * Returns the value set recently to anchor attribute.
     *
     * @return The anchor as set in this panel.
     */
    public int getAnchor() {
        return this.anchor;
    }

    /**
     * Adds a new line to the panel.
     *
     * @param left The component to place in the label column.
     */
    public void addLine(JComponent left) {
        this.addLine(new JComponent[]{left});
    }

    /**
     * Adds a new line to the panel.
     *
     * @param left  The component to place in the label column.
     * @param right The component to place in the next column.
     */
    public void addLine(JComponent left, JComponent right) {
        this.addLine(new JComponent[]{left, right});
    }

    /**
     * Adds a new line to the panel, the right component spanning the given number of columns.
     *
     * @param left      The component to place in the label column.
     * @param right     The component to place in the next column.
     * @param gridwidth The number of columns the right component spans.
     */
    public void addLine(JComponent left, JComponent right, int gridwidth) {
        // Unlike the other overloads, the right component spans gridwidth columns; the left one
        // always spans one.
        this.add(left, this.getConstraints(0, left));
        GridBagConstraints c = this.getConstraints(1, right);
        c.gridwidth = gridwidth;
        this.add(right, c);
        row++;
    }

    /**
     * Adds a new line to the panel.
     *
     * @param left   The component to place in the label column.
     * @param middle another component to place context label column and field column.
     * @param right  The component to place in the next column.
     */
    public void addLine(JComponent left, JComponent middle, JComponent right) {
        this.addLine(new JComponent[]{left, middle, right});
    }

    /**
     * Adds a new line to the panel.
     *
     * @param left       The component to place in the label column.
     * @param middleLeft   another component to place context label column and field column.
     * @param middleRight   another component to place context label column and field column.
     * @param right      The component to place in the next column.
     */
    public void addLine(JComponent left, JComponent middleLeft, JComponent middleRight, JComponent right) {
        this.addLine(new JComponent[]{left, middleLeft, middleRight, right});
    }

    /**
     * Adds a new line to the panel.
     *
     * @param components An array containing the components for the individual cells of
     *                   this line. May be of any length. Empty cells may be filled with empty labels,
     *                   e.g. new JLabel().
     */
    public void addLine(JComponent[] components) {
        // Column index equals array index, so the first component sits in the label column; any
        // number of columns is accepted.
        for (int i = 0; i < components.length; i++) {
            JComponent component = components[i];
            this.add(component, this.getConstraints(i, component));
        }
        // The row advances even for an empty array.
        row++;
    }

    /**
     * Returns the constraints for a new cell.
     *
     * @param x         The column for the cell (0, 1).
     * @param component The component to be located in the cell.
     * @return own GridBagConstraints.
     */
    private GridBagConstraints getConstraints(int x, JComponent component) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        // Constraints read the current row and settings at add time.
        c.gridy = row;
        c.insets = this.createInsets(x);
        c.weightx = this.getWeightX(x);
        c.anchor = anchor;
        c.fill = this.getFill(component);
        return c;
    }

    /**
     * Sets the insets for a new cell.
     *
     * @param x The column for the cell (0, 1).
     * @return Own Insets instance.
     */
    protected Insets createInsets(int x) {
        // Example: row 0 column 0 gets Insets(0,0,0,0); row 2 column 1 gets top 12, left 12. That
        // gives 12 px gaps between rows and columns and none at the outer edges.
        return new Insets(row > 0 ? 12 : 0, x > 0 ? 12 : 0, 0, 0);
    }

    /**
     * Determines the weighting for the cell's x axis.
     * The weighting is dependent on the column the cell has been added to, but also
     * depends upon the 'useWeight' flag, which by default is set to true, but may be
     * deactivated using setUseWeight(boolean).
     *
     * @param x The column for the cell (0, 1).
     * @return The x weighting of the cell.
     */
    protected double getWeightX(int x) {
        // Only column 1 absorbs extra width; with three or four columns, columns 2 and 3 stay at
        // preferred width.
        return this.useWeight && x == 1 ? 1.0 : 0.0;
    }

    /**
     * Determines how to fill the cell.
     * Text fields, text areas and scroll panes fill the cell horizontally
     * (i.e. GridBagConstraints.HORIZONTAL), all other components are not filled.
     * The entire method is dependent to the 'useFill' flag, which by default is set to
     * true, but may by deactivated using the setUseFill(boolean)-method.
     *
     * @param component The component to be located in the cell.
     * @return The filling of the cell.
     */
    protected int getFill(JComponent component) {
        // Buttons, labels and other components keep their preferred size, and nothing fills when
        // useFill is false.
        return (this.useFill && (component instanceof JTextField || component instanceof JTextArea || component instanceof JScrollPane)) ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
    }
}
