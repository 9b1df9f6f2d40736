package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Collection;

public class VisualFormsPresenter implements FormsPresenter, FormsView.Listener, FormPresenter.Listener {

  private final FormsView view;
  private final FormPresenter formPresenter;

  private Listener listener;

  public VisualFormsPresenter(FormsView view, FormPresenter formPresenter) {
    Assert.notNull(view);
    this.view = view;
    Assert.notNull(formPresenter);
    this.formPresenter = formPresenter;
  }

  public void showForms(Form[] forms, Listener listener) {
    this.listener = listener;
    view.setForms(forms);
    view.show(this);
  }

  public void onSubmit(FormsView view) {
    this.view.hide();
    listener.onCompleted(this, this.view.getForms());
  }

  public void onCancel(FormsView view) {
    this.view.hide();
    listener.onCancelled(this);
  }

  public void onAdd(FormsView view) {
    formPresenter.newForm(existingForms(), this);
  }

  public void onEdit(FormsView view, Form form, int index) {
    formPresenter.editForm(form, this);
  }

  public void onDelete(FormsView view, Form form, int index) {
    try {
      view.confirmDeletion(form);
      view.delete(index);
    } catch (CancellationException e) {
      /* asked not to delete */
    }
  }

  public void onNewCompleted(FormPresenter presenter, Form form) {
    view.add(form);
  }

  public void onEditCompleted(FormPresenter presenter, Form form) {
    view.replace(form);
  }

  public void onCancelled(FormPresenter presenter) {
  }

  private Collection<String> existingForms() {
    return Algorithms.copy(TransformIterator.iterator(view.getForms(), new FormName()));
  }

  private static class FormName extends UnaryFunction<Form, String> {
    @Override
    public String evaluate(Form form) {
      return form.getName();
    }
  }

}
