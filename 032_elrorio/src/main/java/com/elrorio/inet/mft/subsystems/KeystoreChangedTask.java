package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.PgpKeystoreChangedEvent;

class KeystoreChangedTask implements Runnable {

    final PgpKeystoreChangedEvent val$event;
    final PgpKeystoreManager this$0;

    KeystoreChangedTask(final PgpKeystoreManager this$0, PgpKeystoreChangedEvent event) {
        this.this$0 = this$0;
        val$event = event;
    }

    public void run() {
        try {
            PgpKeystoreManager.access$100(this$0, val$event);
            this$0.reloadKeystore();
            this$0.updateKeys();
        } catch(Exception e) {
            PgpKeystoreManager.access$400(this$0, e);
        }
    }
}
