package com.elrorio.util.keys.rules;

import java.util.Iterator;

public class PrefixRenamer implements OptionHandlerContract {

    private static final String[] labels;

    // Decodes the packed label table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = ',';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (86 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    @Override
    public void apply(Option opt, CandidateList candidates) throws SettingException {
        Credentials credentials = (Credentials) opt;
        String prefix = credentials.getName();

        Iterator<Candidate> iterator = candidates.iterator();
        while (iterator.hasNext()) {
            Candidate c1 = iterator.next();
            if (c1.isUsed() || !c1.getPath().startsWith(prefix)) {
                continue;
            }

            if (!iterator.hasNext()) {
                continue;
            }

            // The candidate following the prefixed one supplies the value.
            Candidate c2 = iterator.next();

            ensureUnused(credentials, c2);
            renameItem(credentials, c1, c2);
            c1.markUsed();
            c2.markUsed();
            return;
        }
    }

    private void ensureUnused(Credentials subject, Candidate candidate) throws SettingException {
        if (candidate.isUsed()) {
            throw new SettingException(
                String.format(labels[0], subject.getSecret())
            );
        }
    }

    private void renameItem(Credentials credentials, Candidate c1, Candidate c2) throws SettingException {
        String newName = c1.getPath().substring(
            credentials.getName().length()
        );
        ensureNonEmpty(newName, c1.getPath());
        credentials.setSecrets(newName, c2.getPath());
    }

    private void ensureNonEmpty(String newName, String path) throws SettingException {
        if (newName.length() == 0) {
            throw new SettingException(labels[1] + path);
        }
    }

}
