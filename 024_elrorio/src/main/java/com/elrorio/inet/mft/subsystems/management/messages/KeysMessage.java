package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class KeysMessage implements Message<KeysMessage.Handler> {
    private Keys keys;

    public KeysMessage(CertificateMap certificateMap, PublicKeyMap publicKeys, KeyPairMap keyPairs, PgpKeystore pgpKeystore) throws Exception {
        keys = new Keys(certificateMap, publicKeys, keyPairs, pgpKeystore);
    }

    public KeysMessage() {}

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public Keys getKeys() {
        return keys;
    }

    public void setKeys(Keys keys) {
        Assert.notNull(keys);
        this.keys = keys;
    }

    public interface Handler extends HandlerBase {
        void handle(KeysMessage message, ManagementConnection conn);
    }
}
