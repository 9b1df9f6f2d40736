package com.elrorio.util.gui.tools;

import javax.swing.Icon;

public class NullIconProvider implements IconProvider {
    @Override
    public Icon getIcon(int index) {
        return null;
    }
}
