package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebLogoRepository;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.UtilityException;

import java.nio.file.Files;
import java.nio.file.Path;

public class WebLogoStore implements WebLogoRepository {

    private final Path[] paths;

    private static final String logoNotFound;

    // Decodes the message string.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int seed = 116;
        int state;
        if (charCount <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int mixSeed = seed;
                char[] target = buffer;
                int targetIndex = index;
                while (true) {
                    char[] targetCopy = target;
                    int slot = targetIndex;
                    int mix = mixSeed;
                    char original = target[targetIndex];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 55;
                            break;
                        case 1:
                            salt = 106;
                            break;
                        case 2:
                            salt = 43;
                            break;
                        case 3:
                            salt = 28;
                            break;
                        case 4:
                            salt = 89;
                            break;
                        case 5:
                            salt = 36;
                            break;
                        default:
                            salt = 73;
                            break;
                    }
                    targetCopy[slot] = (char) (original ^ (mix ^ salt));
                    index++;
                    if (seed != 0) {
                        break;
                    }
                    mixSeed = seed;
                    target = buffer;
                    targetIndex = seed;
                }
                state = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int seedCopy = seed;
            limit = limitCopy;
            if (limitCopy <= index) {
                String value = new String(buffer).intern();
                int remaining = limit;
                logoNotFound = value;
                break;
            }
            state = 0;
        }
    }

    public WebLogoStore(Path... paths) {
        Parameters.assertNotNull(paths);
        this.paths = paths;
    }

    @Override
    public WebLogoConfiguration loadLogo() throws UtilityException {
        boolean halted = SqlRepositoryBase.isHalted();
        try {
            for (Path path : paths) {
                if (Files.exists(path)) {
                    return new WebLogoConfiguration(IoUtils.readFile(path.toFile()), 0);
                }
                if (halted) {
                    break;
                }
            }
            throw new NotFoundException(logoNotFound);
        } catch(Exception e) {
            throw UtilityException.wrap(e);
        }
    }

    @Override
    public WebLogoConfiguration saveLogo(final WebLogoConfiguration configuration) throws UtilityException {
        try {
            IoUtils.writeFile(configuration.getData(), paths[0].toFile());
            return configuration;
        } catch (Exception e) {
            throw UtilityException.wrap(e);
        }
    }

}
