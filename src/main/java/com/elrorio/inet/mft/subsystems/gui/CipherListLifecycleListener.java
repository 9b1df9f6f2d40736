package com.elrorio.inet.mft.subsystems.gui;

/**
 * Defines callbacks that receive a {@link CipherListPanel}.
 */
public interface CipherListLifecycleListener {

    /**
     * @param panel the {@link CipherListPanel} concerned
     */
    void onAttached(CipherListPanel panel);

    /**
     * @param panel the {@link CipherListPanel} concerned
     */
    void onDetached(CipherListPanel panel);
}
