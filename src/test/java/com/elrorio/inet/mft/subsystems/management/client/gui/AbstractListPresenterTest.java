package com.elrorio.inet.mft.subsystems.management.client.gui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class AbstractListPresenterTest {

    /** Edit replaces the one selected item by the item made from the submitted form, and keeps it when the form is cancelled. */
    @Test
    public void editReplacesTheSelectedItemOnlyWhenTheFormIsSubmitted() {
        Presenter presenter = new Presenter(new ArrayList<String>(Arrays.asList("a", "b")));
        View view = new View("b");

        view.form = null;
        presenter.edit(view);
        assertEquals(Arrays.asList("a", "b"), presenter.items);

        view.form = new Form("c");
        presenter.edit(view);
        assertEquals(Arrays.asList("a", "c"), view.shown);
    }

    private static final class Form implements ListView.ItemView {
        final String value;

        Form(String value) {
            this.value = value;
        }
    }

    private static final class Presenter extends AbstractListPresenter<String, Form> {
        Presenter(Collection<String> items) {
            super(items);
        }

        public void init(ListView<String, Form> view) {
        }

        protected ItemPresenter<Form> getAddFormPresenter() {
            return null;
        }

        protected ItemPresenter<Form> getEditFormPresenter(String item) {
            return null;
        }

        protected ItemValidator<Form> getAddFormValidator() {
            return null;
        }

        protected ItemValidator<Form> getEditFormValidator() {
            return null;
        }

        protected String newItem(Form form) {
            return form.value;
        }
    }

    private static final class View implements ListView<String, Form> {
        final String selected;
        Form form;
        List<String> shown = Arrays.asList("a", "b");

        View(String selected) {
            this.selected = selected;
        }

        public Collection<String> getItems() {
            return shown;
        }

        public void setItems(Collection<String> items) {
            shown = new ArrayList<String>(items);
        }

        public Collection<String> getSelectedItems() {
            return Arrays.asList(selected);
        }

        public Form displayAddForm(ItemPresenter<Form> presenter, ItemValidator<Form> validator) {
            return form;
        }

        public Form displayEditForm(ItemPresenter<Form> presenter, ItemValidator<Form> validator) {
            return form;
        }
    }
}
