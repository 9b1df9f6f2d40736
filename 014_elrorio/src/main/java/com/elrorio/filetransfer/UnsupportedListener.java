package com.elrorio.filetransfer;

import com.elrorio.inet.transfer.StateListener;
import com.elrorio.inet.transfer.TransferException;
import com.elrorio.inet.transfer.state.ObjectState;
import com.elrorio.io.event.ChangeEvent;

class UnsupportedListener implements StateListener<ChangeEvent<ObjectState>> {

    public void onEvent(ChangeEvent<ObjectState> event) throws TransferException {
        throw new TransferException(message);
    }

    public void onStateChanged(ChangeEvent<ObjectState> objectStateChangedEvent) throws TransferException {
        throw new TransferException(message);
    }

    final FileTransferClient owner;
    private static final String message;

    static  {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        message = (new String(chars)).intern();
    }

    private UnsupportedListener(FileTransferClient owner) {
        this.owner = owner;
    }

    UnsupportedListener(FileTransferClient owner, AccessMarker marker) {
        this(owner);
    }
}
