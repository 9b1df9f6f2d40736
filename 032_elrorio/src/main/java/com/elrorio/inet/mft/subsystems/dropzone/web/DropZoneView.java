package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.subsystems.dropzone.DropZoneRequestHelper;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DropZoneView extends JstlView {

    private static final String viewName;

    // Decodes the string constant.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    char current = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 125;
                            break;
                        case 1:
                            key = 60;
                            break;
                        case 2:
                            key = 40;
                            break;
                        case 3:
                            key = 53;
                            break;
                        default:
                            key = 3;
                            break;
                    }
                    target[position] = (char) (current ^ key);
                    index++;
                    if (limit != 0) {
                        break;
                    }
                    target = buffer;
                    position = limit;
                }
                state = 1;
                continue;
            }
            if (limit <= index) {
                viewName = new String(buffer).intern();
                break;
            }
            state = 0;
        }
    }

    public DropZoneView() {
        super(viewName);
        setExposeDeferObjects();
    }

    @Override
    public void render(HttpServletRequest request, HttpServletResponse response) {
        resources = DropZoneRequestHelper.getResources(request);
        super.render(request, response);
    }
}
