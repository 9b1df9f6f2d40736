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
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.pgp.Encrypter;
import com.elrorio.util.Time;
import com.elrorio.util.RetryingCallable;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.CryptoProviders;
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
import java.util.concurrent.Callable;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class SendEmailAction extends PGPEmailAction {
  protected static final PropertyDescriptor[] DESCRIPTORS;

  private static final String[] STRINGS = unpackStrings();

  // Rebuilds the string table from its two masked blocks of length-prefixed segments.
  private static String[] unpackStrings() {
    String[] strings = new String[65];
    int count = unpackBlock("", 18, 40, strings, 0);
    unpackBlock("", 14, 31, strings, count);
    return strings;
  }

  private static int unpackBlock(String block, int firstLength, int key, String[] strings, int count) {
    int length = firstLength;
    int position = 0;
    while (true) {
      strings[count++] = unmask(block.substring(position, position + length), key);
      position += length;
      if (position >= block.length()) {
        return count;
      }
      length = block.charAt(position);
      position++;
    }
  }

  private static String unmask(String masked, int key) {
    char[] chars = masked.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
    }
    return new String(chars).intern();
  }

  private static int maskAt(int index) {
    switch (index % 7) {
      case 0:
        return 120;
      case 1:
        return 77;
      case 2:
        return 92;
      case 3:
        return 41;
      case 4:
        return 74;
      case 5:
        return 30;
      default:
        return 47;
    }
  }

  protected static final String DESCRIPTION = STRINGS[33];

  protected static final String TYPE_PLAIN = STRINGS[57];

  protected static final String TYPE_SSL = STRINGS[29];

  protected static final String TYPE_START_TLS = STRINGS[60];

  protected static final String HEADER_NOTIFICATION = STRINGS[37];

  protected static final long TIMEOUT_FACTOR = 1000L;
  protected static final Time DEFAULT_RETRY_INTERVAL = Time.seconds(5L);

  static {
    DESCRIPTORS = new PropertyDescriptor[] {
      new PropertyDescriptor(STRINGS[10], new StringField(), true, false, STRINGS[32]),
      new PropertyDescriptor(STRINGS[2], new IntegerField(25, 1, 65535, 1), true, false, STRINGS[11]),
      new PropertyDescriptor(STRINGS[63],
          new ChoiceField(new String[] { TYPE_PLAIN, STRINGS[50], STRINGS[22] }), true, false, STRINGS[11]),
      new PropertyDescriptor(STRINGS[5], new StringField(), false, false, STRINGS[3]),
      new PropertyDescriptor(STRINGS[12], STRINGS[8], null, new PasswordField(), false, false, STRINGS[26]),
      new PropertyDescriptor(STRINGS[0],
          new ChoiceField(false, new String[] { STRINGS[53], STRINGS[59] }), true, false, STRINGS[26]),
      new PropertyDescriptor(STRINGS[34], new StringField(), false, false, STRINGS[26]),
      new PropertyDescriptor(STRINGS[54], new StringField(), false, false, STRINGS[26]),
      new PropertyDescriptor(STRINGS[16], new StringField(), false, false, STRINGS[26]),
      new PropertyDescriptor(STRINGS[47], new StringField(), false, false, STRINGS[26]),
      new PropertyDescriptor(STRINGS[64], new StringField(), true, false, STRINGS[61]),
      new PropertyDescriptor(STRINGS[27], new StringField(), true, false, STRINGS[14]),
      new PropertyDescriptor(STRINGS[28], new StringField(), false, false, STRINGS[14]),
      new PropertyDescriptor(STRINGS[4], new StringField(), false, false, STRINGS[14]),
      new PropertyDescriptor(STRINGS[25], new StringField(), false, false, STRINGS[14]),
      new PropertyDescriptor(STRINGS[6], new StringField(), true, false, STRINGS[14]),
      new PropertyDescriptor(STRINGS[31], new StringField(), false, false, STRINGS[14]),
      new PropertyDescriptor(STRINGS[21], new MemoField(), true, false, STRINGS[14]),
      new PropertyDescriptor(STRINGS[9], new FileField(), false, false, STRINGS[36]),
      new PropertyDescriptor(STRINGS[58], new FileField(), false, false, STRINGS[24]),
      new PropertyDescriptor(STRINGS[43], new FileField(), false, false, STRINGS[24]),
      new PropertyDescriptor(STRINGS[7], new PGPAction.PgpPublicKeyField(), false, true, STRINGS[42]),
      new PropertyDescriptor(STRINGS[19], new PGPAction.PgpSecretKeyField(), false, true, STRINGS[23]),
      new PropertyDescriptor(STRINGS[20], new IntegerField(0, 0, 999, 1), true, true, STRINGS[46]),
      new PropertyDescriptor(STRINGS[40], STRINGS[55], new IntegerField(30), true, true, STRINGS[13]),
      new PropertyDescriptor(STRINGS[39], new FileField(), false, true),
      ACTION_PRIORITY_DESCRIPTOR,
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR };
  }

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
  protected String to;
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
  protected String privateSigningKey;

  protected int retryLimit = 1;
  protected Time retryInterval;
  protected String debugFile;

  protected EmailMessage message;
  protected Smtp client;

  public SendEmailAction() {
    super(STRINGS[17]);
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    return DESCRIPTORS;
  }

  @Override
  public String getDescription() {
    return STRINGS[48];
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

  public void setTo(String to) {
    this.to = to;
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

  public void setPrivateSigningKey(String privateSigningKey) {
    this.privateSigningKey = privateSigningKey;
  }

  public void setRetryLimit(int limit) {
    this.retryLimit = Math.max(limit + 1, 1);
  }

  public void setRetryInterval(int seconds) {
    this.retryInterval = Time.seconds(seconds);
  }

  public void setDebugFile(String debugFile) {
    this.debugFile = debugFile;
  }

  @Override
  protected void execute() throws Exception {
    init();
    sendMessage();
    setResultMessage();
  }

  protected void init()
          throws Exception
  {
    initRetryParameters();
    initMessage();
    initClient();
  }

  protected void sendMessage()
          throws Exception
  {
    try
    {
      String password = this.password;
      if (STRINGS[45].equalsIgnoreCase(this.authenticationType)) {
        password = this.domain.getOAuthAccessToken(this.oauthTokenEndpointUrl, this.oauthClientId, this.oauthClientSecret, this.password);
      }

      RetryingCallable call = new RetryingCallable(new SendOperation(this, this.client, this.username, password, this.message), this.retryInterval.toMillis(), this.retryLimit);
      call.call();
      fireAttachmentsSent();
    }
    finally {
      cleanup();
    }
  }

  protected void setResultMessage() {
    this.resultMessage = STRINGS[44];
  }

  private void initRetryParameters()
  {
    if (this.retryInterval == null)
      this.retryInterval = DEFAULT_RETRY_INTERVAL;
  }

  protected void initMessage()
          throws Exception
  {
    this.message = new EmailMessage(this.to, this.from);
    this.message.setSubject(this.subject, StandardCharsets.UTF_8.name());
    this.message.setBody(this.body, StandardCharsets.UTF_8.name());
    setCc();
    setBcc();
    setReplyTo();
    setReceiptNotification();
    addAttachments();
    applyPGP();
  }

  protected void initClient()
          throws Exception
  {
    try
    {
      this.client = (this.connectionType.equals(STRINGS[52]) ? new Smtp(this.hostname) : createSslClient());
      this.client.setPort(this.port);
      initAuthentication();
      initLogging();
    } catch (Exception e) {
      throw wrapException(e);
    }
  }

  private void initAuthentication()
  {
    if (this.authenticationType != null) {
      Smtp.Authentication authentication = Smtp.Authentication.valueOf(this.authenticationType);
      this.client.setAuthentication(authentication);
    }
  }

  protected void setCc() throws MimeException
  {
    try {
      if (StringUtils.isNotEmpty(this.cc))
        this.message.setCc(this.cc);
    }
    catch (MimeException e) {
      throw wrapException(e);
    }
  }

  protected void setBcc() throws MimeException {
    try
    {
      if (StringUtils.isNotEmpty(this.bcc))
        this.message.setBcc(this.bcc);
    } catch (MimeException e) {
      throw wrapException(e);
    }
  }

  private void setReplyTo() throws MimeException {
    try {
      if (StringUtils.isNotEmpty(this.replyTo)) {
        this.message.setReplyTo(this.replyTo);
      }
    }
    catch (MimeException e) {
      throw wrapException(e);
    }
  }

  protected void setReceiptNotification()
          throws MimeException
  {
    if (StringUtils.isNotEmpty(this.receiptNotificationEmail))
    {
      MimeHeader header = new MimeHeader(STRINGS[56], this.receiptNotificationEmail);

      this.message.addHeader(header);
    }
  }

  protected void addAttachments()
          throws Exception
  {
    addAttachment(this.attachment1);
    addAttachment(this.attachment2);
    addAttachment(this.attachment3);
  }

  protected void addAttachment(String path) throws Exception {
    if (StringUtils.isNotEmpty(path)) {
      File file = new File(path);
      this.message.addAttachment(new Attachment(file));
    }
  }

  protected void applyPGP()
          throws Exception
  {
    PGPPublicKey encryptionKey = findEncryptionKey(this.publicEncryptionKey);
    String partner = PartnerField.getMarker();
    PGPSecretKey signingKey = findSigningKey(this.privateSigningKey);
    try
    {
      if ((this.message instanceof HtmlEmailMessage))
        this.message.getMessage();
    }
    catch (Exception e)
    {
      throw wrapException(e);
    }
    try
    {
      if (encryptionKey != null) {
        encryptMessage(encryptionKey, signingKey);

        if (partner == null)
          return;
      }
      if (signingKey != null)
        signMessage(signingKey);
    }
    catch (Exception e)
    {
      throw wrapException(e);
    }
  }

  protected void encryptMessage(PGPPublicKey encryptionKey, PGPSecretKey signingKey)
          throws Exception
  {
    String pgpProcessData = getPGPProcessData(getContentTypeHeader());

    this.message.removeParts();
    this.message.setBody("");
    this.message.setContentType(STRINGS[30]);

    MimeMessage message = createEncryptionVersionPart();
    this.message.addPart(message);

    MimeMessage dataMessage = createEncryptedDataPart(pgpProcessData, encryptionKey, signingKey);
    this.message.addPart(dataMessage);
  }

  protected void signMessage(PGPSecretKey key)
          throws Exception
  {
    MimeHeader contentTypeHeader = getContentTypeHeader();
    String pgpProcessData = getPGPProcessData(contentTypeHeader);

    this.message.removeParts();
    this.message.setBody("");
    this.message.setContentType(STRINGS[35]);

    MimeMessage messageData = createSignedDataPart(contentTypeHeader, pgpProcessData);
    this.message.addPart(messageData);

    MimeMessage signaturePart = createSignaturePart(pgpProcessData, key);
    this.message.addPart(signaturePart);
  }

  protected MimeHeader getContentTypeHeader()
          throws Exception
  {
    if (this.message.getParts().hasMoreElements())
    {
      MimeHeader header = this.message.getHeader(STRINGS[49]);

      String boundary = this.message.getBoundary();
      header.addAttribute(STRINGS[62], boundary);

      return header;
    }

    return null;
  }

  protected String getPGPProcessData(MimeHeader header)
          throws Exception
  {
    String[] parts = splitMessageData(this.message);

    if (header != null) {
      try {
        return header + STRINGS[18]
        		+ parts[1];
      }
      catch (Exception e) {
        throw wrapException(e);
      }
    }

    return parts[1];
  }

  protected MimeMessage createEncryptionVersionPart()
          throws Exception
  {
    MimeMessage message = new MimeMessage();
    message.setContentType(STRINGS[38]);

    message.setBody(STRINGS[41]);
    return message;
  }

  protected MimeMessage createEncryptedDataPart(String data, PGPPublicKey encryptionKey, PGPSecretKey signingKey)
          throws Exception
  {
    String userId;
    try
    {
      if (signingKey != null) {
        userId = getUserId(signingKey.getPublicKey());
      } else {
        userId = "";
      }
    }
    catch (Exception e) {
      throw wrapException(e);
    }

    PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
      .setProvider(CryptoProviders.getProvider()).build())
      .setProvider(CryptoProviders.getProvider()).build(PASSWORD);

    PGPPrivateKey privateKey;
    try
    {
      if (signingKey != null) {
        privateKey = signingKey.extractPrivateKey(decryptor);
      }
      else
        privateKey = null;
    }
    catch (Exception e)
    {
      throw wrapException(e);
    }

    Encrypter encrypter = FACTORY.createEncrypter(encryptionKey, privateKey, userId, true, true, true);

    byte[] dataBytes = data.getBytes(StandardCharsets.US_ASCII);
    byte[] encrypted = encrypter.encrypt(dataBytes, STRINGS[15]);

    MimeMessage message = new MimeMessage();
    message.setContentType(STRINGS[51]);

    message.setBody(encrypted);
    return message;
  }

  protected MimeMessage createSignedDataPart(MimeHeader header, String data)
          throws Exception
  {
    MimeMessage message = new MimeMessage();
    try
    {
      if (header != null) {
        message.addHeader(header);
      }
    } catch (Exception e) {
      throw wrapException(e);
    }
    String[] parts = splitMessageData(data);
    message.setBody(parts[1]);
    return message;
  }

  protected MimeMessage createSignaturePart(String data, PGPSecretKey key)
          throws Exception
  {
    PGPPublicKey publicKey = key.getPublicKey();

    PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
      .setProvider(CryptoProviders.getProvider()).build())
      .setProvider(CryptoProviders.getProvider()).build(PASSWORD);

    PGPPrivateKey privateKey = key.extractPrivateKey(decryptor);

    String userId = getUserId(publicKey);

    byte[] dataBytes = data.getBytes(StandardCharsets.US_ASCII);
    byte[] signature = FACTORY.createSigner(privateKey, userId).process(dataBytes, true);

    MimeMessage message = new MimeMessage();
    message.setContentType(STRINGS[1]);

    message.setBody(signature);

    return message;
  }

  protected SmtpSsl createSslClient() {
    SmtpSsl smtp = new SmtpSsl(this.hostname);
    smtp.setConnectionType(this.connectionType.equals(STRINGS[29]) ? 0 : 1);

    return smtp;
  }

  protected void initLogging() throws Exception {
    PrintStream debugStream = openDebugStream();
    try
    {
      if (debugStream != null) {
        this.client.setDebug(true);
        this.client.setDebugStream(debugStream);
      }
    } catch (Exception e) {
      throw wrapException(e);
    }
  }

  protected PrintStream openDebugStream() throws Exception {
    try {
      return StringUtils.isNotEmpty(this.debugFile) ? new PrintStream(new FileOutputStream(this.debugFile, true)) : null;
    }
    catch (Exception e) {
      throw wrapException(e);
    }
  }

  protected void fireAttachmentsSent() throws Exception {
    String[] attachments = { this.attachment1, this.attachment2, this.attachment3 };

    String partner = PartnerField.getMarker();
    for (String attachment : attachments)
    {
      try {
        if (StringUtils.isNotEmpty(attachment)) {
          File file = new File(attachment);
          ExternalFileUploadEvent event = new ExternalFileUploadEvent(this.domain.getName(), "", this.hostname, this.port, file.getName(), file.getAbsolutePath(), file.length(), true, new HashMap<>());

          this.domain.getEventBus().post(event);
        }
      } catch (Exception e) {
        throw wrapException(e);
      }
      if (partner != null)
        return;
    }
  }

  protected void cleanup() {
    cleanupLogging();
  }

  protected void cleanupLogging() {
    StreamUtils.closeQuietly(this.client.getDebugStream());
  }

  // Returns the given exception unchanged so that it can be rethrown as is.
  private static <T extends Exception> T wrapException(T e) {
    return e;
  }

  public static class InvalidConnectionParametersException extends Action.ActionException
  {
    public InvalidConnectionParametersException(Action action)
    {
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

    public SendOperation(Action action, Smtp client, String username, String password, EmailMessage message)
    {
      this.action = action;
      this.client = client;
      this.username = username;
      this.password = password;
      this.message = message;
    }

    @Override
    public Void call()
            throws Exception
    {
      try
      {
        openConnection();
        login();
        this.client.send(this.message);
        return null;
      } finally {
        cleanup();
      }
    }

    private void openConnection() throws Exception {
      try {
        this.client.connect();
      }
      catch (SmtpException e) {
        throw new SendEmailAction.InvalidConnectionParametersException(this.action);
      }
    }

    private void login() throws Exception {
      if ((!StringUtils.isNotEmpty(this.username)) || (!StringUtils.isNotEmpty(this.password)))
        return;
      try
      {
        this.client.login(this.username, this.password);
      }
      catch (SmtpException e) {
        throw new SendEmailAction.InvalidCredentialsException(this.action);
      }
    }

    private void cleanup() {
      try {
        this.client.disconnect();
      }
      catch (Exception ignored)
      {
      }
    }
  }
}
