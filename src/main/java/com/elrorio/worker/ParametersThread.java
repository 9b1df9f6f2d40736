package com.elrorio.worker;

import com.elrorio.util.Parameters;
import com.elrorio.transfer.TransferException;

public class ParametersThread extends Thread {
    protected boolean interrupted = false;
    private static Parameters[] parameters;
	public static int defaultLimit;
	private static final String interruptMessage;
	

	public ParametersThread(final ThreadGroup threadGroup, final String s) {
        super(threadGroup, s);
    }
	
	protected void checkInterrupted() throws TransferException {
		try {
            if (interrupted) {
                throw new TransferException(ParametersThread.interruptMessage);
            }
        }
		catch (TransferException obj) {
            throw passThrough(obj);
        }
    }
	
    @Override
    public void interrupt() {
        this.interrupted = true;
        super.interrupt();
    }
    
    public static void setParameters(final Parameters[] parameters2) {
        ParametersThread.parameters = parameters2;
    }
    
    public static Parameters[] getParameters() {
        return ParametersThread.parameters;
    }
    
    static {
        setParameters(null);
        // Decodes the interrupt message.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (107 ^ mask));
            index++;
        } while (index < chars.length);
        interruptMessage = new String(chars).intern();
        ParametersThread.defaultLimit = 100;
    }
    
    private static TransferException passThrough(final TransferException ex) {
        return ex;
    }
}
