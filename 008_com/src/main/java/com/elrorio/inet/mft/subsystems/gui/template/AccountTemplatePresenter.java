package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableChooser;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableListener;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class AccountTemplatePresenter implements TemplateDialogListener, VariableListener {
    
    private final AccountTemplateDialog dialog;
    private final VariableChooser variableEditor;
    private TemplateCallback listener;

    public AccountTemplatePresenter(AccountTemplateDialog dialog, VariableChooser variableEditor) {
        Assert.notNull(dialog);
        this.dialog = dialog;
        
        Assert.notNull(variableEditor);
        this.variableEditor = variableEditor;
    }

    public void openNew(TemplateCallback listener) {
        Assert.notNull(listener);
        this.listener = listener;
        resetForm();
        dialog.show(this);
    }

    public void openEdit(TemplateCallback listener, AccountTemplate template) {
        int currentCounter = AccountTemplateDialog.counter;
        Assert.notNull(listener);
        this.listener = listener;
        resetForm();
        populateForm(template);
        dialog.show(this);
        if (AbstractEvent.eventCounter != 0) {
            currentCounter++;
            AccountTemplateDialog.counter = currentCounter;
        }
    }
    
    public void onAccept(AccountTemplateDialog window) {
        
        window.close();
        
        listener.onSaved(this, null);
    }

    public void onCancel(AccountTemplateDialog window) {
        window.close();
        listener.onClosed(this);
    }

    public void onVariables(AccountTemplateDialog window) {
        variableEditor.open(this, RegexFunctions.patternGroup);
    }

    public void onVariableChanged(VariableChooser chooser, String var) {
        dialog.setFocusedText(RegexFunctions.wrapPattern(var));
    }

    public void onVariableCleared(VariableChooser chooser) {
    }    
    
    private void resetForm() {
        dialog.setName("");
        dialog.setUsername("");
        dialog.setEnabled(false);
        dialog.setOwnerEnabled(false);
        dialog.setSelectedKeys(new String[0]);
        dialog.setEmail("");
        dialog.setPhoneCode("");
        dialog.setPhoneNumber("");
    }

    private void populateForm(AccountTemplate template) {
        dialog.setName(template.getName());
        dialog.setUsername(template.getUsername());
        dialog.setOwner(template.getOwner());
        dialog.setSelectedKeys(template.getBindedKeys());
        dialog.setEmail(template.getEmailAddress());
        if (template.getPhone() != null) {
            dialog.setPhoneCode(template.getPhone().getCode());
            dialog.setPhoneNumber(template.getPhone().getNumber());
        }
    }
}
