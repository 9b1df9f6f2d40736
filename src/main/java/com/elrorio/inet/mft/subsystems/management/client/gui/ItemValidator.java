package com.elrorio.inet.mft.subsystems.management.client.gui;

interface ItemValidator<V extends ListView.ItemView> {

    boolean validate(V form);

}
