package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;

import java.awt.Component;
import java.security.cert.Certificate;

public class CertificateController implements KeyEntryListener, CertificateCallback, KeyDialogCallback {

    private final KeyEntryDialog context;
    private final CertificateFinder helper;
    private final KeyEntry2 manager;

    private KeyManagerCallback3 callback;
    private String name;

    public static CertificateController create(Component component) {
        KeyEntryDialog context = new KeyEntryDialog(component);
        return new CertificateController(context, KeyEntry2.create(context.getDialog()), new CertificateFinder(context.getDialog()));
    }

    public CertificateController(KeyEntryDialog context, KeyEntry2 manager, CertificateFinder helper) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(manager);
        this.manager = manager;
        Assert.notNull(helper);
        this.helper = helper;
    }

    public void start(KeyManagerCallback3 callback, String name) {

        Assert.notNull(callback);
        this.callback = callback;

        Assert.notNull(name);
        this.name = name;

        context.clearFields();
        context.show(this);
    }

    @Override
    public void onAccept(KeyEntryDialog keyEntryDialog) {
        helper.browse(this);
    }

    @Override
    public void onReject(KeyEntryDialog keyEntryDialog) {
        try {
            validate();
            manager.load(this, keyEntryDialog.getAlias(), keyEntryDialog.getPassword(), keyEntryDialog.getConfirmation());
        } catch (InvalidCertificateException e) {
            helper.showValidationError(this);
        } catch (Exception e) {
            helper.showLoadError(this);
        }
    }

    @Override
    public void onClose(KeyEntryDialog keyEntryDialog) {
        context.hide();
        callback.onCancelled(this);
    }

    @Override
    public void accept(String alias) {
        context.setAlias(alias);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void finish() {

    }

    @Override
    public void onCertificates(KeyEntry2 keyEntry, Certificate[] certificates) {
        context.hide();
        callback.onCertificatesImported(this, name, certificates);
    }

    @Override
    public void onDismiss(KeyEntry2 keyEntry) {

    }

    private void validate() throws InvalidCertificateException {
        checkNameNotEmpty();
    }

    private void checkNameNotEmpty() throws InvalidCertificateException {
        if (context.getAlias().length() == 0) {
            throw new InvalidCertificateException(null);
        }
    }

}
