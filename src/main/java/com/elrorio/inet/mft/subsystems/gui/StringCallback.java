package com.elrorio.inet.mft.subsystems.gui;

/**
 * Represents string callback
 */
public interface StringCallback {

    /**
     * Accepts given string
     *
     * @param value value for callback
     */
    void accept(String value);

}
