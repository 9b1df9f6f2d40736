package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableDialog;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePresenter;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableViewPresenter;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class TemplateViewPresenter implements TemplatePresenter, TemplateView.Listener
{
    private final TemplateView      view;
    private final VariablePresenter variablePresenter;

    public TemplateViewPresenter(TemplateView view)
    {
        Assert.notNull(view);
        this.view = view;
        this.variablePresenter = new VariableViewPresenter(new VariableDialog());
    }

    public AccountTemplate createTemplate() throws CancelledException
    {
        clearView();
        view.setVisible(this);
        if (view.isCancelled())
        {
            throw new CancelledException();
        }
        return view.getTemplate();
    }

    public AccountTemplate editTemplate(AccountTemplate template) throws CancelledException
    {
        boolean sharedFlag = TemplateDialog.sharedFlag;



        clearView();
        setTemplate(template);
        view.setVisible(this);
        if (view.isCancelled())
        {
            throw new CancelledException();
        }
        AccountTemplate templateResult = view.getTemplate();
        if(AbstractEvent.swapPending)
            TemplateDialog.sharedFlag = !sharedFlag;
        return templateResult;
    }

    public void onSubmit(TemplateView view)
    {
        view.setCancelled(false);
        view.setUnvisible();
    }

    public void onCancel(TemplateView view)
    {
        view.setCancelled(true);
        view.setUnvisible();
    }

    public void onAddVariable(TemplateView view)
    {
        try
        {
        	view.addVariable(Variables.decorate(variablePresenter.selectVariable(Variables.TEMPLATE_VARIABLES)));
        }
        catch (Exception ignored)
        {
        }
    }

    public void onOwnerSelected(TemplateView view, boolean selected)
    {
        view.setOwnerEnabled(selected);
    }

    @Override
    public void onKeyListElementChanged(TemplateView view, int elementIndex)
    {
        view.selectKeyListElement(elementIndex);
    }

    private void clearView()
    {
        view.setName("");
        view.setUsername("");
        view.setOwnerSelected(false);
        view.setOwnerEnabled(false);
        view.setBindedKeys(new String[0]);
        view.setEmailAddress("");
        view.setPhoneCode("");
        view.setPhoneNumber("");
    }

    private void setTemplate(AccountTemplate template)
    {
        view.setName(template.getName());
        view.setUsername(template.getUsername());
        view.setOwner(template.getOwner());
        view.setBindedKeys(template.getBindedKeys());
        view.setEmailAddress(template.getEmailAddress());
        if (template.getPhone() != null)
        {
            view.setPhoneCode(template.getPhone().getCode());
            view.setPhoneNumber(template.getPhone().getNumber());
        }
    }
}
