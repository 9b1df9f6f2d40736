package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.Component;
import java.util.Collection;

public class KeyPairDialogController implements SelectionListener3, KeyStoreListener, DoneListener {

    private static final Integer[] KEY_SIZES = new Integer[]{1024, 2048};
    private static final String[] labels = {decodeString(toXorChars("")), decodeString(toXorChars(""))};

    private final SelfSignedCertificateDialog view;
    private final CertificateGenerationTask generator;
    private final AlertDialogs errorReporter;
    private KeyPairListener2 callback;
    private Collection<String> existingAliases;

    public static KeyPairDialogController create(Component parent) {
        SelfSignedCertificateDialog view = new SelfSignedCertificateDialog(parent);
        return new KeyPairDialogController(
            view,
            CertificateGenerationTask.create(view.getDialog()),
            new AlertDialogs(view.getDialog()));
    }

    public KeyPairDialogController(SelfSignedCertificateDialog view, CertificateGenerationTask generator,
                                   AlertDialogs errorReporter) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(generator);
        this.generator = generator;
        Assert.notNull(errorReporter);
        this.errorReporter = errorReporter;
    }


    public void start(KeyPairListener2 callback, Collection<String> existingAliases) {
        Assert.notNull(callback);
        this.callback = callback;
        Assert.notNull(existingAliases);
        this.existingAliases = existingAliases;
        view.reset();
        view.setAlgorithmNames(labels);
        view.setKeySizes(KEY_SIZES);
        view.show(this);
    }

    public void onAccept(SelfSignedCertificateDialog source) {
        try {
            validateInputs();
            generator.generate(this, view.getSelectedAlgorithm(), view.getSelectedKeySize(), view.getValidityMillis(),
                view.getOrganization(), view.getOrganizationUnit(), view.getLocality(), view.getState(),
                view.getCountry(), view.getEmail());
        } catch (SubsystemException e) {
            errorReporter.showAlert(this);
        } catch (GuiException7 e) {
            errorReporter.showAlertWithDetail(this, view.getCommonName());
        }
    }

    public void onReject(SelfSignedCertificateDialog source) {
        view.close();
    }

    public void onKeyPairChanged(CertificateGenerationTask task, KeyPairRecord keyPair) {
        view.close();
        callback.importKeyPair(this, view.getCommonName(), keyPair);
    }

    public void onKeyPairSelected(CertificateGenerationTask task) {
    }

    public void notifyDone() {
    }

    private void validateInputs() throws SubsystemException, GuiException7 {
        checkAlias();
        checkAlias();
    }

    private void checkAlias() throws SubsystemException, GuiException7 {
        if (view.getCommonName().trim().length() == 0) {
            throw new SubsystemException(null);
        }
        if (existingAliases.contains(view.getCommonName())) {
            throw new GuiException7(null);
        }
    }
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'E');
        }
        return chars;
    }
    // Reverses the XOR masking of the string table.
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= ("hmv\bE").charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
