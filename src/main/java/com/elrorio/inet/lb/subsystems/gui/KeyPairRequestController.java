package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.Component;
import java.util.Collection;

public class KeyPairRequestController implements ItemChangeListener2, KeyStoreListener, Task {

    private final CertificateDialog view;
    private final CertificateGenerationTask task;
    private final ErrorNotifier errorPresenter;
    private KeyPairListener3 callback;
    private Collection<String> existingNames;

    public static KeyPairRequestController create(Component parent) {
        CertificateDialog view = new CertificateDialog(parent);
        return new KeyPairRequestController(view, CertificateGenerationTask.create(view.getDialog()), new ErrorNotifier(view.getDialog()));
    }

    public KeyPairRequestController(CertificateDialog view, CertificateGenerationTask task, ErrorNotifier errorPresenter) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(task);
        this.task = task;
        Assert.notNull(errorPresenter);
        this.errorPresenter = errorPresenter;
    }

    public void begin(KeyPairListener3 callback, Collection<String> existingNames) {
        Assert.notNull(callback);
        this.callback = callback;
        Assert.notNull(existingNames);
        this.existingNames = existingNames;
        view.clearFields();
        view.setAlgorithms(labels);
        view.setKeySizes(keySizes);
        view.open(this);
    }

    public void onAdded(CertificateDialog dialog) {
        try {
            validateInputs();
            task.generate(
                    this,
                    view.getAlgorithm(),
                    view.getKeySize(),
                    view.getValidityPeriod(),
                    view.getOrganization(),
                    view.getOrganizationalUnit(),
                    view.getCountry(),
                    view.getState(),
                    view.getCity(),
                    view.getPassword());
        } catch (SecondaryException exception) {
            errorPresenter.reportError(this);
        } catch (GuiException6 exception) {
            errorPresenter.reportErrorWithDetail(this, view.getCommonName());
        }
    }

    public void onRemoved(CertificateDialog dialog) {
        view.close();
    }

    public void onKeyPairChanged(CertificateGenerationTask generator, KeyPairRecord record) {
        view.close();
        callback.onKeyPairAdded(this, view.getCommonName(), record);
    }

    public void onKeyPairSelected(CertificateGenerationTask generator) {
    }

    public void execute() {
    }

    private void validateInputs() throws SecondaryException, GuiException6 {
        validateName();
        validateName();
    }

    private void validateName() throws SecondaryException, GuiException6 {
        if (view.getCommonName().trim().length() == 0) throw new SecondaryException(null);
        if (existingNames.contains(view.getCommonName())) throw new GuiException6(null);
    }

    private static final Integer[] keySizes = {1024, 2048};
    private static final String[] labels = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    private static char[] toXorChars(String message) {
        char[] chars = message.toCharArray();
        if (chars.length < 2) chars[0] ^= 'k';
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] set = chars;
        for (int ref = 0, ref2 = set.length; ref < ref2; ++ref) {
            set[ref] ^= xorKey(ref);
        }
        return new String(set).intern();
    }

    private static int xorKey(int index) {
        switch (index % 5) {
            case 0:
                return 55;
            case 1:
                return 105;
            case 2:
                return 'E';
            case 3:
                return 16;
            default:
                return 'k';
        }
    }

}
