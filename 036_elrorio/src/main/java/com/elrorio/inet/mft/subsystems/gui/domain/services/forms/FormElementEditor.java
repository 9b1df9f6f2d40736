package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.zip.ArchiveException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class FormElementEditor
        implements FormElementEditorListener,
                TextElement.Visitor,
                MemoElement.Visitor,
                DropdownElement.Visitor,
                MultiselectElement.Visitor,
                RadioElement.Visitor
{

    private final FormElementView view;

    private FormEditorCallback listener;
    private FormElement element;

    public static FormElementEditor create(Component parent, ClipboardFieldSupport clipboard) {
        FormElementView view = new FormElementView(parent, clipboard);
        return new FormElementEditor(view);
    }

    public FormElementEditor(FormElementView view) {
        Preconditions.checkNotNull(view);
        this.view = view;
    }

    public void edit(FormEditorCallback listener, FormElement element) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(element);
        this.element = element;
        view.setTypes(FormElementType.values());
        applyElement();
        view.setListener(this);
    }

    @Override
    public void save(FormElementView source) {
        view.clearErrors();
        FormElement element = resolveElement();
        listener.save(this, element);
    }

    @Override
    public void cancel(FormElementView source) {
        view.clearErrors();
        listener.cancel(this);
    }

    @Override
    public FormElementView visit(TextElement element) {
        view.setType(FormElementType.TEXT);
        view.setValue(element.getValue());
        return view;
    }

    @Override
    public FormElementView visit(MemoElement element) {
        view.setType(FormElementType.MEMO);
        view.setValue(element.getValue());
        return view;
    }

    @Override
    public FormElementView visit(DropdownElement element) {
        view.setType(FormElementType.DROPDOWN);
        view.setValue(StringUtils.join(",", element.getValues()));
        return view;
    }

    @Override
    public FormElementView visit(MultiselectElement element) {
        view.setType(FormElementType.MULTISELECT);
        view.setValue(StringUtils.join(",", element.getValues()));
        return view;
    }

    @Override
    public FormElementView visit(RadioElement element) {
        view.setType(FormElementType.RADIO);
        view.setValue(StringUtils.join(",", element.getValues()));
        return view;
    }

    private void applyElement() {
        view.setName(element.getName());
        try {
            element.accept(this);
        } catch (ArchiveException e) {
        }
    }

    private FormElement resolveElement() {
        return view.getFactory().elementFor(element.getName(), view);
    }
}
