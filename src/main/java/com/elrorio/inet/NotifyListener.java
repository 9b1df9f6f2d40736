package com.elrorio.inet;

public interface NotifyListener extends Tagged {

    void notifyEvent(ByteArrayMessage byteArrayMessage);

}
