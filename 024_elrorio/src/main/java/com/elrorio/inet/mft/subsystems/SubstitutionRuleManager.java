package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.IPRuleSubstitutor;
import com.elrorio.inet.filetransfer.IPSubstitutor;
import com.elrorio.util.Assert;

import java.util.LinkedList;
import java.util.List;

public class SubstitutionRuleManager implements ServiceEventListener, ConnectionListener, NodeListener
{
    private final SubstitutionRulesPanel panel;
    private final SubstitutionRuleDialogs listener;
    private final ManagerWindow window;

    private List<IPRuleSubstitutor.SubstitutionRule> rules;
    private boolean editing;

    public SubstitutionRuleManager(SubstitutionRulesPanel panel, ManagerWindow window, SubstitutionRuleDialogs listener)
    {
        Assert.notNull(panel);
        this.panel = panel;
        Assert.notNull(window);
        this.window = window;
        Assert.notNull(listener);
        this.listener = listener;
    }

    public void apply(IPSubstitutor substitutor)
    {
        loadRules(substitutor);
        this.panel.setRules(rules);
        this.panel.setListener(this);
    }

    public IPSubstitutor getSubstitutor()
    {
        return rules.isEmpty() ? new IPSubstitutor.NullSubstitutor() : new IPRuleSubstitutor(rules);
    }

    @Override
    public void onEventStarted(SubstitutionRulesPanel source)
    {
        editing = false;
        window.clear();
        window.open(this);
    }

    @Override
    public void onEventAdded(SubstitutionRulesPanel source, int index)
    {
        IPRuleSubstitutor.SubstitutionRule rule = rules.get(index);
        if (rule instanceof IPRuleSubstitutor.ExactSubstitutionRule)
        {
            IPRuleSubstitutor.ExactSubstitutionRule exact = (IPRuleSubstitutor.ExactSubstitutionRule) rule;
            fillForm(exact);
            editing = true;
            window.open(this);
        }
    }

    @Override
    public void onEventRemoved(SubstitutionRulesPanel source, int index)
    {
        IPRuleSubstitutor.SubstitutionRule rule = rules.get(index);
        listener.confirmRemoval(this, rule);
    }

    @Override
    public void onConnected(ManagerWindow manager)
    {
        if (editing)
        {
            updateRule();
        }
        else
        {
            addRule();
        }
    }

    @Override
    public void onDisconnected(ManagerWindow manager)
    {
        manager.close();
    }

    @Override
    public void onAdded(SubstitutionRuleDialogs source)
    {
    }

    @Override
    public void onRemoved(SubstitutionRuleDialogs source)
    {
    }

    @Override
    public void onUpdated(SubstitutionRuleDialogs source)
    {
        int selectedRow = panel.getSelectedRow();
        rules.remove(selectedRow);
        panel.setRules(rules);
    }

    @Override
    public void onSelected(SubstitutionRuleDialogs source)
    {
    }

    private void loadRules(IPSubstitutor substitutor)
    {
        rules = (substitutor instanceof IPRuleSubstitutor) ? new LinkedList<>(((IPRuleSubstitutor) substitutor).getRules()) : new LinkedList<>();
    }

    private void fillForm(IPRuleSubstitutor.ExactSubstitutionRule rule)
    {
        window.clear();
        window.setIp(rule.getIp());
        window.setSubstitution(rule.getSubstitution());
    }

    private void updateRule()
    {
        try
        {
            checkForm();
            window.close();

            int selectedRow = panel.getSelectedRow();
            IPRuleSubstitutor.ExactSubstitutionRule rule = buildRule();
            rules.set(selectedRow, rule);
            panel.setRules(rules);
        }
        catch (SubsystemException e)
        {
            listener.showIpRequired(this);
        }
        catch (ServiceException e)
        {
            listener.showSubstitutionRequired(this);
        }
    }

    private void addRule()
    {
        try
        {
            checkForm();
            window.close();

            IPRuleSubstitutor.ExactSubstitutionRule rule = buildRule();
            rules.add(rule);
            panel.setRules(rules);
        }
        catch (SubsystemException e)
        {
            listener.showIpRequired(this);
        }
        catch (ServiceException e)
        {
            listener.showSubstitutionRequired(this);
        }
    }

    private void checkForm() throws SubsystemException, ServiceException
    {
        if (window.getIp().length() == 0)
            throw new SubsystemException(null);

        if (window.getSubstitution().length() == 0)
            throw new ServiceException(null);
    }

    private IPRuleSubstitutor.ExactSubstitutionRule buildRule()
    {
        return new IPRuleSubstitutor.ExactSubstitutionRule(window.getIp(), window.getSubstitution());
    }
}
