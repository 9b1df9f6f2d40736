package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.transfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.gui.common.KeyAliasReferences;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

/**
 * {@link DeleteKeyAction} prompts for confirmation, and can delete key entry from a key manager.
 */
final class DeleteKeyAction extends ContextAction {

    private static final String actionName = xorDecode( toXorChars("") );

    private static final String actionDescription = xorDecode( toXorChars("") );

    private static final String confirmTitle = xorDecode( toXorChars("") );

    private static final String notifyTitle = xorDecode( toXorChars("") );

    private static final String referencedMessage = xorDecode( toXorChars("") );

    private static final String httpsMessage = xorDecode( toXorChars("") );

    private static final String confirmMessage = xorDecode( toXorChars("") );

    private static final String webServiceKey = xorDecode( toXorChars("") );

    private final KeyManagerPanel keyManager;

    /**
     * Construct new instance of {@link DeleteKeyAction} for the specified <code>keyManager</code>.
     *
     * @param context {@link EventContext} for the key manager.
     * @param keyManager {@link KeyManagerPanel} which the action will be associated.
     * @throws IllegalArgumentException If <code>keyManager</code> is <code>null</code>.
     */
    public DeleteKeyAction(EventContext context, KeyManagerPanel keyManager) {
        super( context, actionName, actionDescription );

        Assert.notNull( keyManager );
        this.keyManager = keyManager;
    }

    /**
     * Handle the specified <code>event</code> fired for this action.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        KeyPairItem keyPairItem = keyManager.getSelectedEntry();
        if (keyPairItem == null) {
            return;
        }

        String alias = keyPairItem.getAlias();

        String displayAlias = new KeyAliasReferences(context, alias).find().getReferenceName();
        if (displayAlias != null) {
            showReferenced( alias, displayAlias );
            return;
        }

        try {
            WebServiceDescriptor descriptor = (WebServiceDescriptor)Registry.get( webServiceKey );

            WebConfiguration configuration = descriptor.getConfiguration();
            boolean httpsEnabled = configuration.getHttpsEnabled();

            if (httpsEnabled && alias.equals( configuration.getKeyAlias() )) {
                showHttpsWarning( alias );
            }
            else {
                if (confirmDeletion(alias)) {
                    keyManager.removeEntry( keyPairItem );
                }
            }
        }
        catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private boolean confirmDeletion( String alias ) {
        return new Confirmation(context, confirmTitle, confirmMessage).show( alias );
    }

    private void showReferenced( String alias, String displayAlias ) {
        new Notification(context, notifyTitle, referencedMessage, 0).show( new Object[]{alias, displayAlias} );
    }

    private void showHttpsWarning( String alias ) {
        new Notification(context, notifyTitle, httpsMessage, 0).show( alias );
    }

    private static char[] toXorChars( String str ) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // Reverses the character masking applied to the string constants.
    private static String xorDecode( char[] chars ) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int xorKey = i % 5 == 0 ? 51 : i % 5 == 1 ? 43 : i % 5 == 2 ? 34 : i % 5 == 3 ? 73 : 21;
            chars[i] ^= xorKey;
        }
        return new String(chars).intern();
    }

}
