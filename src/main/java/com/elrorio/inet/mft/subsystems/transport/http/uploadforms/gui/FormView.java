package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.util.CancellationException;

public interface FormView {

    void show(Listener listener);

    void hide();

    void setNew(boolean isNew);


    String getName();

    void setName(String name);

    void setNameEditable(boolean editable);

    boolean getEnabled();

    void setEnabled(boolean enabled);


    String getDescriptiron();

    void setDescription(String description);

    boolean getBatch();

    void setBatch(boolean batch);

    String getGroup();

    void setGroup(String group);

    void setGroups(String[] groups);


    void add(FormElement fe);

    void replace(FormElement element);

    void delete(int index);


    void confirmDeletion(FormElement fe) throws CancellationException;

    FormElement[] getElements();

    void setElements(FormElement[] elements);


    void showBadNameError();

    void showNameExistsError(String name);

    interface Listener {

        void onSubmit(FormView sender);

        void onCancel(FormView sender);

        void onAdd(FormView sender);

        void onEdit(FormView sender, FormElement currentVersion, int index);

        void onDelete(FormView sender, FormElement formElement, int index);

    }

}
