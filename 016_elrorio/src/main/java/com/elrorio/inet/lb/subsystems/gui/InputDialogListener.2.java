package com.elrorio.inet.lb.subsystems.gui;

interface InputDialogListener {
    public void onAdded(InputDialog dtViewer);

    public void onRemoved(InputDialog dtViewer);

    public void onUpdated(InputDialog dtViewer);
}
