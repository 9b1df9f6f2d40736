/*
 * Four callbacks, each of which receives the service change form it concerns.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface ServiceStateListener {

    void onLoad(ServiceChangeForm form);

    void onShow(ServiceChangeForm form);

    void onHide(ServiceChangeForm form);

    void onDispose(ServiceChangeForm form);

}
