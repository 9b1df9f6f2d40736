package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.gui.tools.LongTask;

public class ManageServiceTask<R extends Request> extends LongTask {

	protected final EventContext context;
	protected final R request;

	public ManageServiceTask(EventContext context, R req) {
		super(new Resources(decodedStrings[0]).getString(decodedStrings[1]), true);
		Assert.notNull(context);
		this.context = context;
		Assert.notNull(req);
		this.request = req;
	}

	public R perform() throws Throwable {
		start();
		assertSuccess();
		return request;
	}

	@Override
	protected void execute() throws Exception {
		context.post(request);
	}

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x57;
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % XOR_KEY.length) {
                case 0:
                    chars[i] ^= XOR_KEY[0];
                    break;
                case 1:
                    chars[i] ^= XOR_KEY[1];
                    break;
                case 2:
                    chars[i] ^= XOR_KEY[2];
                    break;
                case 3:
                    chars[i] ^= XOR_KEY[3];
                    break;
                case 4:
                    chars[i] ^= XOR_KEY[4];
                    break;
            }
        }
        return new String(chars).intern();
    }
    private static final char[] XOR_KEY = {76, 82, 109, 59, 87};
    private static final String[] decodedStrings = {decrypt(toXorChars("")),decrypt(toXorChars(""))};
}
