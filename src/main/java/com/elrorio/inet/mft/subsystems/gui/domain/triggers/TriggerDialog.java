package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.gui.domain.WizardDialog;
import com.elrorio.util.Preconditions;

import java.awt.Component;
import java.awt.Dimension;

public class TriggerDialog extends WizardDialog {

    private String title;

    public TriggerDialog(Component parent) {
        super(parent);
    }

    public void setTitle(String title) {
        Preconditions.checkNotNull((Object) title);
        this.title = title;
    }

    @Override
    protected void updateTitle(int step, int count) {
        dialog.setTitle(strings.format(titleFormat, title, Integer.toString(step), Integer.toString(count)));
    }

    @Override
    protected void applySize() {
        dialog.setSize(DEFAULT_SIZE);
    }

    private static final String titleFormat;
    private static final Dimension DEFAULT_SIZE;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int limit = length;
        char[] buffer = chars;
        int done;
        if (length <= 1) {
            done = 0;
        } else {
            done = 1;
        }
        while (true) {
            if (done == 0) {
                char[] work = buffer;
                int cursor = position;
                while (true) {
                    char ch = work[cursor];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 119;
                            break;
                        case 1:
                            key = 116;
                            break;
                        case 2:
                            key = 119;
                            break;
                        case 3:
                            key = 47;
                            break;
                        default:
                            key = 61;
                            break;
                    }
                    work[cursor] = (char) (ch ^ key);
                    position++;
                    if (limit != 0) {
                        break;
                    }
                    work = buffer;
                    cursor = limit;
                }
                done = 1;
                continue;
            }
            if (limit <= position) {
                String value = new String(buffer).intern();
                titleFormat = value;
                DEFAULT_SIZE = new Dimension(600, 500);
                break;
            }
            done = 0;
        }
    }
}
