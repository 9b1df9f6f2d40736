package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.Component;
import java.util.Collection;

public class KeyEntryPresenter implements KeyDialogController, KeyDialogActionListener,
        KeyPairGenerationCallback {

    private static final AppSettings[] KEY_TYPES;

    private final KeyGenerationDialog model;
    private final KeyPairGenerationTask keyGenerator;
    private final ErrorReporter errorReporter;
    private KeyEntryResultListener resultListener;
    private Collection<String> existingNames;

    public static KeyEntryPresenter create(Component parent, ClipboardFieldSupport clipboard) {
        KeyGenerationDialog model = new KeyGenerationDialog(parent, clipboard);
        return new KeyEntryPresenter(model, KeyPairGenerationTask.create(model.getDialog()), new ErrorReporter(model.getDialog()));
    }

    public KeyEntryPresenter(KeyGenerationDialog model,
                             KeyPairGenerationTask keyGenerator,
                             ErrorReporter errorReporter) {
        Preconditions.checkNotNull(model);
        this.model = model;
        Preconditions.checkNotNull(keyGenerator);
        this.keyGenerator = keyGenerator;
        Preconditions.checkNotNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void start(KeyEntryResultListener resultListener, Collection<String> existingNames) {
        Preconditions.checkNotNull(resultListener);
        this.resultListener = resultListener;
        Preconditions.checkNotNull(existingNames);
        this.existingNames = existingNames;
        model.reset();
        model.setAlgorithms(KEY_TYPES);
        model.show(this);
    }

    @Override
    public void onOk(KeyGenerationDialog dialog) {
        try {
            validate();
            keyGenerator.generate(this,
                    model.getSelectedAlgorithm(),
                    model.getKeySize(),
                    model.getExpiryMillis(),
                    model.getCommonName(),
                    model.getOrganization(),
                    model.getOrganizationUnit(),
                    model.getLocality(),
                    model.getState(),
                    model.getCountry());
        } catch (EmptyNameException e) {
            errorReporter.showEmptyNameError(this);
        } catch (DuplicateNameException e) {
            errorReporter.showDuplicateNameError(this, model.getAlias());
        }
    }

    @Override
    public void onCancel(KeyGenerationDialog dialog) {
        model.close();
    }

    @Override
    public void onKeyGenerated(KeyPairGenerationTask task, KeyPairRecord keyPairRecord) {
        model.close();
        resultListener.onKeyCreated(this, model.getAlias(), keyPairRecord);
    }

    @Override
    public void onKeyGenerationStarted(KeyPairGenerationTask task) {
    }

    @Override
    public void onClosed() {
    }

    private void validate() throws EmptyNameException, DuplicateNameException {
        checkName();
    }

    private void checkName() throws EmptyNameException, DuplicateNameException {
        if (model.getAlias().trim().length() == 0) {
            throw new EmptyNameException(null);
        }
        if (existingNames.contains(model.getAlias())) {
            throw new DuplicateNameException(null);
        }
    }

    static {
        KEY_TYPES = new AppSettings[]{
                AppSettings.primary(),
                AppSettings.secondary()
        };
    }
}
