package com.elrorio.inet;

import java.util.List;

public interface EncoderRegistry {

    List<String> getNames();

    ChunkEncoder createEncoder(String cipher, CipherBlock block) throws EncoderCreationException;

    ChunkEncoder createDecoder(String cipher, CipherBlock block) throws EncoderCreationException;
}
