package com.elrorio.inet.mft.subsystems;

class ForwardingListener implements ChangeListener2 {

    final AddContactDialog addContactDialog;


    ForwardingListener(AddContactDialog addContactDialog) {
        this.addContactDialog = addContactDialog;
    }

    public void onEvent(ChangeEvent2 event) {
        addContactDialog.handleChange();
    }

    public void onClose() {
        addContactDialog.handleClose();
    }
}
