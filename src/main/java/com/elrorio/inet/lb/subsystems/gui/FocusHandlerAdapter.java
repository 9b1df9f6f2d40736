package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHandlerAdapter extends FocusAdapter
{
    final RewriteRuleDialog owner;

    FocusHandlerAdapter( final RewriteRuleDialog owner )
    {
        this.owner = owner;
    }

    @Override
    public void focusGained( FocusEvent event )
    {
        owner.onDescriptionFocusGained( event );
    }

    @Override
    public void focusLost( FocusEvent event )
    {
        owner.onDescriptionFocusLost( event );
    }
}
