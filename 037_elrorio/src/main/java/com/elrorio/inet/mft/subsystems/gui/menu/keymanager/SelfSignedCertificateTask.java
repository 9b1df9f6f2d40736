package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.ErrorMessagePresenter;
import com.elrorio.util.Checks;
import com.elrorio.util.CollectionHelper;
import com.elrorio.util.KeyPairHolder;
import com.elrorio.util.gui.background.AbstractBackgroundTask;
import com.elrorio.util.gui.background.ProgressView;
import com.elrorio.util.gui.background.swing.GlassPaneBlocker;
import com.elrorio.util.gui.error.swing.ErrorDialog;
import com.elrorio.util.gui.error.swing.ErrorDialogListener;

import java.awt.Component;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class SelfSignedCertificateTask
    extends AbstractBackgroundTask
    implements ErrorDialogListener {

  public static SelfSignedCertificateTask create(Component parent) {

    return new SelfSignedCertificateTask(
        new GlassPaneBlocker(parent),
        new ErrorMessagePresenter(parent)
    );
  }

  private final ErrorMessagePresenter errorHandler;

  private CertificateTaskListener listener;
  private String keyAlgorithm;
  private int keySize;
  private long validityMillis;
  private String commonName;
  private String organizationalUnit;
  private String organization;
  private String locality;
  private String state;
  private String country;

  private KeyPairHolder keyPairResult;

  public SelfSignedCertificateTask(ProgressView progressView, ErrorMessagePresenter errorHandler) {
    super(progressView);
    Checks.notNull(errorHandler);
    this.errorHandler = errorHandler;
  }

  public void onContinue(ErrorDialog view) {
    view.close();
    listener.onCertificateFailed(this);
  }

  public void configure(CertificateTaskListener listener, String keyAlgorithm, int keySize,
                        long validityMillis, String commonName,
                        String organizationalUnit,
                        String organization, String locality, String state,
                        String country) {
    Checks.notNull(listener);
    this.listener = listener;

    Checks.notNull((Object) keyAlgorithm);
    this.keyAlgorithm = keyAlgorithm;
    this.keySize = keySize;
    this.validityMillis = validityMillis;

    Checks.notNull((Object) commonName);
    this.commonName = commonName;

    Checks.notNull((Object) organizationalUnit);
    this.organizationalUnit = organizationalUnit;

    Checks.notNull((Object) organization);
    this.organization = organization;

    Checks.notNull((Object) locality);
    this.locality = locality;

    Checks.notNull((Object) state);
    this.state = state;

    Checks.notNull((Object) country);
    this.country = country;

    this.keyPairResult = null;

    launch();
  }

  @Override
  protected void doInBackground()
      throws Exception {

    KeyPair keyPair = generateKeyPair();
    Certificate certificate = createCertificate(keyPair);
    this.keyPairResult = new KeyPairHolder(keyPair.getPrivate(), keyPair.getPublic(), certificate);
  }

  @Override
  protected void onSuccess() {
    listener.onCertificateGenerated(this, keyPairResult);
  }

  @Override
  protected void onStart() {
    listener.onCertificateFailed(this);
  }

  @Override
  protected void onError(Exception e) {
    errorHandler.setError(e);
    errorHandler.show(this);
  }

  private KeyPair generateKeyPair()
      throws Exception {

    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
        keyAlgorithm,
        providerName);

    keyPairGenerator.initialize(keySize, new SecureRandom());
    return keyPairGenerator.generateKeyPair();
  }

  private Certificate createCertificate(KeyPair keyPair) throws Exception {

    Hashtable attributes = new Hashtable();
    attributes.put(X509Principal.CN, commonName);
    attributes.put(X509Name.OU, organizationalUnit);
    attributes.put(X509Principal.O, organization);
    attributes.put(X509Principal.L, locality);
    attributes.put(X509Principal.ST, state);
    attributes.put(X509Principal.C, country);

    Vector order = new Vector(CollectionHelper.toList(new ASN1ObjectIdentifier[]{
        X509Principal.CN,
        X509Name.OU,
        X509Principal.O,

        X509Principal.L,
        X509Principal.ST,

        X509Principal.C
    }));

    X509V3CertificateGenerator v3CertificateGenerator = new X509V3CertificateGenerator();
    v3CertificateGenerator.setSerialNumber(new BigInteger(32, new Random()));
    v3CertificateGenerator.setIssuerDN(new X509Principal(order, attributes));
    v3CertificateGenerator.setSubjectDN(new X509Principal(order, attributes));
    v3CertificateGenerator.setNotBefore(new Date());
    v3CertificateGenerator.setNotAfter(new Date(System.currentTimeMillis() + validityMillis));
    v3CertificateGenerator.setPublicKey(keyPair.getPublic());
    v3CertificateGenerator.setSignatureAlgorithm(
        keyPair.getPublic().getAlgorithm().equalsIgnoreCase(matchingKeyAlgorithm) ?
            matchingSignatureAlgorithm :
            defaultSignatureAlgorithm
    );

    return v3CertificateGenerator.generate(keyPair.getPrivate());
  }

  private static final String matchingSignatureAlgorithm = "";
  private static final String defaultSignatureAlgorithm = "";
  private static final String matchingKeyAlgorithm = "";
  private static final String providerName = "";

}
