package com.elrorio.inet.mft.subsystems.management.client.gui;

interface ItemPresenter<V extends ListView.ItemView> {

    void init(V view);

}
