package com.elrorio.inet.lb.subsystems.gui;

public class GuiException5 extends Exception {

}
