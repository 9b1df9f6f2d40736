package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;

import java.util.Collection;

public interface FormPresenter {

    void newForm(Collection<String> groups, Listener listener);

    void editForm(Form form, Listener listener);

    interface Listener {

        void onNewCompleted(FormPresenter sender, Form form);

        void onEditCompleted(FormPresenter sender, Form form);

        void onCancelled(FormPresenter sender);

    }

}
