package com.elrorio.inet;

public class SendThread extends Thread
{

    public SendThread(TransferDispatcher listener, FileTransferClient3 in, FileTransferClient3 out, String file)
    {
        this.listener = listener;
        session = in;
        peer = out;
        message = file;
    }

    @Override
    public void run()
    {
        try
        {
            session.readAscii(prefix+message);
        }
        catch(Exception e)
        {
            listener.fireCopyFailed(session, peer, message, e);
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0]^=11;
        return chars;
    }

    private static String decode(char ac[])
    {
        int i = 0;
        for(int l = ac.length; l > i; i++)
            ac[i] ^= switch (i % 5) {
            case 0 -> 'k';
            case 1 -> '\001';
            case 2 -> '\023';
            case 3 -> '(';
            default -> '\013';
        };

        return (new String(ac)).intern();
    }

    private TransferDispatcher listener;
    private FileTransferClient3 session;
    private FileTransferClient3 peer;
    private String message;

    private static final String prefix = decode(toXorChars(""));
}
