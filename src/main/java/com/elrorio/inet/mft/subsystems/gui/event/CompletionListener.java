package com.elrorio.inet.mft.subsystems.gui.event;

public interface CompletionListener {

    void onCompleted(EventDialogController controller, String selection);
    void onCancelled(EventDialogController controller);


}
