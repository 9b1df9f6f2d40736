package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.Component;
import java.security.cert.Certificate;
import java.util.Collection;

public class KeyPairCreationController implements KeyPairCreationViewListener, KeyPairGenerationListener, KeyFileCallback, CertificateImportListener {

    private final KeystoreLoadTask keyPairService;
    private final KeyPairCreationView view;
    private final KeyFileDialogs2 keyFileDialogs;
    private final CertificateController certificateController;
    private KeyPairCreationListener listener;
    private Collection<String> aliases;
    private KeyPairRecord keyPairRecord;

    public static KeyPairCreationController create(Component parent, ClipboardFieldSupport clipboardFieldSupport) {
        KeyPairCreationView view = new KeyPairCreationView(parent, clipboardFieldSupport);
        return new KeyPairCreationController(view, KeystoreLoadTask.create(view.getComponent()), new KeyFileDialogs2(view.getComponent()), CertificateController.create(parent, clipboardFieldSupport));
    }

    public KeyPairCreationController(KeyPairCreationView view, KeystoreLoadTask keyPairService, KeyFileDialogs2 keyFileDialogs, CertificateController certificateController) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(keyPairService);
        this.keyPairService = keyPairService;
        Preconditions.checkNotNull(keyFileDialogs);
        this.keyFileDialogs = keyFileDialogs;
        Preconditions.checkNotNull(certificateController);
        this.certificateController = certificateController;
    }

    public void start(KeyPairCreationListener listener, Collection<String> aliases) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(aliases);
        this.aliases = aliases;
        view.reset();
        view.show(this);
    }

    @Override
    public void onBrowse(KeyPairCreationView e) {
        keyFileDialogs.browseFile(this);
    }

    @Override
    public void onOk(KeyPairCreationView e) {
        try {
            validate();
            keyPairService.load(this, view.getPassword(), view.getKeyType(), view.getKeySize(), view.getCertificateSubject());
        } catch (EmptyAliasException dke) {
            keyFileDialogs.showAliasRequired(this);
        } catch (DuplicateAliasException daae) {
            keyFileDialogs.showDuplicateAlias(this, view.getAlias());
        } catch (EmptyPasswordException mpe) {
            keyFileDialogs.showPasswordRequired(this);
        }
    }

    @Override
    public void onCancel(KeyPairCreationView e) {
        view.close();
        listener.onKeyPairCreationCancelled(this);
    }

    @Override
    public void onKeyPairGenerated(KeystoreLoadTask task, KeyPairRecord keyPairRecord) {
        view.close();
        if (keyPairRecord.getCertificates().length > 0) {
            listener.onKeyPairCreated(this, view.getAlias(), keyPairRecord);
            return;
        }
        this.keyPairRecord = keyPairRecord;
        certificateController.start(this, view.getAlias(), keyPairRecord.getPublic());
    }

    @Override
    public void onKeyPairGenerationCancelled(KeystoreLoadTask task) {
    }

    @Override
    public void onFileSelected(String filename) {
        view.setFilePath(filename);
    }

    @Override
    public void onFileSelectionCancelled() {
    }

    @Override
    public void onMessageClosed() {
    }

    @Override
    public void onCertificatesImported(CertificateController controller, String privateKeyAlias, Certificate[] certificates) {
        keyPairRecord.setCertificates(certificates);
        listener.onKeyPairCreated(this, view.getAlias(), keyPairRecord);
    }

    @Override
    public void onCertificateImportCancelled(CertificateController controller) {
    }

    private void validate() throws EmptyAliasException, DuplicateAliasException, EmptyPasswordException {
        validateAlias();
        checkNotDuplicate();
        validatePassword();
    }

    private void validateAlias() throws EmptyAliasException {
        if (view.getAlias().trim().length() == 0) {
            throw new EmptyAliasException(null);
        }
    }

    private void checkNotDuplicate() throws DuplicateAliasException {
        if (aliases.contains(view.getAlias())) {
            throw new DuplicateAliasException(null);
        }
    }

    private void validatePassword() throws EmptyPasswordException {
        if (view.getPassword().length() == 0) {
            throw new EmptyPasswordException(null);
        }
    }

}
