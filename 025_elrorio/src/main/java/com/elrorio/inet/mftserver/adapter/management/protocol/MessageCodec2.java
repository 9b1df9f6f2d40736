/*
 * Turns management protocol Message objects into bytes and back. A ComponentCodec built from an
 * XML reader and writer does the object-to-XML work, and IntByteArrayCodec carries each XML
 * document on the stream as one block. write renders the message into memory and then sends the
 * used part of that buffer; read takes one block back and parses it from memory. The static block
 * registers persistence delegates once per class load, before any instance can write, so accounts,
 * groups, port ranges and the listed enums can be written.
 */
package com.elrorio.inet.mftserver.adapter.management.protocol;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.subsystems.as2.EncryptionStatus;
import com.elrorio.inet.mft.subsystems.as2.MessageDirection;
import com.elrorio.inet.mft.subsystems.as2.MessageStatus;
import com.elrorio.inet.mft.subsystems.as2.MessageType;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.mft.subsystems.as2.SignatureStatus;
import com.elrorio.inet.mft.workflow.IgnoredDomainState;
import com.elrorio.inet.mftserver.adapter.management.protocol.messages.ErrorCode;
import com.elrorio.inet.mftserver.adapter.management.protocol.messages.Message;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountPersistenceDelegate;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupPersistenceDelegate;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.xml.EnumPersistenceDelegate;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageCodec2 implements DataCodec<Message> {

    static {
        XMLDataWriter.registerDelegate(PortRange.class, new PortRange.Delegate());
        XMLDataWriter.registerDelegate(Account.class, new AccountPersistenceDelegate());
        XMLDataWriter.registerDelegate(Group.class, new GroupPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpServiceDescriptor.TransportType.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.TransportType.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.class, new EnumPersistenceDelegate());
        // An enum constant with its own body has an anonymous subclass as its runtime class, so
        // its getClass() differs from the enum type; registering each constant's runtime class as
        // well lets a lookup by either class find a delegate.
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.NO_PROTECTION.getClass(), new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.FULL_TIME_PROTECTED.getClass(), new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(AftpReverseProxyDescriptor.SecurityMode.AUTHENTICATION_PROTECTED.getClass(), new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(DlpRule.Scope.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(DataLossPrevention.Access.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(ErrorCode.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(CloseSessionSelector.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(ReceiptType.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(MessageStatus.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(MessageType.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(MessageDirection.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(EncryptionStatus.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(SignatureStatus.class, new EnumPersistenceDelegate());
        XMLDataWriter.registerDelegate(IgnoredDomainState.class, new EnumPersistenceDelegate());
    }

    private final DataCodec<Message> codec = new ComponentCodec<Message>(new XMLDataReader<Message>(), new XMLDataWriter<Message>());

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        // The XML goes to memory first so its full length is known before anything reaches out; a
        // failure while rendering leaves out untouched.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        boolean flag = TransportServiceDescriptor.needsInit();
        codec.write(message, buf);
        // Offset 0 and position() bound the bytes written so far, so spare capacity in the array
        // from buffer() is not sent; e.g. 300 bytes of XML in a 512-byte array sends bytes 0 to
        // 299.
        IntByteArrayCodec.writeBigEndianValue(buf.buffer(), 0, buf.position(), out);
        if (!flag) {
            Parameters.setFlags(new String[2]);
        }
    }

    @Override
    public Message read(InputStream in) throws IOException {
        boolean flag = TransportServiceDescriptor.isReady();
        Message message;
        try {
            // The whole block is read before parsing, so the XML reader works on a bounded
            // in-memory stream and cannot consume bytes that follow on in.
            byte[] xmlSize = IntByteArrayCodec.readBigEndianValue(in);
            ByteArrayInputStream buf = new ByteArrayInputStream(xmlSize);
            message = codec.read(buf);
        } catch (Throwable e) {
            throw Exceptions.wrap(e);
        }
        if (Parameters.getFlags() != null) {
            TransportServiceDescriptor.setReady(!flag);
        }
        return message;
    }
}
