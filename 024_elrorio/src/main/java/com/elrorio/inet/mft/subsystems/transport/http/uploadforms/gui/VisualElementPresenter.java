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
    private final String[] TYPES = new String[]{strings[0], strings[4], strings[2], strings[1], strings[5]};
    private final ElementView view;
    private ElementPresenter.Listener listener;
    private boolean edit;
    private Collection<String> existingElements;
    private static final String[] strings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    public VisualElementPresenter(ElementView view) {
        Assert.notNull(view);
        this.view = view;
        this.existingElements = CollectionTools.newLinkedList();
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

    public void onSubmit(ElementView view) {
        if (!validate(view)) {
            return;
        }

        try {
            FormElement element = createElement(view);
            this.view.hide();
            if (edit) {
                listener.onEditCompleted(this, element);
            } else {
                listener.onNewCompleted(this, element);
            }
        } catch (Exception e) {
            view.showUnsupportedTypeError(view.getType());
        }
    }

    public void onCancel(ElementView view) {
        this.view.hide();
        listener.onCancelled(this);
    }

    public ElementView visit(TextElement element) {
        view.setType(strings[0]);
        view.setValue(element.getValue());
        return view;
    }

    public ElementView visit(MemoElement element) {
        view.setType(strings[4]);
        view.setValue(element.getValue());
        return view;
    }

    public ElementView visit(DropdownElement element) {
        view.setType(strings[2]);
        view.setValue(StringTools.combine("", element.getValues()));
        return view;
    }

    public ElementView visit(MultiselectElement element) {
        view.setType(strings[1]);
        view.setValue(StringTools.combine("", element.getValues()));
        return view;
    }

    public ElementView visit(RadioElement element) {
        view.setType(strings[5]);
        view.setValue(StringTools.combine("", element.getValues()));
        return view;
    }

    private boolean validate(ElementView view) {
        if (view.getName().trim().length() == 0) {
            view.showBadNameError();
            return false;
        }

        if (!edit && existingElements.contains(view.getName())) {
            view.showNameExistsError(view.getName());
            return false;
        }

        return true;
    }

    private FormElement createElement(ElementView view) throws Exception {
        if (strings[0].equals(view.getType())) {
            return new TextElement(view.getName(), view.getValue(), view.getRequired());
        } else if (strings[4].equals(view.getType())) {
            return new MemoElement(view.getName(), view.getValue(), view.getRequired());
        } else if (strings[2].equals(view.getType())) {
            return new DropdownElement(view.getName(), view.getValue().split(""), view.getRequired());
        } else if (strings[1].equals(view.getType())) {
            return new MultiselectElement(view.getName(), view.getValue().split(""), view.getRequired());
        } else if (strings[5].equals(view.getType())) {
            return new RadioElement(view.getName(), view.getValue().split(""), view.getRequired());
        } else {
            throw new Exception(strings[3]);
        }
    }

    private static char[] encodeChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] = (char)(chars[0] ^ '#');
        return chars;
    }

    // XORs each character with a repeating five-character key to recover a string constant.
    private static String decodeString(char[] encoded)
    {
        int length = encoded.length;
        char[] chars = encoded;
        for (int i = 0; i < length; i++)
        {
            char original = chars[i];
            char decoded = (char)(original ^ (i % 5 == 0 ? '~' : i % 5 == 1 ? 'Q' : i % 5 == 2 ? '%' : i % 5 == 3 ? '\b' : '#'));
            chars[i] = decoded;
        }
        return new String(chars).intern();
    }
}
