package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.Component;
import java.util.Collection;

public class KeyGenerationController implements KeyDetailPaneListener, KeyPairGenerationListener, GenerationFinishedListener {

    private static final AppSettings[] defaults;
    private final KeyDetailPane model;
    private final KeyPairGenerationTask keyStore;
    private final KeyGenerationDialogs dialogs;

    private KeyGenerationListener callback;
    private Collection<String> existingAliases;


    public static KeyGenerationController create(Component owner, ClipboardFieldSupport clipboardFieldSupport) {
        KeyDetailPane keygenerationpanel = new KeyDetailPane(owner, clipboardFieldSupport);
        KeyPairGenerationTask keystore = KeyPairGenerationTask.create(keygenerationpanel.getComponent());
        return new KeyGenerationController(keygenerationpanel, keystore, new KeyGenerationDialogs(keygenerationpanel.getComponent()));
    }


    public KeyGenerationController(KeyDetailPane model, KeyPairGenerationTask keyStore, KeyGenerationDialogs dialogs) {
        Preconditions.checkNotNull(model);
        this.model = model;
        Preconditions.checkNotNull(keyStore);
        this.keyStore = keyStore;
        Preconditions.checkNotNull(dialogs);
        this.dialogs = dialogs;
    }


    public void start(KeyGenerationListener callback, Collection<String> existingAliases) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        Preconditions.checkNotNull(existingAliases);
        this.existingAliases = existingAliases;

        model.reset();
        model.setOptions(defaults);
        model.show(this);
    }

    @Override
    public void generate(KeyDetailPane source) {
        try {
            validateForm();
            keyStore.generate(this, model.getKeyType(), model.getKeySize(), model.getValidity(), model.getCommonName(), model.getOrganizationalUnit(), model.getOrganization(), model.getLocality(), model.getState(), model.getCountry());
        } catch (EmptyAliasException e) {
            dialogs.showEmptyAliasError(this);
        } catch (DuplicateAliasException e) {
            dialogs.showDuplicateAliasError(this, model.getAlias());
        }
    }

    @Override
    public void cancel(KeyDetailPane source) {
        model.close();
    }


    @Override
    public void onKeyPairCreated(KeyPairGenerationTask source, KeyPairRecord keyPairRecord) {
        model.close();
        callback.onKeyGenerated(this, model.getAlias(), keyPairRecord);
    }

    @Override
    public void onKeyStoreFailed(KeyPairGenerationTask source) { }

    @Override
    public void onFinished() {}


    private void validateForm() throws EmptyAliasException, DuplicateAliasException {
        checkAlias();
        checkAlias();
    }

    private void checkAlias()  throws EmptyAliasException, DuplicateAliasException {
        if (model.getAlias().trim().length() == 0)
            throw new EmptyAliasException(null);
        else if (existingAliases.contains(model.getAlias()))
            throw new DuplicateAliasException(null);
    }


    static {
        defaults = new AppSettings[]{AppSettings.primary(), AppSettings.secondary()};
    }
}
