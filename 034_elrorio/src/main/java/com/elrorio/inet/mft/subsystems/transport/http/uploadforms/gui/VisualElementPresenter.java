package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.util.Collection;

public class VisualElementPresenter
        implements ElementPresenter, ElementView.Listener, TextElement.Visitor, MemoElement.Visitor, DropdownElement.Visitor, MultiselectElement.Visitor, RadioElement.Visitor {

    private final String[] TYPES = { strings[0], strings[4], strings[3], strings[1], strings[2] };

    private final ElementView view;

    private ElementPresenter.Listener listener;
    private boolean edit;
    private Collection<String> existingElements;

    public VisualElementPresenter(ElementView view) {
        Assert.notNull(view);
        this.view = view;
        existingElements = CollectionTools.newLinkedList();
    }

    public void newElement(Collection<String> existingElements, ElementPresenter.Listener listener) {
        this.existingElements = existingElements;
        this.listener = listener;
        edit = false;
        view.setName("");
        view.setTypes(TYPES);
        view.setValue("");
        view.setRequired(true);
        view.setNew(true);
        view.show(this);
    }

    public void editElement(FormElement element, ElementPresenter.Listener listener) {
        this.listener = listener;
        edit = true;
        try {
            view.setName(element.getName());
            view.setTypes(TYPES);
            view.setRequired(element.isRequired());
            view.setNew(false);
            element.accept(this);
            view.show(this);
        } catch (Exception e) {
            view.showUnsupportedTypeError(element.getClass().getSimpleName());
        }
    }

    public void onSubmit(ElementView v) {

        if (!validate(v))
            return;

        try {
            FormElement element = createElement(v);
            view.hide();
            if (edit) {
                listener.onEditCompleted(this, element);
                if (FormDialog.flowState == 0) {
                    return;
                }
            }
            listener.onNewCompleted(this, element);
        } catch (Exception ex) {
            v.showUnsupportedTypeError(v.getType());
        }

    }

    public void onCancel(ElementView v) {
        view.hide();
        listener.onCancelled(this);
    }

    public void visit(TextElement element) {
        view.setType(strings[0]);
        view.setValue(element.getValue());
    }

    public void visit(MemoElement element) {
        view.setType(strings[4]);
        view.setValue(element.getValue());
    }

    public void visit(DropdownElement element) {
        view.setType(strings[3]);
        view.setValue(StringTools.combine("", element.getValues()));
    }

    public void visit(MultiselectElement element) {
        view.setType(strings[1]);
        view.setValue(StringTools.combine("", element.getValues()));
    }

    public void visit(RadioElement element) {
        view.setType(strings[2]);
        view.setValue(StringTools.combine("", element.getValues()));
    }

    private boolean validate(ElementView v) {

        if (v.getName().trim().length() == 0) {
            v.showBadNameError();
            return false;
        }

        if (!edit && existingElements.contains(v.getName())) {
            v.showNameExistsError(v.getName());
            return false;
        }

        return true;

    }

    private FormElement createElement(ElementView v) throws Exception {
        if (strings[0].equals(v.getType())) {
            return new TextElement(v.getName(), v.getValue(), v.getRequired());
        } else if (strings[4].equals(v.getType())) {
            return new MemoElement(v.getName(), v.getValue(), v.getRequired());
        } else if (strings[3].equals(v.getType())) {
            return new DropdownElement(v.getName(), v.getValue().split(""), v.getRequired());
        } else if (strings[1].equals(v.getType())) {
            return new MultiselectElement(v.getName(), v.getValue().split(""), v.getRequired());
        } else if (strings[2].equals(v.getType())) {
            return new RadioElement(v.getName(), v.getValue().split(""), v.getRequired());
        } else {
            throw new Exception(strings[5]);
        }
    }

    private static char[] stringToChars(String text) {
        char[] array = text.toCharArray();
        if (array.length < 2)
            array[0] ^= 20;
        return array;
    }

    private static String decrypt(char a[]) {
        for (int i = 0, j = a.length; j > i; i++) {
            switch (i % 5) {
                case 0 : {
                    a[i] ^= 70;
                    break;
                }
                case 1 : {
                    a[i] ^= 18;
                    break;
                }
                case 2 : {
                    a[i] ^= 108;
                    break;
                }
                case 3 : {
                    a[i] ^= 73;
                    break;
                }
                default: {
                    a[i] ^= 20;
                    break;
                }
            }
            j = a.length;
        }
        return (new String(a)).intern();
    }

    private static final String[] strings = new String[] {
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars(""))
    };
}
