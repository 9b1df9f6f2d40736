package com.elrorio.util.gui.tools;

public interface Enabler$Condition {

    public boolean enabled();

}
