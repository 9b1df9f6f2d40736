package com.elrorio.util.gui.background.swing;

class ProgressTitleUpdater implements Runnable {
    final String value;
    final SwingProgressDialog progressDialog;

    ProgressTitleUpdater(SwingProgressDialog progressDialog, String value) {
        this.progressDialog = progressDialog;
        this.value = value;
    }

    @Override
    public void run() {
        progressDialog.dialog.setTitle(value);
        
    }
}
