package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.CancellationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class VisualFormsPresenterTest {

    /** A forms list whose user answers the delete question with the given answer. */
    private static class UserView implements FormsView {
        private final boolean confirms;
        final List<Integer> deleted = new ArrayList<>();

        UserView(boolean confirms) {
            this.confirms = confirms;
        }

        public void confirmDeletion(Form form) throws CancellationException {
            if (!confirms) {
                throw new CancellationException();
            }
        }

        public void delete(int index) {
            deleted.add(index);
        }

        public void show(Listener listener) {
        }

        public void hide() {
        }

        public int moveUp(int i) {
            return i;
        }

        public int moveDown(int i) {
            return i;
        }

        public void select(int index) {
        }

        public void add(Form form) {
        }

        public void replace(Form form) {
        }

        public Form[] getForms() {
            return new Form[0];
        }

        public void setForms(Form[] forms) {
        }
    }

    /** A form editor that is never opened here. */
    private static final FormPresenter NO_EDITOR = new FormPresenter() {
        public void newForm(Collection<String> names, Listener listener) {
        }

        public void editForm(Form form, Listener listener) {
        }
    };

    /** A form is removed from the list only when the user confirms the deletion. */
    @Test
    public void deletesOnlyConfirmedForm() {
        UserView confirming = new UserView(true);
        new VisualFormsPresenter(confirming, NO_EDITOR).onDelete(confirming, null, 2);
        assertEquals(List.of(2), confirming.deleted);

        UserView refusing = new UserView(false);
        new VisualFormsPresenter(refusing, NO_EDITOR).onDelete(refusing, null, 2);
        assertEquals(List.of(), refusing.deleted);
    }
}
