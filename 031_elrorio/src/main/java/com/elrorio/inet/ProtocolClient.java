package com.elrorio.inet;

import com.elrorio.IoUtil;
import com.elrorio.LicenseChecker;
import com.elrorio.LineReader;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ProtocolClient implements Serializable {

    protected static final byte[] CRLF;
    protected static final long UNLIMITED = Long.MAX_VALUE;
    protected static final int DEFAULT_PORT = 1080;
    protected static final String DEFAULT_TEXT = fromXorChars(toXorChars(""));
    protected static final int BUFFER_SIZE = 1024;
    protected int timeout;
    protected transient Set<TransferListener3> listeners;
    protected HttpRequest request;
    protected transient Socket socket;
    protected transient InputStream input;
    protected transient OutputStream output;
    protected boolean debug;
    protected transient PrintStream log;
    protected int uploadBufferSize;
    protected int downloadBufferSize;
    protected long maxResponseSize;
    protected String proxyHost;
    protected int proxyPort;
    protected String proxyUser;
    protected String proxyPassword;
    protected String proxyProtocol;
    protected final Lock lock;

    private static final String[] encodedStrings = new String[] {
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
    };

  static {
    CRLF = new byte[]{13, 10};
  }

    public ProtocolClient() {
      LicenseChecker licenseChecker = new LicenseChecker();
      if (!licenseChecker.checkValid()) {
         throw new RuntimeException(licenseChecker.getMessages());
      }
        listeners = new CopyOnWriteArraySet<>();
        log = System.out;
        uploadBufferSize = BUFFER_SIZE;
        downloadBufferSize = BUFFER_SIZE;
        maxResponseSize = Long.MAX_VALUE;
        proxyPort = DEFAULT_PORT;
        proxyProtocol = DEFAULT_TEXT;
        lock = new ReentrantLock();
    }

    public int getTimeout() {
      return timeout;
    }

    public void setTimeout(int timeout) {
        Preconditions.checkNotLess(timeout, 0L, encodedStrings[13]);
        this.timeout = timeout;
    }

    public boolean isDebug() {
      return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public PrintStream getLog() {
      return log;
    }

    public void setLog(PrintStream log) {
        Preconditions.checkNotNull(log);
        this.log = log;
    }

    public int getUploadBufferSize() {
      return uploadBufferSize;
    }

    public void setUploadBufferSize(int uploadBufferSize) {
        Preconditions.checkGreater(uploadBufferSize, 0L, encodedStrings[6]);
        this.uploadBufferSize = uploadBufferSize;
    }

    public int getDownloadBufferSize() {
      return downloadBufferSize;
    }

    public void setDownloadBufferSize(int downloadBufferSize) {
        Preconditions.checkGreater(downloadBufferSize, 0L, encodedStrings[10]);
        this.downloadBufferSize = downloadBufferSize;
    }

    public long getMaxResponseSize() {
      return maxResponseSize;
    }

    public void setMaxResponseSize(long maxResponseSize) {
        this.maxResponseSize = maxResponseSize;
    }

    public void setProxyCredentials(String proxyUser, String proxyPassword) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    public void setProxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public void setProxyProtocol(String proxyProtocol) {
        this.proxyProtocol = proxyProtocol;
    }

    public void resetProxy() {
        proxyUser = null;
        proxyPassword = null;
        proxyHost = null;
        proxyPort = DEFAULT_PORT;
        proxyProtocol = DEFAULT_TEXT;
    }

    public void addListener(TransferListener3 listener) {
        Preconditions.checkNotNull(listener);
        listeners.add(listener);
    }

    public void removeListener(TransferListener3 listener) {
        listeners.remove(listener);
    }

    public MimePart executeTransfer(MultipartUpload upload) throws ClientException2 {
        Preconditions.checkNotNull(upload);
        lock.lock();
        try {
            this.request = upload;
            return executeUpload(upload);
        } finally {
            lock.unlock();
        }
    }

    public MimePart execute(HttpRequest request) throws ClientException2 {
        Preconditions.checkNotNull(request);
        lock.lock();
        try {
            this.request = request;
            if (request.getMethod().equals(encodedStrings[8])) return executeBinary();
            else if (request.getMethod().equals(encodedStrings[7])) return executeSimple();
            else if (request.getMethod().equals(encodedStrings[9])) return executeRaw();
            else return executeBinary();
        } finally {
            lock.unlock();
        }
    }

    public MimePart downloadToFile(HttpRequest request, File file) throws ClientException2 {
        OutputStream stream = null;
        lock.lock();
        try {
            MimePart response = execute(request);
            stream = new FileOutputStream(file);
            stream.write(response.getContent());
            return response;
        } catch (Exception e) {
            throw ClientException2.wrap(e);
        } finally {
            lock.unlock();
            IoUtil.closeQuietly(stream);
        }
    }

    protected void openConnection() throws IOException {
            UrlAddress address = new UrlAddress(request.getUrl());
            String host = address.getHost();
            int port = address.getPort();
            port = port == -1 ? 80 : port;
      if (request.getProxy() == null) {
         if (this.proxyHost == null) {
            this.socket = SocketCreator.createSocket(host, port, this.timeout);
            if (HttpRequest.guard != 0) {
               this.socket = SocketCreator.createProxySocket(host, port, this.timeout, this.proxyHost, this.proxyPort, this.proxyUser, this.proxyPassword, this.proxyProtocol);
            }
         } else {
            this.socket = SocketCreator.createProxySocket(host, port, this.timeout, this.proxyHost, this.proxyPort, this.proxyUser, this.proxyPassword, this.proxyProtocol);
         }

         if (this.timeout > 0) {
            this.socket.setSoTimeout(this.timeout);
         }

         this.output = this.socket.getOutputStream();
         this.input = this.socket.getInputStream();
         if (HttpRequest.guard == 0) {
            this.fireStarted();
            return;
         }
      }

      if (this.proxyHost == null) {
         this.socket = SocketCreator.createSocket(this.request.getProxy(), this.request.getTimeout(), this.timeout);
      }

      if (this.proxyHost != null || HttpRequest.guard != 0) {
         this.socket = SocketCreator.createProxySocket(this.request.getProxy(), this.request.getTimeout(), this.timeout, this.proxyHost, this.proxyPort, this.proxyUser, this.proxyPassword, this.proxyProtocol);
      }
      if (this.timeout > 0) {
         this.socket.setSoTimeout(this.timeout);
      }

      this.output = this.socket.getOutputStream();
      this.input = this.socket.getInputStream();
      this.fireStarted();
    }

    protected void closeConnection() {
        IoUtil.closeQuietly(socket);
        fireClosed();
    }

    protected MimePart executeUpload(MultipartUpload upload) throws ClientException2 {
      if (!upload.isMultipart()) {
         return this.executeSimple();
      }
        try {
            openConnection();
            String requestLine = upload.buildRequestLine() + encodedStrings[3];
            output.write(requestLine.getBytes(StandardCharsets.US_ASCII));
            File file = null;
            Enumeration<MimeMessage> parts = upload.getParts();
            while (parts.hasMoreElements()) {
              MimeMessage part = parts.nextElement();
              if (part.getFile() != null) {
                file = part.getFile();
                break;
              }
            }
            if (file == null) throw new ClientException2(encodedStrings[11]);
            byte[] data = upload.serialize();
            String dataStr = new String(data, StandardCharsets.UTF_8);
            String contentHeader = dataStr.substring(0, dataStr.indexOf(encodedStrings[12]));
            String contentFooter = dataStr.substring(contentHeader.length() + encodedStrings[12].length());
            byte[] headerBytes = contentHeader.getBytes(StandardCharsets.US_ASCII);
            output.write(headerBytes, 0, headerBytes.length);
            fireProgress(headerBytes.length, 1);
            int  totalRead = headerBytes.length;
            int  readed;
            InputStream fileStream = new FileInputStream(file);
            try {
               byte[] buff = new byte[uploadBufferSize];
               while ( (readed = fileStream.read(buff, 0, buff.length)) != -1) {
                  output.write(buff, 0, readed);
                  fireProgress(totalRead += readed, 1);
                  if (HttpRequest.guard != 0) break;
               }
            } finally {
               fileStream.close();
            }
            output.flush();
            byte[] footerBytes = contentFooter.getBytes(StandardCharsets.US_ASCII);
            output.write(footerBytes, 0, footerBytes.length);
            fireProgress(footerBytes.length, 1);
            Object stream = new ByteArrayOutputStream();
            String status = new LineReader(input).readLine();
            log(encodedStrings[2]);
            log(status);
            byte[] buffer = new byte[(int) Math.min(this.downloadBufferSize, this.maxResponseSize)];
            long bytesRead = 0L;
            while (bytesRead < this.maxResponseSize && (readed = this.input.read(buffer)) != -1) {
               ((ByteArrayOutputStream) stream).write(buffer, 0, readed);
               bytesRead += (long)readed;
               fireProgress(bytesRead, 0);
               if (HttpRequest.guard != 0) break;
            }
            byte[] response = ((ByteArrayOutputStream) stream).toByteArray();
            log(encodedStrings[4]);
            log(new String(response, StandardCharsets.UTF_8));
            MimePart part = new MimePart(response);
            log(encodedStrings[1]);
            return part;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ClientException2(e.getMessage(), e);
        } finally {
            closeConnection();
        }
    }

    protected MimePart executeSimple() throws ClientException2 {
        try {
            openConnection();
            String requestLine = request.buildRequestLine() + encodedStrings[3];
            output.write(requestLine.getBytes(StandardCharsets.US_ASCII));
            byte[] data = request.serialize();
            int index = 0;
            int len = data.length;
            while (index < len) {
               if (len - index >= uploadBufferSize) {
                  output.write(data, index, uploadBufferSize);
                  index += uploadBufferSize;
                  fireProgress(index, 1);
                  if (HttpRequest.guard == 0) continue;
                  Message.flag = !Message.flag;
               }
               output.write(data, index, len - index);
               index += len - index;
               fireProgress(index, 1);
               if (HttpRequest.guard != 0) break;
            }
            output.flush();
            Object stream = new ByteArrayOutputStream();
            String status = new LineReader(input).readLine();
            log(encodedStrings[2]);
            log(status);
            byte[] buffer = new byte[(int) Math.min(this.downloadBufferSize, this.maxResponseSize)];
            long bytesRead = 0L;
            int read;
            while (bytesRead < this.maxResponseSize && (read = this.input.read(buffer)) != -1) {
               ((ByteArrayOutputStream) stream).write(buffer, 0, read);
               bytesRead += (long)read;
               fireProgress(bytesRead, 0);
               if (HttpRequest.guard != 0) break;
            }
            byte[] response = ((ByteArrayOutputStream) stream).toByteArray();
            log(encodedStrings[4]);
            log(new String(response, StandardCharsets.UTF_8));
            MimePart part = new MimePart(response);
            log(encodedStrings[5]);
            part.setSize(parseCode(status));
            log(encodedStrings[0]);
            part.setName(parseMessage(status));
            log(encodedStrings[1]);
            return part;
        } catch (Exception e) {
            throw new ClientException2(e.getMessage(), e);
        } finally {
            closeConnection();
        }
    }

    protected MimePart executeRaw() throws ClientException2 {
        try {
            openConnection();
            String requestLine = request.buildRequestLine();
            log(requestLine);
            output.write(requestLine.getBytes(StandardCharsets.US_ASCII));
            output.write(encodedStrings[3].getBytes(StandardCharsets.US_ASCII));
            output.write(request.serialize());
            output.flush();
            Object stream = new ByteArrayOutputStream();
            String status = new LineReader(input).readLine();
            byte[] buffer = new byte[(int) Math.min(this.downloadBufferSize, this.maxResponseSize)];
            int len;
            long bytesRead = 0;
            while (bytesRead < maxResponseSize && (len = this.input.read(buffer)) != -1) {
               ((ByteArrayOutputStream) stream).write(buffer, 0, len);
               bytesRead += (long)len;
               fireProgress(bytesRead, 0);
               if (HttpRequest.guard != 0) break;
            }
            MimePart part = new MimePart(((ByteArrayOutputStream) stream).toByteArray());
            part.setSize(parseCode(status));
            part.setName(parseMessage(status));
            return part;
        } catch (Exception e) {
            throw new ClientException2(e.getMessage(), e);
        } finally {
            closeConnection();
        }
    }

    protected MimePart executeBinary() throws ClientException2 {
        int guard = HttpRequest.guard;
        MimePart part;
        try {
            openConnection();
            String requestLine = request.buildRequestLine();
            log(requestLine);
            output.write(requestLine.getBytes(StandardCharsets.US_ASCII));
            output.write(encodedStrings[3].getBytes(StandardCharsets.US_ASCII));
            output.write(request.serialize());
            output.flush();
            Object stream = new ByteArrayOutputStream();
            String status = new LineReader(input).readLine();
            byte[] buffer = new byte[(int) Math.min(this.downloadBufferSize, this.maxResponseSize)];
            long bytesRead = 0;
            int len;
            while (bytesRead < maxResponseSize && (len = this.input.read(buffer)) != -1) {
               ((ByteArrayOutputStream) stream).write(buffer, 0, len);
               bytesRead += (long)len;
               fireProgress(bytesRead, 0);
               if (HttpRequest.guard != 0) break;
            }
            part = new MimePart(((ByteArrayOutputStream) stream).toByteArray());
            part.setSize(parseCode(status));
            part.setName(parseMessage(status));
        } catch (Exception e) {
            throw new ClientException2(e.getMessage(), e);
        } finally {
            closeConnection();
        }
        if (Message.flag) {
            guard++;
            HttpRequest.guard = guard;
        }
        return part;
    }

    protected int parseCode(String status) {
        int code = -1;
        if (status != null) {
            StringTokenizer tk = new StringTokenizer(status, " ");
            tk.nextToken();
            code = Integer.parseInt(tk.nextToken());
        }
        return code;
    }

    protected String parseMessage(String status) {
        if (status == null) return null;
        try {
            String st1 = new StringTokenizer(status, " ").nextToken();
            StringTokenizer st = new StringTokenizer(st1, "");
            st.nextToken();
            return st.nextToken();
        } catch (Exception e) {
            return null;
        }
    }

    protected void log(String message) {
        if (debug) {
            log.println(message);
        }
    }

    protected void fireStarted() {
        StatusEvent event = new StatusEvent(this, request.getUrl());
        for (TransferListener3 listener : listeners) {
            listener.onStatus(event);
            if (HttpRequest.guard != 0) break;
        }
    }

    /** direction is 1 while sending the request and 0 while receiving the response. */
    protected void fireProgress(long current, int direction) {
        StatusEvent2 event = new StatusEvent2(this, request.getUrl(), current, direction);
        for (TransferListener3 listener : listeners) {
            listener.onComplete(event);
            if (HttpRequest.guard != 0) break;
        }
    }

    protected void fireClosed() {
        DisconnectEvent event = new DisconnectEvent(this, request.getUrl());
        for (TransferListener3 listener : listeners) {
            listener.onUpdate(event);
            if (HttpRequest.guard != 0) break;
        }
    }

private static char[] toXorChars(String str) {
char[] result = str.toCharArray();
if (result.length < 2) {
result[0] ^= 0x55;
}
return result;
}

private static String fromXorChars(char[] str) {
for (int i1 = 0, l1 = str.length; i1<l1; i1++) {
str[i1] ^= i1 % 5 == 0 ? 116 :
i1 % 5 == 1 ? 120 :
i1 % 5 == 2 ? 96 :
i1 % 5 == 3 ? 70 : 
85 ;
}
return new String(str).intern();
}
}
