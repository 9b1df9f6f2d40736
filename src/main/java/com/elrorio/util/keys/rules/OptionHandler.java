package com.elrorio.util.keys.rules;

import java.util.Iterator;

public class OptionHandler implements OptionHandlerContract {

    @Override
    public void apply(Option option, CandidateList items) throws SettingException {
        ChoiceOption co = (ChoiceOption) option;
        Iterator<Candidate> iterator = items.iterator();
        while (iterator.hasNext()) {
            Candidate item = iterator.next();
            if (!item.isUsed() && co.containsValue(item.getPath())) {
                // the remaining candidates must not name another choice
                checkItems(co, iterator);
                co.setValue(item.getPath());
                item.markUsed();
                return;
            }
        }
        checkExclusive(co);
    }

    private void checkItems(ChoiceOption option, Iterator<Candidate> items) throws SettingException {
        while (items.hasNext()) {
            Candidate item = items.next();
            if (!item.isUsed() && option.containsValue(item.getPath())) {
                throw new SettingException(
                        String.format(
                                messages[0], option.getValues()));
            }
        }
    }

    private void checkExclusive(ChoiceOption option) throws SettingException {
        if (option.isExclusive()) {
            throw new SettingException(String.format(
                    messages[1],
                    option.getValues())
            );
        }
    }

    private static final String[] messages;

    // Decodes the message table
    static {
        String[] decoded = new String[2];
        int index = 0;
        String newLine = "";
        int newLineLength = newLine.length();
        int cipherIndex = -1;
        char delta = 61;
        char ch;
        int key;
        char[] cipherArray;
        while (true) {
            cipherIndex++;
            String cipherText = newLine.substring(cipherIndex, cipherIndex + delta);
            cipherArray = cipherText.toCharArray();
            int i = 0;
            int lengthWithKey = cipherArray.length;
            key = 120;
            while (lengthWithKey > i) {
                ch = cipherArray[i];
                int decodingKey;
                switch (i % 7) {
                    case 0:
                        decodingKey = 110;
                        break;
                    case 1:
                        decodingKey = 109;
                        break;
                    case 2:
                        decodingKey = 1;
                        break;
                    case 3:
                        decodingKey = 7;
                        break;
                    case 4:
                        decodingKey = 48;
                        break;
                    case 5:
                        decodingKey = 10;
                        break;
                    default:
                        decodingKey = 73;
                }
                cipherArray[i] = (char) (ch ^ (key ^ decodingKey));
                i++;
            }
            String str = new String(cipherArray).intern();
            decoded[index++] = str;
            cipherIndex += delta;
            if (cipherIndex >= newLineLength) {
                break;
            }
            delta = newLine.charAt(cipherIndex);
        }
        messages = decoded;
    }
}
