package com.elrorio.inet;

public interface TransferListener2 extends Tagged {

    void onTransferEvent(TaggedMessage message);

}
