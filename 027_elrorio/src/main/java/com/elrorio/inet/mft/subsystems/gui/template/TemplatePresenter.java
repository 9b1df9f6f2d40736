package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.mft.subsystems.CredentialEncoder;
import com.elrorio.inet.mft.subsystems.gui.variable.ListChoicePresenter;
import com.elrorio.inet.mft.subsystems.gui.variable.SelectionCallback;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class TemplatePresenter implements TemplateDialogListener, SelectionCallback {

    private final TemplateDialog view;
    private final ListChoicePresenter valueSelector;

    private TemplateCallback callback;

    public TemplatePresenter(TemplateDialog view, ListChoicePresenter valueSelector) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(valueSelector);
        this.valueSelector = valueSelector;
    }

    public void open(TemplateCallback callback) {
        Assert.notNull(callback);
        this.callback = callback;
        resetView();
        view.showDialog(this);
    }

    public void openForTemplate(TemplateCallback callback, AccountTemplate template) {
        int counter = TemplateDialog.stateCounter;
        Assert.notNull(callback);
        this.callback = callback;
        resetView();
        fillView(template);
        view.showDialog(this);
        if (AbstractEvent.stateFlag) {
            counter++;
            TemplateDialog.stateCounter = counter;
        }
    }

    @Override
    public void onAdd(TemplateDialog dialog) {
        dialog.close();
        callback.onAccepted(this, null);
    }

    @Override
    public void onSave(TemplateDialog dialog) {
        dialog.close();
        callback.onDismissed(this);
    }

    @Override
    public void onBrowse(TemplateDialog dialog) {
        valueSelector.show(this, CredentialEncoder.SELECTABLE_VALUES);
    }

    @Override
    public void onCompleted(ListChoicePresenter presenter, String value) {
        view.setFieldValue(CredentialEncoder.toFieldText(value));
    }

    @Override
    public void onCancelled(ListChoicePresenter presenter) {
    }

    private void resetView() {
        view.setName("");
        view.setUsername("");
        view.setFlagSelected(false);
        view.setOwnerEnabled(false);
        view.setBindedKeys(new String[0]);
        view.setEmail("");
        view.setPhoneCode("");
        view.setPhoneNumber("");
    }

    private void fillView(AccountTemplate template) {
        view.setName(template.getName());
        view.setUsername(template.getUsername());
        view.setOwner(template.getOwner());
        view.setBindedKeys(template.getBindedKeys());
        view.setEmail(template.getEmailAddress());
        if (template.getPhone() != null) {
            view.setPhoneCode(template.getPhone().getCode());
            view.setPhoneNumber(template.getPhone().getNumber());
        }
    }
}
