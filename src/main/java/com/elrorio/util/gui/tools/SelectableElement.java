/*
 * Pairs a non-null value with a selected flag. Each call to onClick flips the flag, so two clicks
 * restore the original state.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

public class SelectableElement {

    private final Object value;
    private boolean selected;

    public SelectableElement(Object value, boolean selected) {
        Assert.notNull(value);
        this.value = value;
        this.selected = selected;
    }

    public Object getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void onClick() {
        selected = !selected;
    }
}
