package com.elrorio.inet.mft.transport.web.servlet;

import com.elrorio.inet.mft.transport.web.servlet.controller.AbstractController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.NullView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TermsAndConditionsController extends AbstractController {

    @Override
    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return registrationPolicy(request) ? new JstlView(termsStrings[1]) : new NullView();
    }

    private boolean registrationPolicy(HttpServletRequest request) {
        return Boolean.valueOf(request.getParameter(termsStrings[0]));
    }

    private static final String[] termsStrings;

    // Decodes the string table.
    static {
        String[] table = new String[2];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int nextCase = -1;
        decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] current = buffer;
                    int offset = position;
                    while (true) {
                        char c = current[offset];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 39;
                                break;
                            case 1:
                                key = 102;
                                break;
                            case 2:
                                key = 99;
                                break;
                            case 3:
                                key = 115;
                                break;
                            default:
                                key = 75;
                                break;
                        }
                        current[offset] = (char) (c ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        current = buffer;
                        offset = limit;
                    }
                    phase = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String decoded = new String(buffer).intern();
                    int remaining = limit;
                    switch (currentCase) {
                        case 0:
                            target[index] = decoded;
                            termsStrings = table;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextCase = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }
}
