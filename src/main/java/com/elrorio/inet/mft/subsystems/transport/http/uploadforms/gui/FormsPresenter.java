package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;

public interface FormsPresenter {
    void showForms(Form[] forms, Listener listener);

    static interface Listener {
        void onCompleted(FormsPresenter presenter, Form[] forms);

        void onCancelled(FormsPresenter presenter);
    }
}
