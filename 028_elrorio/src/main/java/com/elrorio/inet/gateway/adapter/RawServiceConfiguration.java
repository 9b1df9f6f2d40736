package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.RawData;
import com.elrorio.inet.gateway.operation.proxy.UdpData;
import com.elrorio.util.Internal;
import com.elrorio.util.IntVersioned;

import java.util.Arrays;

@Internal
public class RawServiceConfiguration implements IntVersioned {
   private long connectionTimeoutMillis;
   private Integer socketBufferSizeBytes;
   private int bufferSize;
   private String[] cipherSuites;
   private int version;

   public RawServiceConfiguration(
           long connectionTimeoutMillis, Integer socketBufferSizeBytes, int bufferSize, String[] cipherSuites, int version) {
      this.connectionTimeoutMillis = connectionTimeoutMillis;
      this.socketBufferSizeBytes = socketBufferSizeBytes;
      this.bufferSize = bufferSize;
      this.cipherSuites = cipherSuites;
      this.version = version;
   }

   public RawServiceConfiguration(RawServiceConfiguration configuration) {
      this(configuration.connectionTimeoutMillis, configuration.socketBufferSizeBytes, configuration.bufferSize, configuration.cipherSuites, configuration.version);
   }

   public RawServiceConfiguration() {

   }

   public long getConnectionTimeoutMillis() {
      return connectionTimeoutMillis;
   }

   public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
      this.connectionTimeoutMillis = connectionTimeoutMillis;
   }

   public Integer getSocketBufferSizeBytes() {
      return socketBufferSizeBytes;
   }

   public void setSocketBufferSizeBytes(Integer socketBufferSizeBytes) {
      this.socketBufferSizeBytes = socketBufferSizeBytes;
   }

   public int getBufferSize() {
      return bufferSize;
   }

   public void setBufferSize(int bufferSize) {
      this.bufferSize = bufferSize;
   }

   public String[] getCipherSuites() {
      return cipherSuites;
   }

   public void setCipherSuites(String[] cipherSuites) {
      this.cipherSuites = cipherSuites;
   }

   @Override
   public int getVersion() {
      return version;
   }

   @Override
   public void setVersion(int version) {
      this.version = version;
   }

   public void update(ProxyServiceData serviceData) {
      if (serviceData.getClientProtocol() == Protocol.RAW || serviceData.getClientProtocol() == Protocol.RAW_SSL) {
         RawData rawData = serviceData.getRawData();
         if (rawData == null) {
            rawData = new RawData();
            serviceData.setRawData(rawData);
         }
         rawData.setConnectionTimeoutMillis(connectionTimeoutMillis);
         rawData.setSocketBufferSizeBytes(socketBufferSizeBytes);
         rawData.setBufferSize(bufferSize);
         rawData.setCipherSuites(cipherSuites);
      }

      if (serviceData.getClientProtocol() == Protocol.UDP) {
         UdpData udpData = serviceData.getUdpData();
         if (udpData == null) {
            udpData = new UdpData();
            serviceData.setUdpData(udpData);
         }
         udpData.setConnectionTimeoutMillis(connectionTimeoutMillis);
      }
   }

   @Override
   public String toString() {
      StringBuilder stringBuilder;
      stringBuilder = new StringBuilder();
      stringBuilder.append(labels[1]);
      stringBuilder.append(connectionTimeoutMillis);
      stringBuilder.append(labels[3]);
      stringBuilder.append(socketBufferSizeBytes);
      stringBuilder.append(labels[0]);
      stringBuilder.append(bufferSize);
      stringBuilder.append(labels[2]);
      stringBuilder.append(Arrays.toString(cipherSuites));
      stringBuilder.append(labels[4]);
      stringBuilder.append(version);
      stringBuilder.append('}');
      return stringBuilder.toString();
   }

   private static final String[] labels;

   // decodes the encoded labels from two packed blocks, each with its own key
   static {
      String[] localLabels = new String[5];
      int labelIndex = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\r';
      int offset = -1;
      int blockKey = 86;
      boolean secondBlock = false;

      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            int keyChar;
            switch (index % 7) {
               case 0:
                  keyChar = 64;
                  break;
               case 1:
                  keyChar = 91;
                  break;
               case 2:
                  keyChar = 49;
                  break;
               case 3:
                  keyChar = 82;
                  break;
               case 4:
                  keyChar = 75;
                  break;
               case 5:
                  keyChar = 53;
                  break;
               default:
                  keyChar = 3;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (blockKey ^ keyChar));
            index++;
         } while (index < chars.length);

         localLabels[labelIndex++] = new String(chars).intern();

         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         if (secondBlock) {
            break;
         }
         packed = "";
         packedLength = packed.length();
         chunkLength = '\u0018';
         offset = -1;
         blockKey = 112;
         secondBlock = true;
      }
      labels = localLabels;
   }

}
