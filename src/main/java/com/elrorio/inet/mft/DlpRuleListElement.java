package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.NotHandledException;

import java.util.List;

public class DlpRuleListElement implements ConsumableEvent<DlpRuleListVisitor> {

    public final String name;
    public List<DlpRule> rules;

    public DlpRuleListElement(String name) {
        super();
        Assert.isValidString(name);
        this.name = name;
    }

    @Override
    public boolean accept(DlpRuleListVisitor visitor, EventContext context) throws EventException {
        visitor.visit(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws EventException {
        throw new NotHandledException(this);
    }

}
