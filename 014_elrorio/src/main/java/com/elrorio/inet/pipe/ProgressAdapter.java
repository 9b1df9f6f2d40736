package com.elrorio.inet.pipe;

import com.elrorio.util.Checks;
import com.elrorio.inet.transfer.TransferListener;
import com.elrorio.inet.flow.PacketSink;
import com.elrorio.inet.flow.SendListener;

class ProgressAdapter implements SendListener {

    public void onProgress(PacketSink packetSink, long transferred) {
        listener.bytesTransferred(transferred);
    }

    private ProgressAdapter(TransferListener listener) {
        Checks.notNull(listener);
        this.listener = listener;
    }

    ProgressAdapter(TransferListener listener, Marker marker) {
        this(listener);
    }

    private final TransferListener listener;
}
