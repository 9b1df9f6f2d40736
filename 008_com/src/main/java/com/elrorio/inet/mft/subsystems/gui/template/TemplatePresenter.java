package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableListener;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePicker;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;

public class TemplatePresenter implements TemplatePresenterContract, VariableListener {

    private final TemplateDialog view;
    private final VariablePicker variableHandler;
    private TemplateEditListener listener;

    public TemplatePresenter(TemplateDialog view, VariablePicker variableHandler) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(variableHandler);
        this.variableHandler = variableHandler;
    }

    public void showNew(TemplateEditListener listener) {
        Assert.notNull(listener);

        this.listener = listener;
        this.clearView();
        this.view.show(this);
    }

    public void showEdit(TemplateEditListener listener, AccountTemplate template) {
        Assert.notNull(listener);

        this.listener = listener;
        this.clearView();
        this.populateView(template);
        this.view.show(this);
    }

    public void onOk(TemplateDialog view) {
        view.close();
        this.listener.onTemplateAccepted(this, null);
    }

    public void onCancel(TemplateDialog view) {
        view.close();
        this.listener.onTemplateCancelled(this);
    }

    public void onBrowse(TemplateDialog view) {
        this.variableHandler.selectVariable(this, SubstitutionFactory.pathMarkerGroup);
    }

    public void onVariableChanged(VariablePicker variablePicker, String variable) {
        this.view.pasteText(SubstitutionFactory.identity(variable));
    }

    public void onVariableSelected(VariablePicker variablePicker) {
        // do nothing
    }

    private void clearView() {
        this.view.setName("");
        this.view.setUsername("");
        this.view.setActive(false);
        this.view.setOwnerEnabled(false);
        this.view.setBindedKeys(new String[0]);
        this.view.setEmail("");
        this.view.setPhoneCode("");
        this.view.setPhoneNumber("");
    }

    private void populateView(AccountTemplate template) {
        this.view.setName(template.getName());
        this.view.setUsername(template.getUsername());

        this.view.setOwner(template.getOwner());
        this.view.setBindedKeys(template.getBindedKeys());
        this.view.setEmail(template.getEmailAddress());

        if (template.getPhone() != null) {
            this.view.setPhoneCode(template.getPhone().getCode());
            this.view.setPhoneNumber(template.getPhone().getNumber());
        }
    }
}
