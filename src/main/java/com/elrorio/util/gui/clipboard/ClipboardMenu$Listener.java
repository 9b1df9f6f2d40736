package com.elrorio.util.gui.clipboard;

public interface ClipboardMenu$Listener {
    void onCopy(ClipboardMenu clipboardmenu);

    void onCut(ClipboardMenu clipboardmenu);

    void onPaste(ClipboardMenu clipboardmenu);
}
