package com.elrorio.inet.mft;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class FileTransferRequest implements Request<FileTransferRequestHandler> {

    private final String name;
    private FileTransfer fileTransfer;
    private static final String[] strings;
    
    public FileTransferRequest(String str)
    {
        Assert.notNull(str);
        name = str;
    }

    @Override
	public boolean accept(FileTransferRequestHandler requesthandler, EventContext eventcontext)
        throws Request.RequestException
    {
        requesthandler.handle(this, eventcontext);
        return true;
    }

    @Override
	public void onNotHandled()
        throws Request.RequestException
    {
        throw new Request.RequestNotHandledException(this);
    }

    public String getName()
    {
        return name;
    }

    public FileTransfer getFileTransfer()
    {
        return fileTransfer;
    }

    public void setFileTransfer(FileTransfer filetransfer)
    {
        Assert.notNull(filetransfer);
        fileTransfer = filetransfer;
    }

    @Override
	public String toString()
    {
        return (new StringBuilder()).append(strings[1]).append(name).append('\'').append(strings[0]).append(fileTransfer).append('}').toString();
    }

    static 
    {
        strings = (new String[] {
            FileTransferRequest.unscramble(FileTransferRequest.scrambleChars("")), FileTransferRequest.unscramble(FileTransferRequest.scrambleChars(""))
        });
    }

    private static char[] scrambleChars(String str) {
    	char ac[] = str.toCharArray();
    	if(ac.length < 2)
    	{
    		char c = ac[0];
    		c ^= 0x1f;
    		ac[0] = c;
    	}
    	return ac;
    }

    // XORs each char with a key that repeats every five positions
    private static String unscramble(char ac[])
    {
    	char ac1[] = ac;
    	int length = ac1.length;
    	for (int j = 0; length > j; j++) {
    		char c = ac1[j];
    		int i;
    		switch(j % 5){
    		case 0:
    			i = 113;
    			break;
            case 1:
                i = 116;
                break;
            case 2:
                i = 87;
                break;
            case 3:
                i = 49;
                break;
            default:
                i = 31;
                break;
    		}
    		ac1[j] = (char)(c ^ i);
    	}
    	return (new String(ac1)).intern();
    }
}
