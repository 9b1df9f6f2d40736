package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.NoContentView;
import com.elrorio.inet.mft.subsystems.authentication.keystore.KeyRingFactory;
import com.elrorio.inet.mft.subsystems.authentication.keystore.PgpKeyRingUtils;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.PathNotFoundException;
import com.elrorio.inet.vfs.TransferState;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.logging.Level;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeystoreHandler extends AccountMessageHandler
    implements RemovePageVisitor, ExportPageVisitor, ImportPageVisitor, RequestEventHandler, UploadPageVisitor,
               KeystoreListVisitor, PageVisitor {

    // Shared toggle; while set, private key downloads are answered with no content
    public static boolean flag;

    private final static String[] messages = {
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars("")),
            decode(toKeyedChars(""))
    };

    public void handle(SourceEvent e) {

        boolean flagSet = flag;

        ConnectionContext cc = e.getSource();

        cc.setAttribute(messages[19], KeystoreRemovePage.class);
        cc.bind(KeystoreRemovePage.class, this);

        cc.setAttribute(messages[18], KeystoreExportPage.class);
        cc.bind(KeystoreExportPage.class, this);

        cc.setAttribute(messages[23], KeystoreImportPage.class);
        cc.bind(KeystoreImportPage.class, this);

        cc.setAttribute(messages[20], KeyUploadRequest.class);
        cc.bind(KeyUploadRequest.class, this);

        cc.setAttribute(messages[17], KeystoreUploadPage.class);
        cc.bind(KeystoreUploadPage.class, this);

        cc.setAttribute(messages[21], KeystoreDetailPage.class);
        cc.bind(KeystoreDetailPage.class, this);

        cc.setAttribute(messages[22], KeystoreListPage.class);
        cc.bind(KeystoreListPage.class, this);

        if (flagSet) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    public void visit(KeystoreRemovePage page) {

        ViewHelper viewHelper = createViewHelper(page);

        View view;
        if (page.isValid(new KeystoreValidator<KeystoreRemovePage>(viewHelper))) {
            view = new KeyDownloadView(viewHelper.getPrivateKeyData());
            if (flag) {
                view = new NoContentView();
            }
        } else {
            view = new NoContentView();
        }

        viewHelper.clearPrivateKeyData();

        view.render(page.getRequest(), page.getResponse());

        page.setHandled();
    }

    public void visit(KeystoreExportPage page) {

        ViewRenderer<KeystoreExportPage> viewRenderer = new ViewRenderer<KeystoreExportPage>();
        viewRenderer.setFailureView(new JstlView(messages[14]));
        viewRenderer.setSuccessView(new JstlView(messages[28]));
        viewRenderer.setFormName(messages[27]);
        viewRenderer.setListener(new GenerateKeyAction(this));

        viewRenderer.handle(page, createViewHelper(page));

        page.setHandled();
    }

    public void visit(KeystoreImportPage page) {

        ViewRenderer<KeystoreImportPage> viewRenderer = new ViewRenderer<KeystoreImportPage>();
        viewRenderer.setFailureView(new JstlView(messages[14]));
        viewRenderer.setSuccessView(new JstlView(messages[15]));
        viewRenderer.setFormName(messages[13]);
        viewRenderer.setListener(new GeneratePgpKeyAction(this));

        viewRenderer.handle(page, createViewHelper(page));

        page.setHandled();
    }

    public void onPublicKeyImport(KeyUploadRequest page) {

        ViewRenderer<KeyUploadRequest> viewRenderer = new ViewRenderer<KeyUploadRequest>();
        viewRenderer.setFailureView(new JstlView(messages[10]));
        viewRenderer.setSuccessView(new JstlView(messages[9]));
        viewRenderer.setFormName(messages[11]);
        viewRenderer.setListener(new ImportPublicKeyAction(this));

        viewRenderer.handle(page, createViewHelper(page));

        page.setHandled();
    }

    public void visit(KeystoreUploadPage page) {

        boolean flagSet = flag;

        ViewRenderer<KeystoreUploadPage> viewRenderer = new ViewRenderer<KeystoreUploadPage>();
        viewRenderer.setFailureView(new JstlView(messages[26]));
        viewRenderer.setSuccessView(new JstlView(messages[25]));
        viewRenderer.setFormName(messages[24]);
        viewRenderer.setListener(new ImportKeystoreAction(this));

        viewRenderer.handle(page, createViewHelper(page));

        page.setHandled();

        if (AbstractEvent.counter != 0) {
            flag = !flagSet;
        }
    }

    public void visit(KeystoreDetailPage page) {

        ResponseResult r = page.getResult();

        ViewHelper viewHelper = createViewHelper(page);

        viewHelper.clearPrivateKeyData();

        boolean valid = page.isValid(new KeystoreValidator<KeystoreDetailPage>(viewHelper));

        if (valid) {
            deleteSecretKeyFile(page, r);
        }

        createResultView(page).render(page.getRequest(), page.getResponse());

        page.setHandled();
    }

    public void visit(KeystoreListPage page) {

        ResponseResult r = page.getResult();

        ViewHelper viewHelper = createViewHelper(page);

        viewHelper.clearPrivateKeyData();

        boolean valid = page.isValid(new KeystoreValidator<KeystoreListPage>(viewHelper));

        if (valid) {
            deletePublicKeyFile(page, r);
        }

        createResultView(page).render(page.getRequest(), page.getResponse());

        page.setHandled();
    }

    private ViewHelper createViewHelper(KeystoreRequest page) {

        return new ViewHelper(page.getRequestContext());
    }

    private View createResultView(KeystoreRequest<? extends KeystoreValidator<?>> page) {

        return new InternalResourceView(messages[2]).addObject(page.getResult());
    }

    private void generateKeyPair(KeystoreExportPage page, ViewHelper viewHelper,
                               ResponseResult r) {

        try {

            String alg = page.getPrimaryParameter();
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(alg, messages[31]);
            keyGen.initialize(page.getIntParameter(), new SecureRandom());
            KeyPair keyPair = keyGen.generateKeyPair();

            TransferState ts = getFileSystem(page.getConnectionContext());

            writePublicKey(keyPair.getPublic(), ts);

            viewHelper.storePrivateKey(keyPair, page.getFormatParameter(), page.getFirstCharsParameter());

            r.setSuccessKey(messages[29]);

        } catch (Throwable e) {

            r.setErrorKey(messages[30]);

            logger.log(Level.WARNING, e.toString(), e);
        }
    }

    private void generatePgpKey(KeystoreImportPage page, ViewHelper viewHelper,
                                ResponseResult r) {

        try {
            KeyRingFactory factory = KeyRingFactory.forName(page.getTertiaryParameter());

            PGPSecretKeyRing keyRing = factory.generate(page.getParameterInt(), page.getCombinedName());

            TransferState ts = getFileSystem(page.getConnectionContext());

            writeSecretKeyRing(keyRing, ts);

            viewHelper.storePrivateKey(keyRing, page.getFirstCharsParameter());

            r.setSuccessKey(messages[8]);

        } catch (Throwable e) {

            r.setErrorKey(messages[7]);

            logger.log(Level.WARNING, e.toString(), e);
        }
    }

    private void importPublicKey(KeyUploadRequest page, ViewHelper viewHelper,
                                 ResponseResult result) {
        try {

            PublicKey publicKey = viewHelper.readPublicKey(page.getKeyFormat(),
                    page.getUploadedFile().getBytes());

            TransferState ts = getFileSystem(page.getConnectionContext());

            writePublicKey(publicKey, ts);

            result.setSuccessKey(messages[36]);

        } catch (Throwable e) {

            result.setErrorKey(messages[37]);

            logger.log(Level.WARNING, e.getMessage(), e);
        }
    }

    private void importKeystore(KeystoreUploadPage page, ResponseResult r) {

        OutputStream os = null;
        try {

            PGPPublicKeyRing keyRing = PgpKeyRingUtils.readPublicKeyRing(
                    page.getUploadedFile().getInputStream());

            TransferState ts = getFileSystem(page.getConnectionContext());

            writePublicKeyRing(keyRing, ts);

            r.setSuccessKey(messages[1]);

        } catch (Throwable e) {

            r.setErrorKey(messages[0]);

            logger.log(Level.WARNING, e.getMessage(), e);

        } finally {
            IOTools.close(os);
        }
    }

    private void deleteSecretKeyFile(KeystoreDetailPage page, ResponseResult r) {
        try {

            VirtualFile vf = resolveSecretKeyFile(getFileSystem(page.getConnectionContext()), false);

            if (!vf.exists()) {
                throw new FileNotFoundException(vf.getPath());

            } else {
                vf.delete(false);
            }

            r.setSuccessKey(messages[35]);

        } catch (FileNotFoundException e) {

            r.setErrorKey(messages[32]);
            logger.warning(messages[34]);

        } catch (Exception e) {

            r.setErrorKey(messages[33]);
            logger.log(Level.WARNING, e.getMessage(), e);

        }
    }

    private void deletePublicKeyFile(KeystoreListPage page, ResponseResult r) {
        try {

            VirtualFile vf = resolvePublicKeyFile(getFileSystem(page.getConnectionContext()), false);

            if (!vf.exists()) {
                throw new FileNotFoundException(vf.getPath());

            } else {
                vf.delete(false);
            }

            r.setSuccessKey(messages[5]);

        } catch (FileNotFoundException e) {

            r.setErrorKey(messages[6]);
            logger.warning(messages[4]);

        } catch (Exception e) {

            r.setErrorKey(messages[3]);
            logger.log(Level.WARNING, e.getMessage(), e);

        }
    }

    private TransferState getFileSystem(ConnectionContext cc) {

        return ((ClientSession) OperationRegistry.OPERATION_CONTEXT.get(cc)).transferState;
    }

    private void writePublicKey(PublicKey publicKey, TransferState ts)
            throws IOException, PathNotFoundException {

        OutputStream os = null;
        try {
            os = resolveSecretKeyFile(ts, true).openOutputStream(0L);
            os.write(publicKey.getEncoded());
        } finally {
            IOTools.close(os);
        }
    }

    private void writePublicKeyRing(PGPPublicKeyRing publicKeyRing, TransferState ts) throws Exception {

        OutputStream os = null;
        try {

            os = resolvePublicKeyFile(ts, true).openOutputStream(0L);
            PgpKeyRingUtils.writePublicKeyRing(publicKeyRing, os);

        } finally {
            IOTools.close(os);
        }
    }

    private void writeSecretKeyRing(PGPSecretKeyRing keyRing, TransferState ts) throws Exception {

        OutputStream os = null;
        try {

            VirtualFile vf = resolvePublicKeyFile(ts, true);
            os = vf.openOutputStream(0L);

            PgpKeyRingUtils.exportPublicKeyRing(keyRing, os);

        } finally {
            IOTools.close(os);
        }
    }

    private VirtualFile resolveSecretKeyFile(TransferState ts, boolean mkdirs)
            throws PathNotFoundException, IOException {

        return resolveKeyFile(messages[16], ts, mkdirs);
    }

    private VirtualFile resolvePublicKeyFile(TransferState ts, boolean mkdirs)
            throws PathNotFoundException, IOException {

        return resolveKeyFile(messages[12], ts, mkdirs);
    }

    private VirtualFile resolveKeyFile(String uri, TransferState ts, boolean mkdirs)
            throws PathNotFoundException, IOException {

        VirtualFile vf = ts.getFile(uri);

        if (!vf.exists() && mkdirs) {
            ts.getFile(VirtualPaths.getParent(vf.getPath())).mkdirs();
        }

        return vf;
    }

    // XORs each char with a key that cycles through five values
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x6d;
        return chars;
    }

}
