package com.elrorio.inet.mft.subsystems;

class DbCallbackAdapter implements EventClientListener {
    final ConfigDialog dialog;

    DbCallbackAdapter(ConfigDialog configDialog) {
        dialog = configDialog;
    }

    public void onEventReceived(EventClient client) {
        ConfigDialog.fireAccepted(dialog);
    }

    public void onFlushRequested() {
        ConfigDialog.fireCancelled(dialog);
    }
}
