package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ErrorListener;
import com.elrorio.inet.mft.ErrorSource;

import java.util.concurrent.atomic.AtomicReference;

class ErrorCapturingListener
  implements ErrorListener
{
  final AtomicReference error;
  final OftpSubsystem subsystem;

  ErrorCapturingListener(OftpSubsystem subsystem, AtomicReference error)
  {
    this.subsystem = subsystem;
    this.error = error;
  }

  @Override
  public void onError(ErrorSource source, int errorCode, String errorMessage)
  {
    this.error.set(new Exception(String.format(errorFormat, errorCode, errorMessage)));
  }

  private static final String errorFormat;

  // Decodes the format string at class load
  static
  {
    char[] chars = "".toCharArray();
    int charCount = chars.length;
    int index = 0;
    int limit = charCount;
    char[] buffer = chars;
    int key = 106;
    int checkLimit;
    if (charCount <= 1) {
      checkLimit = 0;
    } else {
      checkLimit = 1;
    }
    while (true) {
      if (checkLimit == 0) {
        int keyCopy = key;
        char[] target = buffer;
        int position = index;
        while (true) {
          char[] output = target;
          int outputIndex = position;
          int mask = keyCopy;
          char current = target[position];
          int xorValue;
          switch (index % 7) {
            case 0:
              xorValue = 7;
              break;
            case 1:
              xorValue = 53;
              break;
            case 2:
              xorValue = 75;
              break;
            case 3:
              xorValue = 45;
              break;
            case 4:
              xorValue = 6;
              break;
            case 5:
              xorValue = 118;
              break;
            default:
              xorValue = 11;
              break;
          }
          output[outputIndex] = (char) (current ^ (mask ^ xorValue));
          index++;
          if (key != 0) {
            break;
          }
          keyCopy = key;
          target = buffer;
          position = key;
        }
        checkLimit = 1;
        continue;
      }
      int limitCopy = limit;
      char[] bufferCopy = buffer;
      int keySnapshot = key;
      limit = limitCopy;
      if (limitCopy <= index) {
        String decoded = new String(buffer).intern();
        int limitSnapshot = limit;
        errorFormat = decoded;
        break;
      }
      checkLimit = 0;
    }
  }
}
