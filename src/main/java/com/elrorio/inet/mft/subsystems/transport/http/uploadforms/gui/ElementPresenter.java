package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;

import java.util.Collection;

public interface ElementPresenter {

    public void newElement(Collection<String> elementsNames, Listener listener);

    public void editElement(FormElement element, Listener listener);


    public interface Listener {

        public void onNewCompleted(ElementPresenter elementPresenter, FormElement element);

        public void onEditCompleted(ElementPresenter elementPresenter, FormElement element);

        public void onCancelled(ElementPresenter elementPresenter);

    }

}
