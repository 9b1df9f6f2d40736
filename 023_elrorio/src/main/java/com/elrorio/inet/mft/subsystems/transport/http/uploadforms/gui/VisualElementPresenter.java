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

public class VisualElementPresenter implements ElementPresenter, ElementView.Listener,
        TextElement.Visitor, MemoElement.Visitor, DropdownElement.Visitor, MultiselectElement.Visitor,
        RadioElement.Visitor {
    
    private final String[] TYPES = {strings[2], strings[1], strings[4], strings[0], strings[3]};
    
    private final ElementView view;
    private ElementPresenter.Listener listener;
    private boolean edit;
    
    private Collection<String> existingElements;
    
    public VisualElementPresenter(ElementView view) {
        Assert.notNull(view);
        this.view = view;
        this.existingElements = CollectionTools.newLinkedList();
    }
    
    public void newElement(Collection<String> existingElements, ElementPresenter.Listener listener) {
        this.existingElements = existingElements;
        this.listener = listener;
        this.edit = false;
        view.setName("");
        view.setTypes(TYPES);
        view.setValue("");
        view.setRequired(true);
        view.setNew(true);
        view.show(this);
    }
    
    public void editElement(FormElement element, ElementPresenter.Listener listener) {
        this.listener = listener;
        this.edit = true;
        try {
            view.setName(element.getName());
            view.setTypes(TYPES);
            view.setRequired(element.isRequired());
            view.setNew(false);
            element.accept(this);
            view.show(this);
        } catch (Exception e) {
            this.view.showUnsupportedTypeError(element.getClass().getSimpleName());
        }
    }
    
    public void onSubmit(ElementView view) {
        if (!validate(view)) {
            return;
        }
        
        FormElement element;
        try {
            element = createElement(view);
            this.view.hide();
            if (edit) {
                listener.onEditCompleted(this, element);
                if(FormDialog.guardFlag == 0){
                	return;
                }
            }
            listener.onNewCompleted(this, element);
            return;
        } catch (Exception e) {
            view.showUnsupportedTypeError(view.getType());
            return;
        }
    }
    
    public void onCancel(ElementView view) {
        this.view.hide();
        listener.onCancelled(this);
    }
    
    public ElementView visit(TextElement t) {
        view.setType(strings[2]);
        view.setValue(t.getValue());
        return view;
    }
    
    public ElementView visit(MemoElement m) {
        view.setType(strings[1]);
        view.setValue(m.getValue());
        return view;
    }
    
    public ElementView visit(DropdownElement d) {
        view.setType(strings[4]);
        view.setValue(StringTools.combine("", d.getValues()));
        return view;
    }
    
    public ElementView visit(MultiselectElement m) {
        view.setType(strings[0]);
        view.setValue(StringTools.combine("", m.getValues()));
        return view;
    }
    
    public ElementView visit(RadioElement r) {
        view.setType(strings[3]);
        view.setValue(StringTools.combine("", r.getValues()));
        return view;
    }
    
    private boolean validate(ElementView view) {
        if (view.getName().trim().length() == 0) {
            view.showBadNameError();
            return false;
        }
        if (!(edit || !existingElements.contains(view.getName()))) {
            view.showNameExistsError(view.getName());
            return false;
        }
        return true;
    }
    
    private FormElement createElement(ElementView view) throws Exception {
        if (strings[2].equals(view.getType())) {
            return new TextElement(view.getName(), view.getValue(), view.getRequired());
        }
        if (strings[1].equals(view.getType())) {
            return new MemoElement(view.getName(), view.getValue(), view.getRequired());
        }
        if (strings[4].equals(view.getType())) {
            return new DropdownElement(view.getName(), view.getValue().split(""), view.getRequired());
        }
        if (strings[0].equals(view.getType())) {
            return new MultiselectElement(view.getName(), view.getValue().split(""), view.getRequired());
        }
        if (strings[3].equals(view.getType())) {
            return new RadioElement(view.getName(), view.getValue().split(""), view.getRequired());
        }
        throw new Exception(strings[5]);
    }
    
    private static char[] preDecode(String string) {
        char[] buffer = string.toCharArray();
        if (1 < buffer.length) {
            return buffer;
        }
        buffer[0] ^= 10;
        return buffer;
    }
    
    private static String decode(final char[] buffer) {
        for (int i = 0, l = buffer.length; i < l; i++) {
            buffer[i] ^= i % 5 == 0 ? 8 : i % 5 == 1 ? 86 : i % 5 == 2 ? 33 : i % 5 == 3 ? 85 : 10;
        }
        return new String(buffer).intern();
    }
    
    // @formatter:off
    private static final String[] strings = {
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode(""))
    };
    // @formatter:on
    
}
