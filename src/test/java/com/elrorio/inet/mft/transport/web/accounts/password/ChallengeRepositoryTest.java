package com.elrorio.inet.mft.transport.web.accounts.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elrorio.util.serialization.DataFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ChallengeRepositoryTest {

    private static class MemoryFile implements DataFile {
        Object data;

        @Override
        public boolean isAvailable() {
            return data != null;
        }

        @Override
        public void write(Object data) {
            this.data = data;
        }

        @Override
        public Object read() {
            return data;
        }
    }

    private static Challenge challenge(String id, long expiresInMillis) {
        Challenge challenge = new Challenge(id);
        challenge.setExpirationDate(new Date(System.currentTimeMillis() + expiresInMillis));
        return challenge;
    }

    @Test
    public void keepsOnlyPasswordResetChallengesThatHaveNotExpired() throws Exception {
        MemoryFile file = new MemoryFile();
        Challenge valid = challenge("abc", 3_600_000);
        file.data = new ArrayList<>(Arrays.asList(valid, challenge("old", -1000)));

        ChallengeRepository repository = new ChallengeRepository(file);
        assertSame(valid, repository.get("abc"));
        assertNull(repository.get("old"));

        repository.put(challenge("late", -1));
        repository.put(challenge("new", 3_600_000));
        assertNull(repository.get("late"));
        assertSame(valid, repository.remove("abc"));

        repository.store();
        List<?> stored = (List<?>) file.data;
        assertEquals(1, stored.size());
        assertEquals("new", ((Challenge) stored.get(0)).getId());

        assertNull(new ChallengeRepository(new MemoryFile()).get("abc"));
    }
}
