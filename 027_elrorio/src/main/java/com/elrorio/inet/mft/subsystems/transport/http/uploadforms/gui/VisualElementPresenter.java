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

public class VisualElementPresenter implements
    ElementPresenter,
    ElementView.Listener,
    TextElement.Visitor,
    MemoElement.Visitor,
    DropdownElement.Visitor,
    MultiselectElement.Visitor,
    RadioElement.Visitor {

    private final String[] TYPES =
        new String[]{VisualElementPresenter.STRINGS[3], VisualElementPresenter.STRINGS[4],
            VisualElementPresenter.STRINGS[2], VisualElementPresenter.STRINGS[0], VisualElementPresenter.STRINGS[5]};

    private final ElementView view;

    private ElementPresenter.Listener listener;

    private boolean edit;
    private Collection<String> existingElements;

    private static final String[] STRINGS = {decode(chars("")),
            decode(chars("")), decode(chars("")), decode(chars("")),
            decode(chars("")), decode(chars(""))};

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

    public void onSubmit(ElementView view) {
        if (!validate(view))
            return;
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
        view.setType(STRINGS[3]);
        view.setValue(element.getValue());
        return view;
    }

    public ElementView visit(MemoElement element) {
        view.setType(STRINGS[4]);
        view.setValue(element.getValue());
        return view;
    }

    public ElementView visit(DropdownElement element) {
        view.setType(STRINGS[2]);
        view.setValue(StringTools.combine("", element.getValues()));
        return view;
    }

    public ElementView visit(MultiselectElement element) {
        view.setType(STRINGS[0]);
        view.setValue(StringTools.combine("", element.getValues()));
        return view;
    }

    public ElementView visit(RadioElement element) {
        view.setType(STRINGS[5]);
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
        if (STRINGS[3].equals(view.getType())) {
            return new TextElement(view.getName(), view.getValue(), view.getRequired());
        } else if (STRINGS[4].equals(view.getType())) {
            return new MemoElement(view.getName(), view.getValue(), view.getRequired());
        } else if (STRINGS[2].equals(view.getType())) {
            return new DropdownElement(view.getName(), view.getValue().split(""), view.getRequired());
        } else if (STRINGS[0].equals(view.getType())) {
            return new MultiselectElement(view.getName(), view.getValue().split(""), view.getRequired());
        } else if (STRINGS[5].equals(view.getType())) {
            return new RadioElement(view.getName(), view.getValue().split(""), view.getRequired());
        } else
            throw new Exception(STRINGS[1]);
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
