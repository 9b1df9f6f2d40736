package com.elrorio.util.gui.tools;

import javax.swing.Icon;

public class BevelIconProvider implements IconProvider {
    @Override
    public Icon getIcon(int size) {
        return new BevelIcon(size, 0);
    }
}
