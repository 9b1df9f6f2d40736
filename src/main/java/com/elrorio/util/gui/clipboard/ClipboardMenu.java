package com.elrorio.util.gui.clipboard;

import java.awt.Component;

public interface ClipboardMenu {
    void show(ClipboardMenu$Listener listener, Component component, int mouseX, int mouseY);

    void hide();

    void setCopyEnabled(boolean flag);

    void setCutEnabled(boolean flag);

    void setPasteEnabled(boolean flag);
}
