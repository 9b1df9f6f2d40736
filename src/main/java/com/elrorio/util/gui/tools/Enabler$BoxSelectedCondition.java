package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import javax.swing.JToggleButton;

public class Enabler$BoxSelectedCondition implements Enabler$Condition {

    private final JToggleButton box;

    public Enabler$BoxSelectedCondition(JToggleButton box) {
        Assert.notNull(box);
        this.box = box;
    }

    public boolean enabled() {
        return box.isSelected();
    }

}
