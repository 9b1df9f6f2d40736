package com.elrorio.inet;

import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Wraps a {@link DataWriter} to write an endpoint to a {@link DatagramSocket}.
 */
public class DatagramSender {

  private final DataWriter<AbstractEndpoint> writer;

  private final ByteArrayOutputStream buffer;

  private final DatagramPacket packet;

  /**
   * Instantiates with <code>writer</code>.  Uses <code>bufferSize</code> to
   * initialize the size of an internal {@link ByteArrayOutputStream}.
   *
   * @param writer endpoint data writer
   * @param bufferSize stream buffer size
   */
  public DatagramSender(DataWriter<AbstractEndpoint> writer, int bufferSize) {
    this.writer = writer;
    this.buffer = new ByteArrayOutputStream(bufferSize);
    this.packet = new DatagramPacket(new byte[0], 0);
  }

  /**
   * Writes <code>endpoint</code> to <code>socket</code>.
   *
   * @param endpoint endpoint to send
   * @param socket socket to send to
   * @throws IOException on IO failures
   */
  public void send(AbstractEndpoint endpoint, DatagramSocket socket) throws IOException {
    buffer.reset();
    writer.write(endpoint, buffer);
    packet.setData(buffer.getBuffer(), 0, buffer.size());
    packet.setSocketAddress(endpoint.remoteAddress);
    socket.send(packet);
  }
}
