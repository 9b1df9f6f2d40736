package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgIgnore extends Message implements TransportDispatchable {

  public static final int TYPE = 2;

  private final byte[] data;

  private static final String name;

    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        name = new String(chars).intern();
    }

    public static SshMsgIgnore readFrom(InputStream in)
    {
        try
        {
            byte[] data = SshString.readValue(in);
            return new SshMsgIgnore(data);
        }
        catch (Exception e)
        {
            // data element is not required!
            return new SshMsgIgnore(new byte[0]);
        }
    }
	public static Message readFrom(SshReader reader) throws IOException
	{
		i.a(reader);
		byte[] data = reader.readStringAsByteArray();
		return new SshMsgIgnore(data);
	}

	public SshMsgIgnore (byte[] data) 
	{
		super(TYPE);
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
    SshString.writeValue(data, out);
  }

	public void writeTo(SshWriter writer) throws IOException
	{
		super.writeTo(writer);
		writer.writeString(data);
	}

	public boolean accept(TransportMessageDispatcher dispatcher)
	{
		return dispatcher.onSshMsgIgnore(this);
	}

	public String toString()
    {
		return name;
	}
}
