package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.List;

public class NewElementPresenter implements NewElementViewListener {

    private final NewElementView view;
    private final ElementNameValidator validator;

    private NewElementListener listener;
    private List<FormElement> elements;

    public static NewElementPresenter create(Component parent, ClipboardFieldSupport clipboard) {
        NewElementView view = new NewElementView(parent, clipboard);
        return new NewElementPresenter(view, new ElementNameValidator(view.getDialog()));
    }

    public NewElementPresenter(NewElementView view, ElementNameValidator validator) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(validator);
        this.validator = validator;
        elements = ListUtils.newList();
    }

    public void edit(NewElementListener listener, List<FormElement> elements) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(elements);
        this.elements = elements;
        view.reset();
        view.setTypes(FormElementType.values());
        view.setListener(this);
    }

    @Override
    public void save(NewElementView source) {
        try {
            validate();
            view.clearErrors();
            FormElement element = resolveElement();
            clearElements();
            listener.save(this, element);
        } catch (EmptyNameException e) {
            validator.showEmpty();
        } catch (DuplicateNameException e2) {
            validator.showDuplicate(view.getName());
        }
    }

    @Override
    public void cancel(NewElementView source) {
        view.clearErrors();
        clearElements();
        listener.cancel(this);
    }

    private void validate() throws EmptyNameException, DuplicateNameException {
        String name = view.getName().trim();
        if (name.length() == 0) {
            throw new EmptyNameException();
        }
        for (FormElement element : elements) {
            if (element.getName().equals(name)) {
                throw new DuplicateNameException();
            }
        }
    }

    private FormElement resolveElement() {
        return view.getFactory().elementFor(view);
    }

    private void clearElements() {
        elements = null;
    }
}
