package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.SizeFormat;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;

import java.text.MessageFormat;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadProgressView extends JavaScriptView {

  private static final double SPEED_FACTOR = 1.024;

  private final SizeFormat sizeFormat = new SizeFormat();

  private final MessageFormat timeFormat = new MessageFormat(messages[6]);

  private static final String[] messages = {
      decodeXorChars(toXorChars("")),
      decodeXorChars(toXorChars("")),
      decodeXorChars(toXorChars("")), 
      decodeXorChars(toXorChars("")),
      decodeXorChars(toXorChars("")), 
      decodeXorChars(toXorChars("")), 
      decodeXorChars(toXorChars("")),
      decodeXorChars(toXorChars("")),
      decodeXorChars(toXorChars("")),
      decodeXorChars(toXorChars("")), 
      decodeXorChars(toXorChars("")),
      decodeXorChars(toXorChars("")),
      decodeXorChars(toXorChars("")),
  };

  @Override
  protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
    RequestContext requestContext = createRequestContext(request);
    UploadProgressToken token = UploadProgressToken.getToken(requestContext);
    if (token == null) {
      token = UploadProgressToken.newInstance(requestContext);
      token.setErrorKey(messages[5]);
    }

    if (token.isPending() && token.isIndeterminate()) {
      onUploadPending(writer);
      return;
    } 

    if (token.isUploading()) {
      onUploadProgress(writer, requestContext, token);
      return;
    } 

    if (token.isCopying()) {
      onCopyProgress(writer, requestContext, token);
      return;
    } 

    if (token.isComplete()) {
      onCopyProgress(writer, requestContext, token);
      onComplete(writer, requestContext);
      return;
    } 

    if (token.isError()) {
      onError(writer, requestContext, token);
      return;
    } 

    throw new IllegalStateException();
  }

  private void onUploadPending(JavaScriptWriter writer) {
    writer.writeFunction(messages[2]);
  }

  private void onComplete(JavaScriptWriter writer, RequestContext requestContext) {
    writer.writeFunction(messages[10]);
    UploadProgressToken.removeToken(requestContext);
  }

  private void onError(JavaScriptWriter writer, RequestContext requestContext,
      UploadProgressToken token) {
    writer.writeFunction(messages[9], requestContext.getMessage(token
        .getErrorKey()));
    UploadProgressToken.removeToken(requestContext);
  }

  private void onUploadProgress(JavaScriptWriter writer, RequestContext requestContext,
      UploadProgressToken token) {
    writer.writeFunction(messages[11], Integer.valueOf(token
        .getProgressPercent()), getUploadProgressMessage(token, requestContext), getTimeMessage(
        token, requestContext));
  }

  private void onCopyProgress(JavaScriptWriter writer, RequestContext requestContext,
      UploadProgressToken token) {
    writer.writeFunction(messages[0], Integer.valueOf(token
        .getProgressPercent()), getCopyProgressMessage(token, requestContext), getTimeMessage(
        token, requestContext));
  }

  private String getUploadProgressMessage(UploadProgressToken token,
      RequestContext requestContext) {
    long bytesRead = token.getBytesRead();
    long bytesTotal = token.getBytesTotal();

    if (bytesTotal == -1L)
      return requestContext.getMessage(messages[4], formatSize(bytesRead), 
          getSpeedMessage(token, requestContext));

    return requestContext.getMessage(messages[3], new Object[] {
        formatSize(bytesRead), formatSize(bytesTotal),
        Double.valueOf(token.getProgress()), getSpeedMessage(token, requestContext) });
  }

  private String getCopyProgressMessage(UploadProgressToken token,
      RequestContext requestContext) {
    return requestContext.getMessage(messages[1], new Object[] {
        token.getFilename(), formatSize(token.getBytesRead()), 
        formatSize(token.getBytesTotal()), Double.valueOf(token.getProgress()), 
        getSpeedMessage(token, requestContext) });
  }

  private String getSpeedMessage(UploadProgressToken token, RequestContext requestContext) {
    return requestContext.getMessage(messages[12], Double.valueOf(token.getSpeed() * SPEED_FACTOR));
  }

  private String getTimeMessage(UploadProgressToken token, RequestContext requestContext) {
    long elapsedTime = token.getElapsedTime();
    long remainingTime = token.getRemainingTime();

    if (remainingTime == -1L)
      return requestContext.getMessage(messages[8], formatTime(elapsedTime));

    return requestContext.getMessage(messages[7], new Object[] {
        formatTime(elapsedTime), formatTime(remainingTime) });
  }

  private String formatSize(long fileSize) {
    return sizeFormat.format(Long.valueOf(fileSize));
  }

  private String formatTime(long time) {
    int hours = (int) (time / 3600000L % 24L);
    int minutes = (int) (time / 60000L % 60L);
    int seconds = (int) (time / 1000L % 60L);
    return timeFormat.format(new Object[] { Integer.valueOf(hours), 
        Integer.valueOf(minutes), Integer.valueOf(seconds) });
  }

  private static char[] toXorChars(String x) {
    char[] xorChars = x.toCharArray();
    if (xorChars.length < 2) {
      xorChars[0] ^= '$';
    }
    return xorChars;
  }

  private static String decodeXorChars(char[] xorChars) {
    char key = 0;
    char[] chars = xorChars; int length = chars.length;

    for (int i = 0; i < length; ++i) {
      switch (i % 5) {
        case 0:
          key = '4';
          break;
        case 1:
          key = 'p';
          break;
        case 2:
          key = '\u0001';
          break;
        case 3:
          key = '\u0019';
          break;
        case 4:
          key = '$';
      }

      chars[i] ^= key;
    }

    return (new String(chars)).intern();
  }

}
