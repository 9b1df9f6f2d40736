package com.elrorio.util.gui.background.swing;

class ProgressValueUpdater implements Runnable {
    final int value;
    final SwingProgressDialog progressDialog;

    ProgressValueUpdater(SwingProgressDialog progressDialog, int value) {
        this.progressDialog = progressDialog;
        this.value = value;
    }

    @Override
    public void run() {
        progressDialog.progressBar.setValue(value);
        
    }
}
