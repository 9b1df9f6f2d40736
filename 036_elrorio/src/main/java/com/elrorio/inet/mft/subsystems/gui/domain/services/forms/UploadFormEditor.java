package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class UploadFormEditor implements FormEditorViewListener, RemoveConfirmListener, NewElementListener, ElementEditListener {

  private FormEditorListener listener;
  private DomainLists domain;
  private Collection<Form> existingForms;
  private List<FormElement> elements;
  private int editIndex;
  private final FormEditorView view;
  private final FormMessages messageBox;
  private final NewElementPresenter elementView;
  private final FormElementEditor elementDialog;

  public static UploadFormEditor create(Component parent, ClipboardFieldSupport clipboard) {
    FormEditorView formView = new FormEditorView(parent, clipboard);
    return new UploadFormEditor(
      formView,
      new FormMessages(formView.getDialog()),
      NewElementPresenter.create(formView.getDialog(), clipboard),
      FormElementEditor.create(formView.getDialog(), clipboard));
  }

  public UploadFormEditor(FormEditorView view, FormMessages messageBox, NewElementPresenter elementView,
                          FormElementEditor elementDialog) {
    Preconditions.checkNotNull(view);
    this.view = view;
    Preconditions.checkNotNull(messageBox);
    this.messageBox = messageBox;
    Preconditions.checkNotNull(elementView);
    this.elementView = elementView;
    Preconditions.checkNotNull(elementDialog);
    this.elementDialog = elementDialog;
  }

  public void open(FormEditorListener formSaveListener, DomainLists domain, Collection<Form> existingForms) {
    Preconditions.checkNotNull(formSaveListener);
    listener = formSaveListener;
    Preconditions.checkNotNull(domain);
    this.domain = domain;
    Preconditions.checkNotNull(existingForms);
    this.existingForms = existingForms;
    elements = new LinkedList<FormElement>();
    populate();
    view.show(this);
  }

  @Override
  public void moveUp(FormEditorView source, int index) {
    FormElement moving = elements.get(index);
    FormElement swap = elements.get(index - 1);
    elements.set(index, swap);
    elements.set(index - 1, moving);
    view.setElements(elements);
  }

  @Override
  public void moveDown(FormEditorView source, int index) {
    FormElement moving = elements.get(index);
    FormElement swap = elements.get(index + 1);
    elements.set(index, swap);
    elements.set(index + 1, moving);
    view.setElements(elements);
  }

  @Override
  public void refresh(FormEditorView source) {
    elementView.edit(this, elements);
  }

  @Override
  public void editElement(FormEditorView source, FormElement element, int index) {
    editIndex = index;
    elementDialog.edit(this, element);
  }

  @Override
  public void confirmDelete(FormEditorView source, FormElement element, int index) {
    messageBox.confirmRemove(this, element);
  }

  @Override
  public void save(FormEditorView source) {
    try {
      validate();
      view.close();
      Form form = buildForm();
      clearState();
      listener.formSaved(this, form);
    } catch (UploadFormValidateEmptyNameError e) {
      messageBox.showInfo();
    } catch (DuplicateFormNameError e) {
      messageBox.showError(view.getFormName());
    }
  }

  @Override
  public void cancel(FormEditorView source) {
    view.close();
    clearState();
    listener.formCancelled(this);
  }

  @Override
  public void removeElement(FormElement element) {
    elements.remove(element);
    view.setElements(elements);
  }

  @Override
  public void onClose() {
  }

  @Override
  public void addElement(NewElementPresenter presenter, FormElement element) {
    elements.add(element);
    view.setElements(elements);
  }

  @Override
  public void onClear(NewElementPresenter presenter) {
  }

  @Override
  public void replaceElement(FormElementEditor source, FormElement element) {
    elements.set(editIndex, element);
    view.setElements(elements);
  }

  @Override
  public void onCancelEdit(FormElementEditor source) {
  }

  private Form buildForm() {
    return new Form(
      view.getFormName(),
      view.getDescription(),
      view.getSelectedGroups(),
      view.getHeader(),
      view.getFooter(),
      elements.toArray(new FormElement[elements.size()]));
  }

  private void populate() {
    view.clear();
    view.setGroups((Collection) domain.getGroupNames());
    view.setElements(elements);
  }

  private void validate() throws UploadFormValidateEmptyNameError, DuplicateFormNameError {
    String formName = view.getFormName();
    if (formName.length() == 0)
      throw new UploadFormValidateEmptyNameError();
    for (Form form : existingForms) {
      if (form.getName().equals(formName))
        throw new DuplicateFormNameError();
    }
  }

  private void clearState() {
    domain = null;
    existingForms = null;
    elements = null;
  }
}
