package com.elrorio.inet.mft.subsystems.management.client.gui;

import java.util.Collection;

interface ListView<T, V extends ListView.ItemView> {

    interface ItemView {}

    Collection<T> getItems();
    void setItems(Collection<T> items);
    Collection<T> getSelectedItems();
    V displayAddForm(ItemPresenter<V> presenter, ItemValidator<V> validator);
    V displayEditForm(ItemPresenter<V> presenter, ItemValidator<V> validator);

}
