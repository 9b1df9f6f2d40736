package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import javax.swing.JComboBox;

public class Enabler$ComboNotEmptyCondition implements Enabler$Condition {

    private final JComboBox comboBox;

    public Enabler$ComboNotEmptyCondition(JComboBox comboBox) {
        Assert.notNull(comboBox);
        this.comboBox = comboBox;
    }

    public boolean enabled() {
        return comboBox.getItemCount() > 0;
    }

}
