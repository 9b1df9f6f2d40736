package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpProtocolException;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.inet.vfs.Account;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.Time;
import com.elrorio.util.RetryingCallable;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.MemoField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

@SuppressWarnings("squid:S1181")
public class SendGroupEmailAction extends PGPEmailAction {

  private static final String[] stringTable = decodeStrings();

  protected static final String TYPE_PLAIN = stringTable[52];
  protected static final String TYPE_SSL = stringTable[57];
  protected static final String TYPE_START_TLS = stringTable[2];
  protected static final String DESCRIPTION = stringTable[37];
  protected static final String HEADER_NOTIFICATION = stringTable[31];

  protected static final long TIMEOUT_FACTOR = 1000L;
  protected static final Time DEFAULT_RETRY_INTERVAL = Time.seconds(5);

  protected static final PropertyDescriptor[] DESCRIPTORS = {
    new PropertyDescriptor(stringTable[45], new StringField(), true, false, stringTable[10]),
    new PropertyDescriptor(stringTable[53], new IntegerField(25, 1, 65535, 1), true, false, stringTable[41]),
    new PropertyDescriptor(stringTable[3], new ChoiceField(new String[]{TYPE_PLAIN, stringTable[68], stringTable[16]}), true, false, stringTable[41]),
    new PropertyDescriptor(stringTable[20], new StringField(), false, false, stringTable[60]),
    new PropertyDescriptor(stringTable[5], stringTable[4], null, new PasswordField(), false, false, stringTable[43]),
    new PropertyDescriptor(stringTable[12], new ChoiceField(false, new String[]{stringTable[50], stringTable[34]}), true, false, stringTable[43]),
    new PropertyDescriptor(stringTable[51], new StringField(), false, false, stringTable[43]),
    new PropertyDescriptor(stringTable[67], new StringField(), false, false, stringTable[43]),
    new PropertyDescriptor(stringTable[6], new StringField(), false, false, stringTable[43]),
    new PropertyDescriptor(stringTable[35], new StringField(), false, false, stringTable[43]),
    new PropertyDescriptor(stringTable[28], new StringField(), true, false, stringTable[14]),
    new PropertyDescriptor(stringTable[1], new GroupField(), true, false, stringTable[19]),
    new PropertyDescriptor(stringTable[38], new StringField(), false, false, stringTable[19]),
    new PropertyDescriptor(stringTable[59], new StringField(), false, false, stringTable[19]),
    new PropertyDescriptor(stringTable[27], new StringField(), false, false, stringTable[19]),
    new PropertyDescriptor(stringTable[55], new StringField(), true, false, stringTable[19]),
    new PropertyDescriptor(stringTable[17], new StringField(), false, false, stringTable[19]),
    new PropertyDescriptor(stringTable[24], new MemoField(), true, false, stringTable[19]),
    new PropertyDescriptor(stringTable[36], new FileField(), false, false, stringTable[56]),
    new PropertyDescriptor(stringTable[11], new FileField(), false, false, stringTable[7]),
    new PropertyDescriptor(stringTable[46], new FileField(), false, false, stringTable[7]),
    new PropertyDescriptor(stringTable[32], new PGPAction.PgpPublicKeyField(), false, true, stringTable[64]),
    new PropertyDescriptor(stringTable[54], new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false, true, stringTable[22]),
    new PropertyDescriptor(stringTable[66], new PGPAction.PgpSecretKeyField(), false, true, stringTable[22]),
    new PropertyDescriptor(stringTable[21], new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false, true, stringTable[22]),
    new PropertyDescriptor(stringTable[63], new IntegerField(0, 0, 999, 1), true, true, stringTable[33]),
    new PropertyDescriptor(stringTable[58], stringTable[40], new IntegerField(30), true, true, stringTable[29]),
    new PropertyDescriptor(stringTable[25], new FileField(), false, true),
    ACTION_PRIORITY_DESCRIPTOR,
    TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
    LOG_ACTION_DESCRIPTOR
  };

  protected String hostname;
  protected int port;
  protected String connectionType;
  protected String username;
  protected String password;
  protected String authenticationType;
  protected String oauthTokenEndpointUrl;
  protected String oauthClientId;
  protected String oauthClientSecret;
  protected String oauthRedirectUrl;
  protected String from;
  protected String group;
  protected String cc;
  protected String bcc;
  protected String replyTo;
  protected String subject;
  protected String receiptNotificationEmail;
  protected String body;
  protected String attachment1;
  protected String attachment2;
  protected String attachment3;
  protected String publicEncryptionKey;
  protected String encryptionAlgorithm;
  protected String privateSigningKey;
  protected String signingAlgorithm;
  protected int retryLimit;
  protected Time retryInterval;
  protected String debugFile;

  protected EmailMessage message;
  protected Smtp client;

  public SendGroupEmailAction() {
    super(stringTable[13]);
    encryptionAlgorithm = stringTable[18];
    signingAlgorithm = stringTable[44];
    retryLimit = 1;
  }

  // Decodes the constant strings used by this class
  private static String[] decodeStrings() {
    String[] strings = new String[70];
    int count = decodeChunks("", 25, 6, strings, 0);
    decodeChunks("", 3, 124, strings, count);
    return strings;
  }

  // Every chunk after the first is preceded by a character holding its length
  private static int decodeChunks(String data, int firstLength, int key, String[] strings, int count) {
    int[] masks = {94, 9, 18, 42, 20, 107, 56};
    int index = 0;
    int length = firstLength;
    while (true) {
      char[] chars = data.substring(index, index + length).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
      }
      strings[count++] = new String(chars).intern();
      index += length;
      if (index >= data.length()) {
        return count;
      }
      length = data.charAt(index);
      index++;
    }
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  @Override
  public String getDescription() {
    return stringTable[65];
  }

  public void setHostname(String hostname) {
    this.hostname = hostname;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setConnectionType(String connectionType) {
    this.connectionType = connectionType;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setAuthenticationType(String authenticationType) {
    this.authenticationType = authenticationType;
  }

  public void setOauthTokenEndpointUrl(String oauthTokenEndpointUrl) {
    this.oauthTokenEndpointUrl = oauthTokenEndpointUrl;
  }

  public void setOauthClientId(String oauthClientId) {
    this.oauthClientId = oauthClientId;
  }

  public void setOauthClientSecret(String oauthClientSecret) {
    this.oauthClientSecret = oauthClientSecret;
  }

  public void setOauthRedirectUrl(String oauthRedirectUrl) {
    this.oauthRedirectUrl = oauthRedirectUrl;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public void setCc(String cc) {
    this.cc = cc;
  }

  public void setBcc(String bcc) {
    this.bcc = bcc;
  }

  public void setReplyTo(String replyTo) {
    this.replyTo = replyTo;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void setReceiptNotificationEmail(String receiptNotificationEmail) {
    this.receiptNotificationEmail = receiptNotificationEmail;
  }

  public void setAttachment1(String attachment1) {
    this.attachment1 = attachment1;
  }

  public void setAttachment2(String attachment2) {
    this.attachment2 = attachment2;
  }

  public void setAttachment3(String attachment3) {
    this.attachment3 = attachment3;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public void setPublicEncryptionKey(String publicEncryptionKey) {
    this.publicEncryptionKey = publicEncryptionKey;
  }

  public void setEncryptionAlgorithm(String encryptionAlgorithm) {
    this.encryptionAlgorithm = encryptionAlgorithm;
  }

  public void setPrivateSigningKey(String privateSigningKey) {
    this.privateSigningKey = privateSigningKey;
  }

  public void setSigningAlgorithm(String signingAlgorithm) {
    this.signingAlgorithm = signingAlgorithm;
  }

  public void setRetryLimit(int retries) {
    retryLimit = Math.max(retries + 1, 1);
  }

  public void setRetryInterval(int seconds) {
    retryInterval = Time.seconds(seconds);
  }

  public void setDebugFile(String debugFile) {
    this.debugFile = debugFile;
  }

  @Override
  protected void execute() throws Exception {
    List<String> emails = domain.getAccounts().stream()
      .filter(account -> account.getGroups().contains(group) && StringUtils.isNotBlank(account.getEmailAddress()))
      .map(Account::getEmailAddress)
      .collect(Collectors.toList());

    if (!emails.isEmpty()) {
      init(emails);
      sendMessage();

      resultMessage = stringTable[47];
    } else {
      resultMessage = stringTable[49];
    }
  }

  protected void init(List<String> emails) throws Exception {
    initRetryParameters();
    initMessage(emails);
    initClient();
  }

  protected void sendMessage() throws Exception {
    try {
      String clientPassword = password;
      if (stringTable[61].equalsIgnoreCase(authenticationType)) {
        String token = domain.getOAuthAccessToken(oauthTokenEndpointUrl, oauthClientId, oauthClientSecret, password);
        clientPassword = token;
      }
      SendOperation sendOperation = new SendOperation(this, client, username, clientPassword, message);

      new RetryingCallable<>(sendOperation, retryInterval.toMillis(), retryLimit).call();

      fireAttachmentsSent();
    } finally {
      cleanup();
    }
  }

  private void initRetryParameters() {
    if (retryInterval == null) {
      retryInterval = DEFAULT_RETRY_INTERVAL;
    }
  }

  protected void initMessage(List<String> emails) throws Exception {
    message = new EmailMessage(emails.get(0), from);
    message.setSubject(subject, StandardCharsets.UTF_8.name());
    message.setBody(body, StandardCharsets.UTF_8.name());
    setCc();
    setBcc(emails);
    setReplyTo();
    setReceiptNotification();
    addAttachments();
    applyPGP();
  }

  protected void initClient() throws Exception {
    client = connectionType.equals(stringTable[39])
      ? new Smtp(hostname)
      : createSslClient();
    client.setPort(port);
    initAuthentication();
    initLogging();
  }

  private void initAuthentication() {
    if (null != authenticationType) {
      Smtp.Authentication authenticationMode = Smtp.Authentication.valueOf(authenticationType);
      client.setAuthentication(authenticationMode);
    }
  }

  protected void setCc() throws MimeException {
    if (StringUtils.isNotBlank(cc)) {
      message.setCc(cc);
    }
  }

  protected void setBcc(List<String> emails) throws MimeException {
    StringBuilder sb = new StringBuilder();
    emails.stream().skip(1).forEach(email -> sb.append(sb.length() == 0 ? email : ("" + email)));

    if (StringUtils.isNotBlank(bcc)) {
      sb.append(sb.length() == 0 ? bcc : ("" + bcc));
    }

    message.setBcc(sb.toString());
  }

  private void setReplyTo() throws MimeException {
    if (StringUtils.isNotBlank(replyTo)) {
      message.setReplyTo(replyTo);
    }
  }

  protected void setReceiptNotification() throws MimeException {
    if (StringUtils.isNotBlank(receiptNotificationEmail)) {
      MimeHeader header = new MimeHeader(stringTable[23], receiptNotificationEmail);
      message.addHeader(header);
    }
  }

  protected void addAttachments() throws Exception {
    addAttachment(attachment1);
    addAttachment(attachment2);
    addAttachment(attachment3);
  }

  protected void addAttachment(String attachment) throws Exception {
    if (StringUtils.isNotBlank(attachment)) {
      File file = new File(attachment);
      message.addAttachment(new Attachment(file));
    }
  }

  protected void applyPGP() throws Exception {
    // Find any encryption key
    PGPPublicKey publicEncryptionKey = findEncryptionKey(this.publicEncryptionKey);

    // Find any signing key
    PGPSecretKey privateSigningKey = findSigningKey(this.privateSigningKey);

    if (message instanceof HtmlEmailMessage) {
      message.getMessage();
    }

    // Initiate PGP encryption/signing engine
    BCPgpFactory.EncryptionAlgorithm encryptionAlgorithm = BCPgpFactory.EncryptionAlgorithm.algorithmFor(this.encryptionAlgorithm);
    BCPgpFactory.SignatureAlgorithm signingAlgorithm = BCPgpFactory.SignatureAlgorithm.algorithmFor(this.signingAlgorithm);
    BCPgpFactory pgpFactory = new BCPgpFactory(encryptionAlgorithm, signingAlgorithm);

    // Apply encryption (and signing if applicable)
    if (null != publicEncryptionKey) {
      encryptMessage(publicEncryptionKey, privateSigningKey, pgpFactory);

      // Apply signing only
    } else if (null != privateSigningKey) {
      signMessage(privateSigningKey, pgpFactory);
    }
  }

  protected void encryptMessage(PGPPublicKey publicEncryptionKey,
                                PGPSecretKey privateSigningKey,
                                PgpFactory pgpFactory)
    throws Exception {
    String pgpData = getPGPProcessData(getContentTypeHeader());

    message.removeParts();
    message.setBody("");
    message.setContentType(stringTable[48]);

    MimeMessage v = createEncryptionVersionPart();
    message.addPart(v);

    MimeMessage ed = createEncryptedDataPart(pgpData, publicEncryptionKey, privateSigningKey, pgpFactory);
    message.addPart(ed);
  }

  protected void signMessage(PGPSecretKey privateSigningKey, PgpFactory pgpFactory) throws Exception {
    MimeHeader contentTypeHeader = getContentTypeHeader();

    String pgpData = getPGPProcessData(contentTypeHeader);

    message.removeParts();
    message.setBody("");
    message.setContentType(stringTable[15]);

    MimeMessage d = createSignedDataPart(contentTypeHeader, pgpData);
    message.addPart(d);

    MimeMessage s = createSignaturePart(pgpData, privateSigningKey, pgpFactory);
    message.addPart(s);
  }

  protected MimeHeader getContentTypeHeader() throws Exception {
    MimeHeader contentTypeHeader = null;

    if (message.getParts().hasMoreElements()) {
      contentTypeHeader = message.getHeader(stringTable[69]);
      contentTypeHeader.addAttribute(stringTable[30], message.getBoundary());
    }

    return contentTypeHeader;
  }

  protected String getPGPProcessData(MimeHeader contentTypeHeader) throws Exception {
    String data = splitMessageData(message)[1];
    return (null != contentTypeHeader) ? contentTypeHeader + stringTable[42] + data : data;
  }

  protected MimeMessage createEncryptionVersionPart() throws Exception {
    MimeMessage v = new MimeMessage();
    v.setContentType(stringTable[8]);
    v.setBody(stringTable[9]);
    return v;
  }

  protected MimeMessage createEncryptedDataPart(String pgpData,
                                                PGPPublicKey publicEncryptionKey,
                                                PGPSecretKey privateSigningKey,
                                                PgpFactory pgpFactory)
    throws Exception {
    String id = (null != privateSigningKey) ? getUserId(privateSigningKey.getPublicKey()) : "";
    PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
      new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.defaultProvider()).build())
      .setProvider(SecurityProviders.defaultProvider())
      .build(PASSWORD);
    PGPPrivateKey privateKey =
      (null != privateSigningKey) ? privateSigningKey.extractPrivateKey(decryptor) : null;

    Encrypter encrypter = pgpFactory.createEncrypter(publicEncryptionKey, privateKey, id, true, true, true);

    byte[] data = pgpData.getBytes(StandardCharsets.US_ASCII);
    byte[] encryptedData = encrypter.encrypt(data, stringTable[26]);

    MimeMessage ed = new MimeMessage();
    ed.setContentType(stringTable[62]);
    ed.setBody(encryptedData);
    return ed;
  }

  protected MimeMessage createSignedDataPart(MimeHeader contentTypeHeader, String pgpData) throws Exception {
    MimeMessage d = new MimeMessage();
    if (null != contentTypeHeader) {
      d.addHeader(contentTypeHeader);
    }
    String[] pgpDataBlocks = splitMessageData(pgpData);
    d.setBody(pgpDataBlocks[1]);
    return d;
  }

  protected MimeMessage createSignaturePart(String pgpData,
                                            PGPSecretKey privateSigningKey,
                                            PgpFactory pgpFactory)
    throws Exception {
    PGPPublicKey publicKey = privateSigningKey.getPublicKey();
    PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(
      new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.defaultProvider()).build())
      .setProvider(SecurityProviders.defaultProvider())
      .build(PASSWORD);
    PGPPrivateKey privateKey = privateSigningKey.extractPrivateKey(decryptor);
    String id = getUserId(publicKey);

    byte[] s = pgpFactory.createSigner(privateKey, id).process(pgpData.getBytes(StandardCharsets.US_ASCII), true);

    MimeMessage sp = new MimeMessage();
    sp.setContentType(stringTable[0]);
    sp.setBody(s);
    return sp;
  }

  protected SmtpSsl createSslClient() {
    SmtpSsl client = new SmtpSsl(hostname);
    client.setConnectionType(connectionType.equals(TYPE_SSL) ? 0 : 1);
    return client;
  }

  protected void initLogging() throws Exception {
    PrintStream stream = openDebugStream();
    if (stream != null) {
      client.setDebug(true);
      client.setDebugStream(stream);
    }
  }

  protected PrintStream openDebugStream() throws Exception {
    return StringUtils.isNotBlank(debugFile)
      ? new PrintStream(new FileOutputStream(debugFile, true))
      : null;
  }

  protected void fireAttachmentsSent() throws Exception {
    String[] attachments = new String[]{attachment1, attachment2, attachment3};

    for (String attachment : attachments) {
      if (StringUtils.isNotBlank(attachment)) {
        File file = new File(attachment);

        domain.getEventBus().post(new ExternalFileUploadEvent(domain.getName(),
                                                              "",
                                                              hostname,
                                                              port,
                                                              file.getName(),
                                                              file.getAbsolutePath(),
                                                              file.length(),
                                                              true,
                                                              new HashMap<>()));
      }
    }
  }

  protected void cleanup() {
    cleanupLogging();
  }

  protected void cleanupLogging() {
    StreamUtils.closeQuietly(client.getDebugStream());
  }

  public static class GroupField extends FieldType {
  }

  public static class InvalidConnectionParametersException extends Action.ActionException {
    public InvalidConnectionParametersException(Action action) {
      super(action);
    }
  }

  public static class InvalidCredentialsException extends Action.ActionException {
    public InvalidCredentialsException(Action action) {
      super(action);
    }
  }

  public static class SendOperation implements Callable<Void> {

    private final Action action;
    private final Smtp client;
    private final String username;
    private final String password;
    private final EmailMessage message;

    public SendOperation(Action action, Smtp client, String username, String password, EmailMessage message) {
      this.action = action;
      this.client = client;
      this.username = username;
      this.password = password;
      this.message = message;
    }

    @Override
    public Void call() throws Exception {
      try {
        openConnection();
        login();
        client.send(message);
        return null;
      } finally {
        cleanup();
      }
    }

    private void openConnection() throws Exception {
      try {
        client.connect();
      } catch (SmtpProtocolException e) {
        throw new InvalidConnectionParametersException(action);
      }
    }

    @SuppressWarnings("squid:S2583")
    private void login() throws Exception {
      if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
        try {
          client.login(username, password);
        } catch (SmtpProtocolException e) {
          throw new InvalidCredentialsException(action);
        }
      }
    }

    private void cleanup() {
      try {
        client.disconnect();
      } catch (Exception ignored) {
      }
    }

  }
}
