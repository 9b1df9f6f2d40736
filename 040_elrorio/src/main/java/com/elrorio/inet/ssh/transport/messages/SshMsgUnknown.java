package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.OutputStream;

public class SshMsgUnknown extends Message implements TransportDispatchable {

  private final byte[] data;

  private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        prefix = new String(chars).intern();
    }

  public SshMsgUnknown(int type, byte[] data)
  {
    super(type);
    i.a(data);
    this.data = data;
  }

  public byte[] getData()
  {
      return data;
  }

    public void writeTo(OutputStream out) throws IOException
  {
    super.writeTo(out);
    out.write(data);
  }

	public void writeTo(SshWriter writer) throws IOException
	{
		super.writeTo(writer);
		writer.write(data);
	}

	public boolean accept(TransportMessageDispatcher dispatcher)
	{
		return dispatcher.onSshMsgUnknown(this);
	}

	public String toString()
    {
		return prefix + type;
	}
}
