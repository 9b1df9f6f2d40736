package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.subsystems.gui.DebugFlags;
import com.elrorio.inet.mft.subsystems.gui.RequestHandler;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class FtpPartnerPanel extends DebugFlags {

    private static final Icon icon;

    private static final String[] STRINGS;

    static {
        STRINGS = new String[]{decode(""), decode(""), decode("")};
        icon = new ImageIcon(FtpPartnerPanel.class.getResource(STRINGS[2]), "");
    }

    // XORs every character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public FtpPartnerPanel(RequestHandler... requestHandlers) {
        super(icon);
        initComponents();
        setRequestHandlers(requestHandlers);
    }

    @Override
    public String getLabel() {
        return STRINGS[0];
    }

    @Override
    public String getDescription() {
        return messages.getString(STRINGS[1]);
    }
}
