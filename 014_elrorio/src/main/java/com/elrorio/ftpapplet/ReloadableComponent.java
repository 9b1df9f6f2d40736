package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * ReloadableComponent is a ThemedButton that registers itself with its
 * context and reloads the theme when executed.
 */
public class ReloadableComponent extends ThemedButton implements ThemedComponent {

    /**
     * Constructs a new ReloadableComponent with the specified handler and
     * caption.
     *
     * @param actionListener the listener passed to the button.
     * @param context the context this component registers with
     * @param text the caption
     */
    public ReloadableComponent(ActionListener actionListener, FtpClientContext context,
            String text) {
        super(actionListener, context, text);
        context.register(this);
    }

    /**
     * IMPLEMENTATION: ThemedComponent.
     * 
     * Executes the behaviour of this component (reload current theme).
     */
    public void execute() {
        theme.reload();
    }
}
