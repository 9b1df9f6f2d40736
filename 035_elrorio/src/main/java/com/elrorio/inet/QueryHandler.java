package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.protocol.Argument;
import com.elrorio.inet.protocol.ChallengeRequest;
import com.elrorio.inet.protocol.ConnectionInfoMessage;
import com.elrorio.inet.protocol.EntryListMessage;

import java.util.Collections;
import java.util.List;

/**
 * Base class for sessions that send a request and answer the queries the
 * peer returns with a list of responses.
 */
public abstract class QueryHandler extends AbstractSession {

  protected static final String defaultPrefix;

  protected final String clientName;

  private static final String[] lookupTable;

  static {
    String[] table = new String[2];
    int index = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char step = 2;
    int pos = -1;
    String[] result;

    outer:
    while (true) {
      pos++;
      char[] chars =
          encoded.substring(pos, pos + step).toCharArray();
      int charCount = chars.length;
      int k = 0;
      int end = charCount;
      char[] chars1 = chars;
      int key = 108;
      int mode;
      if (charCount <= 1) {
        mode = 0;
      } else {
        mode = 1;
      }

      while (true) {
        if (mode == 0) {
          int n = key;
          char[] chars2 = chars1;
          int m = k;
          while (true) {
            char[] chars3 = chars2;
            int q = m;
            int r = n;
            char ch = chars2[m];
            int mask;
            switch (k % 7) {
              case 0:
                mask = 31;
                break;
              case 1:
                mask = 68;
                break;
              case 2:
                mask = 66;
                break;
              case 3:
                mask = 25;
                break;
              case 4:
                mask = 93;
                break;
              case 5:
                mask = 104;
                break;
              default:
                mask = 20;
                break;
            }
            chars3[q] = (char) (ch ^ (r ^ mask));
            k++;
            if (key != 0) {
              break;
            }
            n = key;
            chars2 = chars1;
            m = key;
          }
          mode = 1;
          continue;
        }
        int n = end;
        char[] chars2 = chars1;
        int r = key;
        end = n;
        if (n <= k) {
          String s1 = new String(chars1).intern();
          int q = end;
          table[index++] = s1;
          if ((pos += step) < encodedLength) {
            step = encoded.charAt(pos);
            break;
          }
          result = table;
          break outer;
        }
        mode = 0;
      }
    }
    lookupTable = result;
    defaultPrefix = QueryHandler.lookupTable[0];
  }

  protected QueryHandler(MessageCodec.Factory factory, String clientName) {
    super(factory);
    com.elrorio.util.Preconditions.requireNonNull((Object)clientName);

    this.clientName = clientName;
  }

  @Override
  public void exchange(HandshakeConnection connection, String path) throws Exception {
    clearCredentials(connection);
    String unpacking = AbstractSession.isUnpacking();
    sendRequest(connection, path);

    while (true) {
      Message4 message = readMessage(connection);
      if (message instanceof ConnectionInfoMessage) {
        respond((ConnectionInfoMessage) message, connection);
        if (unpacking == null) {
          return;
        }
        continue;
      }
      verify(message);
      return;
    }

  }

  @Override
  protected void clearCredentials(HandshakeConnection connection) {
    super.clearCredentials(connection);
    codecFactory.update(connection.getSession().codecFactory);
  }

  protected void sendRequest(HandshakeConnection connection, String shortName) throws Exception {
    connection.write(new ChallengeRequest(clientName, shortName, lookupTable[1], Collections.emptyList()));
  }

  protected void respond(ConnectionInfoMessage connectionInfo, HandshakeConnection connection) throws Exception {
    String host = connectionInfo.host;
    String shortName = connectionInfo.shortName;
    List<Argument> items = connectionInfo.items;
    List<String> results = query(host, shortName, items);
    connection.write(new EntryListMessage(results));
  }

  protected abstract List<String> query(String host, String shortName, List<Argument> items) throws Exception;

}
