package com.elrorio.util.gui.background.swing;

class ProgressIndeterminateUpdater implements Runnable {
    final boolean value;
    final SwingProgressDialog progressDialog;

    ProgressIndeterminateUpdater(SwingProgressDialog progressDialog, boolean value) {
        this.progressDialog = progressDialog;
        this.value = value;
    }

    @Override
    public void run() {

        progressDialog.progressBar.setIndeterminate(value);
        
    }
}
