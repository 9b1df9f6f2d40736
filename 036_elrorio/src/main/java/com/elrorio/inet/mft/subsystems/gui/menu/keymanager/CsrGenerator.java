package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.keystore.CsrWriter;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class CsrGenerator implements ContextListener, CsrCallbacksListener {

    // region Constants

    private static final String rsaSignatureAlgorithm;

    private static final String defaultSignatureAlgorithm;

    private static final DataWriter<PKCS10CertificationRequest> requestWriter;

    private static final String[] strings;

    static {
        rsaSignatureAlgorithm = decode("");
        defaultSignatureAlgorithm = decode("");
        strings = new String[]{decode(""), decode("")};
        requestWriter = new CsrWriter();
    }

    // endregion


    // region Static Methods

    public static CsrGenerator create(Component owner, ClipboardFieldSupport clipboard) {
        SecretKeyPanel context = new SecretKeyPanel(owner, clipboard);
        return new CsrGenerator(context, new CsrCallbacks(context.getDialog()));
    }

    // endregion


    // region Fields

    private final SecretKeyPanel context;
    private final CsrCallbacks callbacks;

    private CsrListener   listener;
    private KeyPairRecord keyPairRecord;

    // endregion

    public CsrGenerator(SecretKeyPanel context, CsrCallbacks callbacks) {
        Preconditions.checkNotNull(context);
        this.context = context;

        Preconditions.checkNotNull(callbacks);
        this.callbacks = callbacks;
    }

    public void start(CsrListener listener, KeyPairRecord keyPairRecord) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(keyPairRecord);
        this.keyPairRecord = keyPairRecord;
        context.reset();
        context.show(this);
    }

    @Override
    public void onContextReady(SecretKeyPanel context) {
        callbacks.chooseFile(this);
    }

    @Override
    public void onSubmit(SecretKeyPanel context) {
        try {
            checkFileName();
            if(fileExists()){
                confirmOverwrite();
                return;
            }
            writeRequest();
            this.context.close();
            listener.onCompleted(this);
        } catch (FileNameRequiredException e) {
            callbacks.showFileNameRequired(this);
        } catch (Exception e) {
            callbacks.showWriteError(this);
        }
    }

    @Override
    public void onCancel(SecretKeyPanel context) {
        this.context.close();
        listener.onCompleted(this);
    }

    @Override
    public void onPathChanged(String path) {
        context.setPath(path);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSave(){
        try {
            writeRequest();
            context.close();
            listener.onCompleted(this);
        }
          catch (Exception e){
            callbacks.showWriteError(this);
        }
    }

    @Override
    public void onClose(){
    }

    @Override
    public void onDispose(){
    }


    // region Helpers

    private void checkFileName() throws FileNameRequiredException {
        validateFileName();
    }

    private void writeRequest() throws Exception {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(context.getPath());
            PKCS10CertificationRequest certificationRequest = buildRequest();
            requestWriter.write(certificationRequest, outputStream);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    private void validateFileName() throws FileNameRequiredException {
        if(context.getPath().length() == 0) {
            throw new FileNameRequiredException(null);
        }
    }

    private boolean fileExists() {
        File certFile = new File(context.getPath());
        return certFile.exists();
    }

    private void confirmOverwrite() {
        callbacks.confirmOverwrite(this, context.getPath());
    }

    private PKCS10CertificationRequest buildRequest() throws Exception {
        X509Certificate subjectCertificate = (X509Certificate) keyPairRecord.getCertificates()[0];
        X500Principal subject = subjectCertificate.getSubjectX500Principal();

        String signatureAlgorithm = signatureAlgorithm();
        JcaPKCS10CertificationRequestBuilder builder = new JcaPKCS10CertificationRequestBuilder(subject, keyPairRecord.getKeyPair().getPublic());
        ContentSigner signer = new JcaContentSignerBuilder(signatureAlgorithm)
                .setProvider(strings[1])
                .build(keyPairRecord.getKeyPair().getPrivate());

        return builder.build(signer);
    }

    private String signatureAlgorithm() {
        String algorithm = keyPairRecord.getKeyPair().getPublic().getAlgorithm();
        return algorithm.equalsIgnoreCase(strings[0])?
                rsaSignatureAlgorithm :
                defaultSignatureAlgorithm;
    }

    // Strings are stored XOR-masked and decoded once when the class loads
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 11;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    // endregion
}
