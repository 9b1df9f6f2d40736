package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusOwnerAdapter extends FocusAdapter
{
    final RewriteRuleDialog2 owner;

    FocusOwnerAdapter( final RewriteRuleDialog2 owner )
    {
        this.owner = owner;
    }

    @Override
    public void focusGained( FocusEvent event )
    {
        owner.onFocusChanged( event );
    }
}
