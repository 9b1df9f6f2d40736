package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUnimplemented extends Message {

  public static final int TYPE = 3;

  private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        prefix = new String(chars).intern();
    }

	public static SshMsgUnimplemented readFrom(InputStream in) throws IOException
	{
		i.a(in);
		long messageNo = SshUint32.readLongFrom(in);
		return new SshMsgUnimplemented(messageNo);
	}

	public static Message readFrom(SshReader reader) throws IOException
	{
		i.a(reader);
		long messageNo = reader.readUint32();
		return new SshMsgUnimplemented(messageNo);
	}

	private final long messageNo;
	
	public SshMsgUnimplemented (long messageNo) 
	{
		super(TYPE);
		this.messageNo = messageNo;
	}

  public long getMessageNo()
  {
      return messageNo;
  }

    public void writeTo(OutputStream out) throws IOException
  {
    super.writeTo(out);
    SshUint32.writeLongTo(messageNo, out);
  }

	public void writeTo(SshWriter writer) throws IOException
	{
		super.writeTo(writer);
		writer.writeUint32(messageNo);
	}

	public String toString()
    {
		return prefix + messageNo;
	}
}
