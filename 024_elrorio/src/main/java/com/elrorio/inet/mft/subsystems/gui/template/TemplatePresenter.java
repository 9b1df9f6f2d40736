package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.mft.subsystems.VariableNames;
import com.elrorio.inet.mft.subsystems.gui.variable.SelectionCallback;
import com.elrorio.inet.mft.subsystems.gui.variable.ListChoicePresenter;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class TemplatePresenter implements TemplateDialogListener, SelectionCallback {

    public TemplatePresenter(TemplateDialog dialog, ListChoicePresenter controller) {
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(controller);
        this.variables = controller;
    }

    public void open(TemplateCallback callback) {
        Assert.notNull(callback);
        this.callback = callback;
        clearFields();
        dialog.open(this);
    }

    public void openWithTemplate(TemplateCallback callback, AccountTemplate template) {
        boolean flag = TemplateDialog.stateFlag;
        Assert.notNull(callback);
        this.callback = callback;
        clearFields();
        fillFields(template);
        dialog.open(this);
        if (AbstractEvent.counter != 0) {
            TemplateDialog.stateFlag = !flag;
        }
    }

    public void onConfirm(TemplateDialog dialog) {
        dialog.close();
        callback.onConfirmed(this, null);
    }

    public void onCancel(TemplateDialog dialog) {
        dialog.close();
        callback.onCancelled(this);
    }

    public void onBrowse(TemplateDialog dialog) {
        variables.show(this, VariableNames.ACCOUNT_VARIABLES);
    }

    public void onCompleted(ListChoicePresenter controller, String variable) {
        dialog.pasteText(VariableNames.format(variable));
    }

    public void onCancelled(ListChoicePresenter controller) {}

    private void clearFields() {
        dialog.setName("");
        dialog.setHost("");
        dialog.setChecked(false);
        dialog.setTypeEnabled(false);
        dialog.setGroups(new String[0]);
        dialog.setUser("");
        dialog.setPort("");
        dialog.setPath("");
    }

    private void fillFields(AccountTemplate template) {
        dialog.setName(template.getName());
        dialog.setHost(template.getUsername());
        dialog.setType(template.getOwner());
        dialog.setGroups(template.getBindedKeys());
        dialog.setUser(template.getEmailAddress());
        if (template.getPhone() != null) {
            dialog.setPort(template.getPhone().getCode());
            dialog.setPath(template.getPhone().getNumber());
        }
    }

    private final TemplateDialog dialog;
    private final ListChoicePresenter variables;

    private TemplateCallback callback;
}
