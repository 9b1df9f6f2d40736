package com.elrorio.inet.filetransfer;

import com.elrorio.inet.BinaryMessage;
import com.elrorio.inet.BinaryMessageHandler;
import com.elrorio.inet.FailureReason;
import com.elrorio.inet.MarkerMessage;
import com.elrorio.inet.MarkerMessageHandler;
import com.elrorio.inet.Message2;
import com.elrorio.inet.RawPayload;
import com.elrorio.inet.RawPayloadHandler;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

class ChallengeHandler extends CloseListener implements RawPayloadHandler, MarkerMessageHandler, BinaryMessageHandler
{
  @Override
  public void handle(RawPayload payload, MessageConnection<Message2> connection)
  {
    try
    {
      OperationContext2 context = this.session.retrieveOperationContext(connection);

      byte[] response = this.session.challengeCipher.transform(payload.data, context.decryptionKey);

      this.session.sendSecured(new BinaryMessage(response), connection);

      this.session.authenticationListener.onAuthenticated(this.session, connection);
    }
    catch (Exception exception) {
      this.session.revealException(exception);

      this.session.sendFailure(FailureReason.UNSPECIFIED, strings[0], connection);
    }
  }

  @Override
  public void handleChallengeRequest(MarkerMessage message, MessageConnection<Message2> connection)
  {
    try
    {
      OperationContext2 context = this.session.retrieveOperationContext(connection);

      byte[] challenge = this.session.challengeCipher.newChallenge();

      ConnectionAttribute.SECURE_AUTHENTICATION_CHALLENGE.set(connection, challenge);

      byte[] response = this.session.challengeCipher.transform(challenge, context.encryptionKey);

      this.session.sendSecured(new RawPayload(response), connection);
    } catch (Exception exception) {
      this.session.revealException(exception);

      this.session.sendFailure(FailureReason.UNSPECIFIED, strings[1], connection);
    }
  }

  @Override
  public void handle(BinaryMessage binary, MessageConnection<Message2> connection) {
    boolean lenient = DirectoryStore.isLenient();
    try
    {
      byte[] originalChallenge = (byte[])ConnectionAttribute.SECURE_AUTHENTICATION_CHALLENGE.of(connection);

      if (Arrays.equals(originalChallenge, binary.data)) {
        this.session.authenticationListener.onAuthenticated(this.session, connection);
        if (lenient)
          return;
      }
      this.session.sendFailure(FailureReason.INVALID_CHALLENGE_RESPONSE, "", connection);
    } catch (Exception exception) {
      this.session.sendFailure(FailureReason.PROTOCOL_VIOLATION, "", connection);
    }
  }

  private ChallengeHandler(ClientSession2 session)
  {
    super(session, null);
    this.session = session;
  }

  private final ClientSession2 session;
  private static final String[] strings;
  // Decodes the encoded failure texts.
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 15;
    int offset = -1;
    while (true) {
      offset++;
      char[] arrayOfChar = packed.substring(offset, offset + chunkLength).toCharArray();
      int j = 0;
      do {
        int m;
        switch (j % 7)
        {
        case 0:
          m = 45;
          break;
        case 1:
          m = 95;
          break;
        case 2:
          m = 50;
          break;
        case 3:
          m = 25;
          break;
        case 4:
          m = 93;
          break;
        case 5:
          m = 90;
          break;
        default:
          m = 49;
        }
        arrayOfChar[j] = (char)(arrayOfChar[j] ^ (44 ^ m));
        j++;
      } while (j < arrayOfChar.length);
      decoded[count++] = new String(arrayOfChar).intern();
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      break;
    }
    strings = decoded;
  }
}
