package com.elrorio.ftpapplet;

import javax.swing.JComponent;

public class ReloadOption extends OptionBase {

    private static final String key;
    static {
        char[] chars = "".toCharArray();
        int size = chars.length;
        for (int i=0; i < size; i++) {
            switch(i%5) {
                case 0: chars[i] = (char)(chars[i] ^ 74); break;
                case 1: chars[i] = (char)(chars[i] ^ 51); break;
                case 2: chars[i] = (char)(chars[i] ^ 66); break;
                case 3: chars[i] = (char)(chars[i] ^ 118); break;
                default: chars[i] = (char)(chars[i] ^ 28); break;
            }
        }
        key = new String(chars).intern();
    }

	 public ReloadOption(AppContext context) {
        super(context);
        boolean flag = true;
        if (this.context.getParameterOrProperty(key) != null) {
            flag = Boolean.valueOf(context.getParameterOrProperty(key)).booleanValue();
        }
        setChecked(flag);
    }
	
    @Override
	protected void performAction(JComponent comp) {
        context.copyRemoteToLocal();
	}


}
