package com.elrorio.inet.mft.subsystems.management.client.gui;

interface ListPresenter<T, V extends ListView.ItemView> {

    void init(ListView<T, V> view);
    void add(ListView<T, V> view);    
    void edit(ListView<T, V> view);
    void delete(ListView<T, V> view);
    boolean isEditEnabled(ListView<T, V> view);
    boolean isDeleteEnabled(ListView<T, V> view);
    
}
