package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;

import java.awt.Component;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Collection;

/**
 * <code>KeyGenerationController2</code> event and processing
 * delegate for public key import process.
 * 
 */
public class KeyGenerationController2
    implements KeyEntryListener3,
               KeyManagerCallback2,
               KeyOperationHandler {

    private final KeyEntryDialog view;
    private final PublicKeyImportTask keyGenerator;
    private final KeyFileDialogHelper feedback;

    private KeyCreationListener listener;
    private Collection<String> existingAliases;

    public static KeyGenerationController2 create(Component keyDialog) {
        KeyEntryDialog view = new KeyEntryDialog(keyDialog);

        return new KeyGenerationController2(view,
                                           PublicKeyImportTask.create(view.getDialog()),
                                           new KeyFileDialogHelper(view.getDialog()));
    }

    public KeyGenerationController2(KeyEntryDialog view, PublicKeyImportTask keyGenerator, KeyFileDialogHelper feedback) {
        Assert.notNull(view);

        this.view = view;

        Assert.notNull(keyGenerator);

        this.keyGenerator = keyGenerator;

        Assert.notNull(feedback);

        this.feedback = feedback;
    }

    /**
     * Clears and opens the key entry dialog.
     *
     * @param call              parent controller
     * @param list              existing keys aliases for duplicated aliases validation
     */
    public void begin(KeyCreationListener call, Collection<String> list) {
        Assert.notNull(call);
        listener = call;

        Assert.notNull(list);
        existingAliases = list;

        view.clearValues();
        view.show(this);
    }

    /**
     * Opens file browse dialog.
     *
     * @param keyDialog dialog instance
     */
    @Override
    public void onShow(KeyEntryDialog keyDialog) {
        feedback.browseFile(this);
    }

    /**
     * Checks entered data for correctness and starts the import. Displays
     * error messages in case of failed validation.
     *
     * @param keyDialog dialog instance
     */
    @Override
    public void onSubmit(KeyEntryDialog keyDialog) {
        try {
            validate();
            keyGenerator.startImport(this, view.getSecondValue());
        }

        catch(EmptyNameException ex) {
            feedback.showWarning(this);
        }

        catch(KeyOperationException ex) {
            feedback.showMessage(this, view.getFirstValue());
        }

        catch(KeyManagerException ex) {
            feedback.showFailure(this);
        }
    }

    /**
     * Closes key creation dialog and delegates action handling to KeyManagerController.
     *
     * @param keyDialog dialog instance
     */
    @Override
    public void onCancel(KeyEntryDialog keyDialog) {
        view.close();
        listener.onKeyCreationCancelled(this);
    }

    /**
     * Closes key creation dialog and delegates action handling to KeyManagerController.
     *
     * @param task calling task
     * @param data imported data
     */
    @Override
    public void onAliasChanged(PublicKeyImportTask task, Object data) {
        view.close();

        if (data instanceof PublicKey) {
            listener.onPublicKeyCreated(this, view.getFirstValue(), (PublicKey)data);
        }

        else {
            listener.onCertificateCreated(this, view.getFirstValue(), (Certificate)data);
        }
    }

    @Override
    public void onAliasRemoved(PublicKeyImportTask task) {
    }

    /**
     * Invoked on file select via KeyFileDialogHelper.browseFile().
     *
     * @param value path to selected file
     */
    @Override
    public void select(String value) {
        view.setFirstValue(value);
    }

    /**
     * Invoked if user confirm file select via KeyFileDialogHelper.browseFile() action
     */
    @Override
    public void confirm() {
    }

    /**
     * Invoked if user cancel file select via KeyFileDialogHelper.browseFile() action
     */
    @Override
    public void cancel() {
    }

    // helpers
    //

    private void validate() throws
        EmptyNameException,
        KeyOperationException,
        KeyManagerException {

        validateNotBlank();
        validateUnique();
        validateSelection();
    }

    private void validateNotBlank() throws EmptyNameException {
        if (view.getFirstValue().trim().length() == 0) {
            throw new EmptyNameException(null);
        }
    }

    private void validateUnique() throws KeyOperationException {
        if (existingAliases.contains(view.getFirstValue())) {
            throw new KeyOperationException(null);
        }
    }

    private void validateSelection() throws KeyManagerException {
        if (view.getSecondValue().length() == 0) {
            throw new KeyManagerException(null);
        }
    }
    
}
