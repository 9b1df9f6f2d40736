package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.Component;
import java.util.Collection;

public class KeyGenerationController implements KeyOperationListener2, KeyPairSelectionListener, Refreshable {
    private static final Integer[] keySizes = {1024, 2048};
    private static final String[] algorithmNames = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public static KeyGenerationController create(Component component) {
        DialogContext dialogContext = new DialogContext(component);
        return new KeyGenerationController(dialogContext, KeyStoreManager.create(dialogContext.getComponent()), new KeyErrorDialogHelper(dialogContext.getComponent()));
    }

    private final DialogContext context;
    private final KeyStoreManager keyManager;
    private final KeyErrorDialogHelper errorReporter;
    private KeyPairRecordListener callback;
    private Collection<String> existingAliases;

    public KeyGenerationController(DialogContext context, KeyStoreManager keyManager, KeyErrorDialogHelper errorReporter) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(keyManager);
        this.keyManager = keyManager;
        Assert.notNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void init(KeyPairRecordListener keyPairRecordListener, Collection<String> existingAliases) {
        Assert.notNull(keyPairRecordListener);
        callback = keyPairRecordListener;
        Assert.notNull(existingAliases);
        this.existingAliases = existingAliases;

        context.reset();
        context.setAlgorithms(algorithmNames);
        context.setKeySizes(keySizes);
        context.show(this);
    }

    public void onAccept(DialogContext dialogContext) {
        try {
            validate();
            keyManager.generate(this, context.getAlgorithm(), context.getKeySize(), context.getCommonName(), context.getOrganizationalUnit(), context.getOrganization(), context.getLocality(), context.getState(), context.getCountry(), context.getValidity());
        } catch (BlankAliasException e) {
            errorReporter.showInfo(this);
        } catch (DuplicateAliasException e) {
            errorReporter.showInfoWithText(this, context.getAlias());
        }
    }

    public void onReject(DialogContext dialogContext) {
        context.close();
    }

    public void onKeyPairSelected(KeyStoreManager keyStoreManager, KeyPairRecord keyPairRecord) {
        context.close();
        callback.onKeyPairCreated(this, context.getAlias(), keyPairRecord);
    }

    public void onKeySelected(KeyStoreManager keyStoreManager) {
        // Required by the interface; nothing to do here.
    }

    public void refresh() {
        // Required by the interface; nothing to do here.
    }

    private void validate() throws BlankAliasException, DuplicateAliasException {
        checkAlias();
        checkAlias();
    }

    private void checkAlias() throws BlankAliasException, DuplicateAliasException {
        if (context.getAlias().trim().length() == 0) {
            throw new BlankAliasException();
        } else if (existingAliases.contains(context.getAlias())) {
            throw new DuplicateAliasException();
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\"';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] xs = chars;
        for (int i = 0, xsLength = xs.length; i < xsLength; i++) {
            xs[i] ^= new int[]{'z', '.', 'M', 'x', '\"'}[i % 5];
        }
        return new String(xs).intern();
    }


}
