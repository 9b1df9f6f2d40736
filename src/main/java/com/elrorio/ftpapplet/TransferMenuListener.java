package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dispatches the commands of the transfer context menu
 * to the transfer table controller.
*/
class TransferMenuListener implements ActionListener {
    final TransferTableController transferController;
    final FileContextMenu menu;
    private static final String[] commands = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),};

    TransferMenuListener(FileContextMenu menu, TransferTableController transferController) {
        this.menu = menu;
        this.transferController = transferController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int reentryGuard = TransferItem.activeCount;
        String command = e.getActionCommand();
        if (command.equals(commands[5])) {
            transferController.requeueSelected();
            if (reentryGuard == 0) return;
        }
        if (command.equals(commands[3])) {
            transferController.startTransfers();
            if (reentryGuard == 0) return;
        }
        if (command.equals(commands[7])) {
            transferController.startSelected(true);
            if (reentryGuard == 0) return;
        }
        if (command.equals(commands[2])) {
            transferController.clearList(true);
            if (reentryGuard == 0) return;
        }
        if (command.equals(commands[4])) {
            transferController.startSelected(false);
            if (reentryGuard == 0) return;
        }
        if (command.equals(commands[1])) {
            transferController.clearList(false);
            if (reentryGuard == 0) return;
        }
        if (command.equals(commands[0])) {
            transferController.removeSelected();
            if (reentryGuard == 0) return;
        }
        if (command.equals(commands[6])) {
            transferController.clearCompleted();
        }
    }

    private static char[] encodeChars(final String content) {
        char[] chars = content.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '(');
        }
        return chars;
    }

    private static String decodeString(final char[] content) {
        final int contentLength = content.length;
        for (int i = 0; i < contentLength; i++) {
            switch (i % 5) {
                case 0:
                    content[i] ^= '4';
                    break;
                case 1:
                    content[i] ^= '\r';
                    break;
                case 2:
                    content[i] ^= '`';
                    break;
                case 3:
                    content[i] ^= 'z';
                    break;
                default:
                    content[i] ^= '(';
                    break;
            }
        }

        return new String(content).intern();
    }
}
