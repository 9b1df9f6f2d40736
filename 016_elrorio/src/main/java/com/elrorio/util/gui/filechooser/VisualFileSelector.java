package com.elrorio.util.gui.filechooser;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;

import java.io.File;

public class VisualFileSelector implements FileSelector, FileSelectionView$Listener {

    private final FileSelectionView view;
    private FileSelector$Listener listener;
    public static boolean selectionStateFlag;

    public VisualFileSelector( FileSelectionView view) {
        Assert.notNull(view);
        this.view = view;
    }

    // contract methods

    public void selectFile( FileSelector$Listener listener) {

        boolean THIS = selectionStateFlag;
        Assert.notNull(listener);
        this.listener = listener;
        view.show(this);

        if (THIS) {
            Message.enabled = !Message.enabled;
        }
    }

    // contract methods

    public void onSelect( FileSelectionView view, File file) {
        listener.onCompleted(this, file);
    }

    public void onCancel( FileSelectionView view) {
        listener.onCancelled(this);
    }
}
