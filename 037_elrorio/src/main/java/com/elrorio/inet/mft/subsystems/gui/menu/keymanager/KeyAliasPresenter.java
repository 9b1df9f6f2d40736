package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.KeyPairHolder;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class KeyAliasPresenter implements KeyAliasViewListener, KeyGeneratorListener, KeyAliasLifecycle {
    private static final Integer[] keySizes = {  1024, 2048 };

    private static final String[] choices = new String[] {
        "",
        ""
    };

    public static KeyAliasPresenter create(Component parent, ClipboardFieldSupport clipboardSupport) {
        KeyAliasView keyAliasView = new KeyAliasView(parent, clipboardSupport);
        return new KeyAliasPresenter(keyAliasView, KeyGenerator.create(keyAliasView.getComponent()), new KeyAliasErrors(keyAliasView.getComponent()));
    }

    private final KeyAliasView view;
    private final KeyGenerator generator;
    private final KeyAliasErrors factory;
    private KeyCreationListener listener;
    private Collection<String> existingAliases;

    public KeyAliasPresenter(KeyAliasView view, KeyGenerator generator, KeyAliasErrors factory) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(generator);
        this.generator = generator;
        Assert.notNull(factory);
        this.factory = factory;
    }

    public void initialize(KeyCreationListener listener, Collection<String> existingAliases) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(existingAliases);
        this.existingAliases = existingAliases;

        view.reset();
        view.setChoices(choices);
        view.setKeySizes(keySizes);
        view.setListener(this);
    }

    public void onGenerate(KeyAliasView source) {
        try {
            validateInputs();
            generator.generate(
                this, view.getAlgorithm(), view.getKeySize(), view.getCommonName(),
                view.getOrganization(), view.getOrganizationUnit(), view.getCity(),
                view.getState(), view.getCountry(), view.getValidityDays()
            );
        } catch (EmptyAliasException e) {
            factory.notifyEmptyAlias(this);
        } catch (DuplicateAliasException e) {
            factory.notifyDuplicateAlias(this, view.getAlias());
        }
    }

    public void onCancel(KeyAliasView source) {
        view.close();
    }

    public void onGenerating(KeyGenerator generator) {
    }

    public void onGenerated(KeyGenerator source, KeyPairHolder pair) {
        view.close();
        listener.onKeyCreated(this, view.getAlias(), pair);
    }

    public void onDispose() {
    }

    private void validateInputs() throws EmptyAliasException, DuplicateAliasException {
        checkAlias();
        checkAlias();
    }

    private void checkAlias() throws EmptyAliasException, DuplicateAliasException {
        if (view.getAlias().trim().length() == 0) {
            throw new EmptyAliasException(null);
        } else if (existingAliases.contains(view.getAlias())) {
            throw new DuplicateAliasException(null);
        }
    }
}
