package com.elrorio.inet.mft.subsystems;

public interface RequestHandler {
    void handle(ImageDialog dialog);
}
