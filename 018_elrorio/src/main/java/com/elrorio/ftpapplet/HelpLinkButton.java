package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

public class HelpLinkButton extends ThemedButton implements ButtonCommand {
    private static final String[] helpUrls;

    static {
        String[] array = new String[3];
        int index = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '2';
        int pos = -1;
        // Each chunk is preceded by a char holding the length of the next chunk
        while (true) {
            pos++;
            String value = decrypt(39, decode(packed.substring(pos, pos + chunkLength)));
            array[index++] = value;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        helpUrls = array;
    }

    public HelpLinkButton(ActionListener l, AppContext context, String tooltip) {
        super(l, context, tooltip);
    }

    @Override
    public void execute() {
        try {
            String uri = context.getHelpUrl();
            uri = uri != null ? uri : HelpLinkButton.helpUrls[0];
            String token = HelpLinkButton.helpUrls[2].split(" ")[1];
            ((BrowserHandler)context.getContainer()).openUrl(new URL(uri), HelpLinkButton.helpUrls[1]);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private static char[] decode(String s) {
        char[] ret = s.toCharArray();
        if (ret.length < 2) {
            ret[0] = (char)(ret[0] ^ 110);
        }
        return ret;
    }

    private static String decrypt(int key, char[] data) {
        for (int i = 0; i < data.length; ++i) {
            char c = data[i];
            switch (i % 7) {
                case 0: {
                    c = (char)(c ^ (key ^ 118));
                    break;
                }
                case 1: {
                    c = (char)(c ^ (key ^ 41));
                    break;
                }
                case 2: {
                    c = (char)(c ^ (key ^ 101));
                    break;
                }
                case 3: {
                    c = (char)(c ^ (key ^ 69));
                    break;
                }
                case 4: {
                    c = (char)(c ^ (key ^ 42));
                    break;
                }
                case 5: {
                    c = (char)(c ^ (key ^ 111));
                    break;
                }
                default: {
                    c = (char)(c ^ (key ^ 110));
                }
            }
            data[i] = c;
        }
        return new String(data).intern();
    }
}
