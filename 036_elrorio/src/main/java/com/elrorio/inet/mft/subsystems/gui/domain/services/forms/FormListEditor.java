package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainContext;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Checks;
import com.elrorio.util.gui.clipboard.ClipboardAccess;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class FormListEditor implements FormListViewListener, FormRemovalListener, FormAddListener, FormEditListener {

  private final FormListDialog context;
  private final FormRemovalPrompt formRemover;
  private final ExtractFormConfigurationAction formAdder;
  private final EditFormDialog formEditor;
  private FormListEditorListener callback;
  private DomainContext target;
  private List<Form> forms;
  private int index;


  public static FormListEditor create(Component owner, ClipboardAccess pool) {
    FormListDialog context = new FormListDialog(owner);
    return new FormListEditor(context, new FormRemovalPrompt(context.getComponent()), ExtractFormConfigurationAction.create(context.getComponent(), pool),
                              EditFormDialog.create(context.getComponent(), pool));
  }


  public FormListEditor(FormListDialog context,
                        FormRemovalPrompt formRemover,
                        ExtractFormConfigurationAction formAdder,
                        EditFormDialog formEditor) {
    Checks.notNull(context);
    this.context = context;
    Checks.notNull(formRemover);
    this.formRemover = formRemover;
    Checks.notNull(formAdder);
    this.formAdder = formAdder;
    Checks.notNull(formEditor);
    this.formEditor = formEditor;
  }


  public void start(FormListEditorListener callback, DomainContext destination, Form[] forms) {
    Checks.notNull(callback);
    this.callback = callback;
    Checks.notNull(destination);
    target = destination;
    copyForms(forms);
    context.setForms(this.forms);
    context.show(this);
  }


  @Override
  public void moveUp(FormListDialog context, int index) {
    Form current = forms.get(index);
    Form previous = forms.get(index - 1);
    forms.set(index, previous);
    forms.set(index - 1, current);
    this.context.setForms(forms);
  }


  @Override
  public void moveDown(FormListDialog context, int index) {
    Form current = forms.get(index);
    Form previous = forms.get(index + 1);
    forms.set(index, previous);
    forms.set(index + 1, current);
    this.context.setForms(forms);
  }


  @Override
  public void add(FormListDialog context) {
    formAdder.open(this, target, forms);
  }


  @Override
  public void edit(FormListDialog context, Form form, int index) {
    this.index = index;
    formEditor.open(this, target, form);
  }


  @Override
  public void delete(FormListDialog context, Form form, int index) {
    formRemover.requestRemoval(this, form);
  }


  @Override
  public void confirm(FormListDialog context) {
    this.context.close();
    Form[] forms = this.forms.toArray(new Form[this.forms.size()]);
    reset();
    callback.onFormsConfirmed(this, forms);
  }


  @Override
  public void cancel(FormListDialog context) {
    this.context.close();
    reset();
    callback.onFormsCancelled(this);
  }


  @Override
  public void onFormDeleted(Form deleted) {
    forms.remove(deleted);
    context.setForms(forms);
  }


  @Override
  public void onDismissed() {}


  @Override
  public void onFormAdded(ExtractFormConfigurationAction extractFormConfigurationAction, Form form) {
    forms.add(form);
    context.setForms(forms);
  }


  @Override
  public void onAddCancelled(ExtractFormConfigurationAction extractFormConfigurationAction) {}


  @Override
  public void onFormEdited(EditFormDialog editFormDialog, Form form) {
    forms.set(index, form);
    context.setForms(forms);
  }


  @Override
  public void onEditCancelled(EditFormDialog editFormDialog) {}


  private void copyForms(Form[] forms) {
    int mode = RuntimeFlags.mode;
    this.forms = new LinkedList<Form>();

    for (Form form : forms) {
      this.forms.add(new Form(form));
      if (mode != 0) {
        break;
      }
    }
  }


  private void reset() {
    target = null;
    forms = null;
  }
}
