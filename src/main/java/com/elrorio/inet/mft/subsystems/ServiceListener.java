package com.elrorio.inet.mft.subsystems;

public interface ServiceListener {
    void handle(ImageDialog imageDialog);
}
