package com.elrorio.util.gui.tools;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Builder pattern implementation for {@link GridBagConstraints}.
 */
public class GridBagConstraintsBuilder extends GridBagConstraints {

    /**
     * Creates an instance of {@link GridBagConstraintsBuilder}
     */
    public GridBagConstraintsBuilder() {
    }

    public GridBagConstraintsBuilder(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) {
        super(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady);
    }

    /**
     * Sets gridx
     * @param gridx the initial gridx value.
     * @return this builder.
     */
    public GridBagConstraintsBuilder withGridX(int gridx) {
        this.gridx = gridx;
        return this;
    }

    /**
     * Sets gridy
     * @param gridy the initial gridy value.
     * @return this builder.
     */
    public GridBagConstraintsBuilder withGridY(int gridy) {
        this.gridy = gridy;
        return this;
    }

    /**
     * Sets grid width.
     * @param gridwidth the initial gridwidth value.
     * @return this builder.
     */
    public GridBagConstraintsBuilder withGridWidth(int gridwidth) {
        this.gridwidth = gridwidth;
        return this;
    }

    /**
     * Sets grid height.
     * @param gridheight the initial gridheight value.
     * @return this builder.
     */
    public GridBagConstraintsBuilder withGridHeight(int gridheight) {
        this.gridheight = gridheight;
        return this;
    }

    /**
     * Sets weightx.
     * @param weightx the initial weightx value.
     * @return this builder.
     */
    public GridBagConstraintsBuilder withWeightX(double weightx) {
        this.weightx = weightx;
        return this;
    }

    /**
     * Sets weighty.
     * @param weighty the initial weighty value.
     * @return this builder.
     */
    public GridBagConstraintsBuilder withWeightY(double weighty) {
        this.weighty = weighty;
        return this;
    }

    /**
     * Sets anchor.
     * @param anchor the initial anchor value.
     * @return this builder.
     */
    public GridBagConstraintsBuilder withAnchor(int anchor) {
        this.anchor = anchor;
        return this;
    }

    /**
     * Sets fill.
     * @param fill the initial fill value.
     * @return this builder.
     */
    public GridBagConstraintsBuilder withFill(int fill) {
        this.fill = fill;
        return this;
    }

    /**
     * Sets ipadx.
     * @param ipadx the initial ipadx value.
     * @return this builder.
     */
    public GridBagConstraintsBuilder withIpadX(int ipadx) {
        this.ipadx = ipadx;
        return this;
    }

    /**
     * Sets ipady.
     * @param ipady the initial ipady value.
     * @return this builder.
     */
    public GridBagConstraintsBuilder withIpadY(int ipady) {
        this.ipady = ipady;
        return this;
    }

    /**
     * Sets insets.
     * @param insets the initial insets value.
     * @return this builder.
     */
    public GridBagConstraintsBuilder withInsets(Insets insets) {
        this.insets = insets;
        return this;
    }

    /**
     * Sets insets.
     * @param top top.
     * @param left left.
     * @param bottom bottom.
     * @param right right
     * @return this builder.
     */
    public GridBagConstraintsBuilder withInsets(int top, int left, int bottom, int right) {
        insets = new Insets(top, left, bottom, right);
        return this;
    }

    @Override
    public final Object clone() {
        return new GridBagConstraintsBuilder(gridx, gridy,gridwidth, gridheight,weightx, weighty, anchor,fill, (Insets) insets.clone(), ipadx, ipady);
    }
}
