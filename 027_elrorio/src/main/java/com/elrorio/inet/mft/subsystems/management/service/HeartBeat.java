package com.elrorio.inet.mft.subsystems.management.service;

import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.util.Assert;
import com.elrorio.util.service.AbstractService;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeat extends AbstractService<Manager>
{
    private final long period;

    private final Listener listener;

    private Timer timer;

	private static final String[] obfuscatedStrings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	public HeartBeat(final long period, final Listener listener)
    {
        Assert.greater(period, 0l, obfuscatedStrings[1]);
        this.period = period;

        Assert.notNull(listener);
        this.listener = listener;
    }

    @Override
    protected void actualStart() throws Exception
    {
        this.timer = new Timer(obfuscatedStrings[0], true);
        this.timer.schedule(new TimerTask()
        {
            public void run()
            {
                requestServer();
            }
        }, period, period);
    }

    @Override
    protected void actualStop()
    {
        this.timer.cancel();
    }

    private void requestServer()
    {
        try
        {
            ServerStatistics stats = context.getServerStatistics();
            listener.onHeartBeat(this, stats);
        }
        catch ( Exception e )
        {
            listener.onError(this, e);
        }
    }

	// First step of the string decoding: a single-character input gets an extra XOR
	private static char[] decodeChars(String inp) {
		char[] rt=inp.toCharArray();
		if(rt.length < 2){
			rt[0] ^= 32;
		}
		return rt;
	}

	// XORs each character with a five-value repeating key
	private static String decodeString(final char[] rt) {
		for (int i = 0, l = rt.length; i < l; i++) {
			switch (i % 5) {
				case 0:
					rt[i] ^= 97;
					break;
				case 1:
					rt[i] ^= 89;
					break;
				case 2:
					rt[i] ^= 99;
					break;
				case 3:
					rt[i] ^= 56;
					break;
				case 4:
				default:
					rt[i] ^= 32;
					break;
			}
		}
		return new String(rt).intern();
	}
}
