package com.elrorio.inet.lb.subsystems.gui;

class GuiException7 extends Exception {
    private GuiException7() {}

    GuiException7(PlaceholderComponent ignored) {
        this();
    }
}
