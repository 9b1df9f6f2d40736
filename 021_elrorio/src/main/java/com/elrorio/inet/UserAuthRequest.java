package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UserAuthRequest extends Message2 {
  public static final int TYPE = 50;
  private final String user;
  private final String service;
  private final String method;
  private final byte[] specificData;
  private static final String[] strings = new String[] { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };

  public static UserAuthRequest readFrom(InputStream dataFeed) throws IOException {
    Assert.notNull(dataFeed);
    String user = new String(BytesIo.readBytes(dataFeed), strings[1]);
    String service = new String(BytesIo.readBytes(dataFeed), strings[0]);
    String method = new String(BytesIo.readBytes(dataFeed), strings[0]);
    // the rest of the stream is the method specific data
    byte[] requestData = new byte[dataFeed.available()];
    IoUtils.readFully(requestData, dataFeed);
    return new UserAuthRequest(user, service, method, requestData);
  }

  public UserAuthRequest(String user, String service, String method, byte[] data) {
    super(TYPE);
    Assert.notNull(user);
    Assert.notNull(service);
    Assert.notNull(method);
    Assert.notNull(data);
    this.user = user;
    this.service = service;
    this.method = method;
    this.specificData = data;
  }

  public String getUser() {
    return (user);
  }

  public String getService() {
    return (service);
  }

  public String getMethod() {
    return (method);
  }

  public byte[] getSpecificData() {
    return (specificData);
  }

  @Override
  public void writeTo(OutputStream dataDrain) throws IOException {
    super.writeTo(dataDrain);
    BytesIo.writeBytes(user.getBytes(strings[1]), dataDrain);
    BytesIo.writeBytes(service.getBytes(strings[0]), dataDrain);
    BytesIo.writeBytes(method.getBytes(strings[0]), dataDrain);
    dataDrain.write(specificData);
  }

  @Override
  public String toString() {
    StringBuffer strBuff = new StringBuffer();
    strBuff.append(strings[5]);
    strBuff.append(strings[3]).append(user);
    strBuff.append(strings[2]).append(service);
    strBuff.append(strings[4]).append(method);
    return (strBuff.toString());
  }
  private static char[] toXorChars(String str) {
    char[] charArray = str.toCharArray();
    if (charArray.length < 2)
      charArray[0] = (char) (charArray[0] ^ 55);
    return charArray;
  }
  private static String fromXorChars(char[] xorChars) {
    int length = xorChars.length;
    char[] encodedChars = xorChars;
    for (int index = 0; length > index; index++) {
      char encodedChar = encodedChars[index];
      switch (index % 5) {
      case 0:
        encodedChar ^= 3;
        break;
      case 1:
        encodedChar ^= 51;
        break;
      case 2:
        encodedChar ^= 76;
        break;
      case 3:
        encodedChar ^= 9;
        break;
      default:
        encodedChar ^= 55;
      }
      encodedChars[index] = encodedChar;
    }
    return (new String(encodedChars).intern());
  }
}
