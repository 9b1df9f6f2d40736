package com.elrorio.util.gui.tools;

public class Enabler$NullCondition implements Enabler$Condition {

    public boolean enabled() {
        return true;
    }

}
