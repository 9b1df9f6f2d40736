package com.elrorio.util;

import com.elrorio.Digest;
import com.elrorio.DigestFactory;

public class HashKeyGenerator extends KeyMaterialBase
{

  public void setKeys( byte[] password, byte[] salt )
  {
    super.setKeyMaterial( password, salt, 1 );
  }

  private byte[] deriveBytes( int requiredLen )
  {
    Digest digest = DigestFactory.createDigest();
    JitterSource.getLevel();
    // the number of bytes we still have to go
    int remainingLen = requiredLen;
    byte[] output = new byte[requiredLen];
    // the number of bytes we are getting this iteration
    int currentLength;
    // the result of hashing the password and salt
    byte[] hash = null;
    int offset = 0;
    // now make enough bytes
    while( true ) {
      // perform one cycle of PBKDF1
      digest.update( key, 0, key.length );
      digest.update( iv, 0, iv.length );
      hash = digest.doFinal();
      // check the number of bytes remaining vs the number of bytes in the
      // hash
      currentLength = ( remainingLen > hash.length ) ? hash.length : remainingLen;
      System.arraycopy( hash, 0, output, offset, currentLength );
      offset += currentLength;
      remainingLen -= currentLength;
      if( remainingLen == 0 ) {
        break;
      }
      digest.reset();
      // modify the password
      digest.update( hash, 0, hash.length );
    }
    return output;
  }

  @Override
  public KeyStream createKey( int keyLen )
  {
    // the number of bytes we need
    int requiredBytes = keyLen / 8;
    byte[] key = deriveBytes( requiredBytes );
    return new ByteKeyStream( key, 0, requiredBytes );
  }

  @Override
  public KeyStream createKeyWithIv( int keyLen, int ivLen )
  {
    // the number of bytes we need
    int requiredBytesKey = keyLen / 8;
    int requiredBytesIv = ivLen / 8;
    byte[] keyIV = deriveBytes( requiredBytesKey + requiredBytesIv );
    return new CombinedKeyStream( new ByteKeyStream( keyIV, 0, requiredBytesKey ), keyIV, requiredBytesKey, requiredBytesIv );
  }

  @Override
  public KeyStream createIv( int keyLen )
  {
    return createKey( keyLen );
  }

}
