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

public class VisualElementPresenter implements ElementPresenter, ElementView.Listener, TextElement.Visitor, MemoElement.Visitor, DropdownElement.Visitor, MultiselectElement.Visitor, RadioElement.Visitor {
    private final String[] TYPES = {
            presenterStrings[2],
            presenterStrings[5],
            presenterStrings[3],
            presenterStrings[1],
            presenterStrings[0]
    };
    private final ElementView view;
    private Listener listener;
    private boolean edit;
    private Collection<String> existingElements;

    public VisualElementPresenter(ElementView view) {
        Assert.notNull(view);
        this.view = view;
        existingElements = CollectionTools.newLinkedList();
    }

    public void newElement(Collection<String> existingElements, Listener listener) {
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

    public void editElement(FormElement element, Listener listener) {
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

    // ElementView.Listener
    public void onSubmit(ElementView view) {
        if (validate(view)) {
            try {
                FormElement element = createElement(view);
                this.view.hide();
                if (edit) {
                    listener.onEditCompleted(this, element);
                    if (FormDialog.initFlag == 0) {
                        return;
                    }
                }
                listener.onNewCompleted(this, element);
            } catch (Exception e) {
                view.showUnsupportedTypeError(view.getType());
            }
        }
    }

    public void onCancel(ElementView view) {
        this.view.hide();
        listener.onCancelled(this);
    }

    // TextElement.Visitor
    public ElementView visit(TextElement element) {
        view.setType(presenterStrings[2]);
        view.setValue(element.getValue());
        return view;
    }

    // MemoElement.Visitor
    public ElementView visit(MemoElement element) {
        view.setType(presenterStrings[5]);
        view.setValue(element.getValue());
        return view;
    }

    // DropdownElement.Visitor
    public ElementView visit(DropdownElement element) {
        view.setType(presenterStrings[3]);
        view.setValue(StringTools.combine("", element.getValues()));
        return view;
    }

    // MultiselectElement.Visitor
    public ElementView visit(MultiselectElement element) {
        view.setType(presenterStrings[1]);
        view.setValue(StringTools.combine("", element.getValues()));
        return view;
    }

    // RadioElement.Visitor
    public ElementView visit(RadioElement element) {
        view.setType(presenterStrings[0]);
        view.setValue(StringTools.combine("", element.getValues()));
        return view;
    }

    private boolean validate(ElementView view) {
        if (view.getName().trim().length() == 0) {
            view.showBadNameError();
            return false;
        } else if (!edit && existingElements.contains(view.getName())) {
            view.showNameExistsError(view.getName());
            return false;
        }
        return true;
    }

    private FormElement createElement(ElementView view) throws Exception {
        if (presenterStrings[2].equals(view.getType())) {
            return new TextElement(view.getName(), view.getValue(), view.getRequired());
        } else if (presenterStrings[5].equals(view.getType())) {
            return new MemoElement(view.getName(), view.getValue(), view.getRequired());
        } else if (presenterStrings[3].equals(view.getType())) {
            return new DropdownElement(view.getName(), view.getValue().split(""), view.getRequired());
        } else if (presenterStrings[1].equals(view.getType())) {
            return new MultiselectElement(view.getName(), view.getValue().split(""), view.getRequired());
        } else if (presenterStrings[0].equals(view.getType())) {
            return new RadioElement(view.getName(), view.getValue().split(""), view.getRequired());
        }

        throw new Exception(presenterStrings[4]);
    }

    private static char[] encodeChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] = (char) (buf[0] ^ 116);
        }
        return buf;
    }

    private static String decodeString(char[] plainText) {
        char[] cipherText = plainText;
        for (int i1 = 0; cipherText.length > i1; i1++) {
            char c = cipherText[i1];
            char c0;
            switch (i1 % 5) {
                case 0:
                    c0 = '|';
                    break;
                case 1:
                    c0 = '<';
                    break;
                case 2:
                    c0 = 27;
                    break;
                case 3:
                    c0 = 'k';
                    break;
                default:
                    c0 = 't';
            }
            cipherText[i1] = (char) (c ^ c0);
        }
        return new String(cipherText).intern();
    }

    private static final String[] presenterStrings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };
}
