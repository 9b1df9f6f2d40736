package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.util.Preconditions;

import java.awt.Component;

public class KeyToolController implements KeyToolListener, com.elrorio.util.gui.tools.ToolTaskListener {

    private final KeysSource keysSource;
    private final com.elrorio.util.gui.tools.ToolTask dialogHost;

    public static KeyToolController create(Component owner, KeysSource keysSource) {
        return new KeyToolController(keysSource, new com.elrorio.util.gui.tools.DefaultToolTask());
    }

    public KeyToolController(KeysSource keysSource, com.elrorio.util.gui.tools.ToolTask dialogHost) {
        Preconditions.checkNotNull(keysSource);
        this.keysSource = keysSource;
        Preconditions.checkNotNull(dialogHost);
        this.dialogHost = dialogHost;
    }

    public void loadKeys(Keys keys) {
        keysSource.setListener(this);

        try {
            keysSource.load(keys);
        } catch (Exception ignore) { }
    }


    @Override
    public void onSourceChanged(KeysSource source) {
        dialogHost.show(this, source.getContent());
    }

    @Override
    public void onToolDone(com.elrorio.util.gui.tools.ToolTask task) {
    }

    @Override
    public void onToolFailed(com.elrorio.util.gui.tools.ToolTask task, Exception e) {
    }
}
