package com.elrorio.util.gui.tools;

import java.awt.print.Printable;

public interface Printer {

    public void start(Printer$Listener listener, Printable printable);

}
