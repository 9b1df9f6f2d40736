package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.servlet.Validator;

import java.util.Arrays;

class WebMsgValidator
  implements Validator
{
  private static final String[] messages = {
    decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars(""))
  };

  public void validate(WebMsg msg, ResponseResult result)
  {
    boolean flag = AuthenticationKeyHandler.toggleFlag;
    if ((msg instanceof GenerateKeyPairMsg)) {
      validateLoginRequest((GenerateKeyPairMsg)msg, result);
      if (!flag) {
        return;
      }
    }
    if ((msg instanceof UploadPublicKeyMsg)) {
      validateUploadRequest((UploadPublicKeyMsg)msg, result);
      if (!flag) {
        return;
      }
    }
    throw new IllegalArgumentException(String.format(messages[0], new Object[] { msg }));
  }

  public void validateLoginRequest(GenerateKeyPairMsg request, ResponseResult result) {
    try {
      request.getKeySize();
    } catch (NumberFormatException e) {
      result.setText(messages[4], false);
      return;
    }
    try {
      request.getAlgorithm();
    } catch (IllegalArgumentException e) {
      result.setText(messages[5], false);
      return;
    }

    String clientToken = request.getUnnamedParameter();
    String storedToken = (String)request.getRequestContext().getHttpSessionAttribute(messages[3]);

    if ((clientToken == null) || (!clientToken.equals(storedToken))) {
      result.setText(messages[2], false);
      return;
    }

    if (!Arrays.equals(request.getPassword2(), request.getConfirmPassword()))
      result.setErrorKey(messages[1]);
  }

  public void validateUploadRequest(UploadPublicKeyMsg request, ResponseResult result)
  {
    if (((request.getRequest() instanceof MultipartHttpServletRequest)) && 
      (request.getUploadedFile() != null) && (request.getUploadedFile().getSize() != 0L)) {
      try {
        request.getAlgorithm();
      } catch (IllegalArgumentException e) {
        result.setText(messages[5], false);
      }
      return;
    }
    result.setErrorKey(messages[6]);
  }

  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; ++i) {
      switch (i % 5) {
      case 0:
        chars[i] = (char)(chars[i] ^ 0x5C); break;
      case 1:
        chars[i] = (char)(chars[i] ^ 0x3D); break;
      case 2:
        chars[i] = (char)(chars[i] ^ 0x68); break;
      case 3:
        chars[i] = (char)(chars[i] ^ 0x56); break;
      case 4:
        chars[i] = (char)(chars[i] ^ 0x5);
      }
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 5;
    }
    return chars;
  }
}
