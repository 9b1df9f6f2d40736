package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.zlib;

public class Deflater extends ZStream {
    
  private static final int MAX_WBITS = 15; // 32K LZ77 window
  private static final int DEF_WBITS = MAX_WBITS;

  private static final int NO_FLUSH = 0;
  private static final int PARTIAL_FLUSH = 1;
  private static final int SYNC_FLUSH = 2;
  private static final int FULL_FLUSH = 3;
  private static final int FINISH = 4;

  private static final int MAX_MEM_LEVEL = 9;

  private static final int OK = 0;
  private static final int STREAM_END = 1;
  private static final int NEED_DICT = 2;
  private static final int ERRNO = -1;
  private static final int STREAM_ERROR = -2;
  private static final int DATA_ERROR = -3;
  private static final int MEM_ERROR = -4;
  private static final int BUF_ERROR = -5;
  private static final int VERSION_ERROR = -6;

  private boolean streamFinished = false;
    private static final String[] messages;
    
    // decodes the string table, split into length-prefixed segments
    static {
        String[] objArray = new String[2];
        int n = 0;
        String s = "";
        int l = "".length();
        char c = '\u0002';
        int n5 = -1;
        while (true) {
            n5++;
            final char[] charArray = s.substring(n5, n5 + c).toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                int n2;
                switch (i % 7) {
                    case 0: {
                        n2 = 15;
                        break;
                    }
                    case 1: {
                        n2 = 79;
                        break;
                    }
                    case 2: {
                        n2 = 92;
                        break;
                    }
                    case 3: {
                        n2 = 49;
                        break;
                    }
                    case 4: {
                        n2 = 99;
                        break;
                    }
                    case 5: {
                        n2 = 67;
                        break;
                    }
                    default: {
                        n2 = 5;
                        break;
                    }
                }
                charArray[i] = (char) (charArray[i] ^ (76 ^ n2));
            }
            objArray[n++] = new String(charArray).intern();
            if ((n5 += c) < l) {
                c = s.charAt(n5);
                continue;
            }
            break;
        }
        messages = objArray;
    }

  public Deflater() {
    super();
  }

  /**
   * Creates a new deflater with the given compression level.
   * 
   * @param level
   *            compression level
   */
  public Deflater(int level) throws GZIPException {
    this(level, MAX_WBITS);
  }

  /**
   * Creates a new deflater with the given compression level.
   * 
   * @param level
   *            compression level
   * @param nowrap
   *            if true then a negative window size is used
   */
  public Deflater(int level, boolean nowrap) throws GZIPException {
    this(level, MAX_WBITS, nowrap);
  }

  public Deflater(int level, int bits) throws GZIPException {
    this(level, bits, false);
  }

  public Deflater(int level, int bits, boolean nowrap) throws GZIPException {
    super();
    int ret = init(level, bits, nowrap);
    if (ret != OK)
      throw new GZIPException(ret + messages[0] + msg);
  }

  public Deflater(int level, int bits, int memlevel, JZlib$WrapperType wrapperType)
      throws GZIPException {
    super();
    int ret = init(level, bits, memlevel, wrapperType);
    if (ret != OK)
      throw new GZIPException(ret + messages[1] + msg);
  }

  public Deflater(int level, int bits, int memlevel) throws GZIPException {
    super();
    int ret = init(level, bits, memlevel);
    if (ret != OK)
      throw new GZIPException(ret + messages[1] + msg);
  }

  /**
   * Initializes the deflater with the given compression level.
   * 
   * @param level
   *            compression level
   */
  public int init(int level) {
    return init(level, MAX_WBITS);
  }

  /**
   * Initializes the deflater with the given compression level.
   * 
   * @param level
   *            compression level
   * @param nowrap
   *            if true then a negative window size is used
   */
  public int init(int level, boolean nowrap) {
    return init(level, MAX_WBITS, nowrap);
  }

  public int init(int level, int bits) {
    return init(level, bits, false);
  }

  public int init(int level, int bits, int memlevel, JZlib$WrapperType wrapperType) {
    if (bits < 9 || bits > 15) {
      return STREAM_ERROR;
    }

    if (wrapperType == JZlib.W_NONE) {
      bits = -bits;
    } else if (wrapperType == JZlib.W_GZIP) {
      bits += 16;
    } else if (wrapperType == JZlib.W_ANY) {
      return STREAM_ERROR;
    }
    return init(level, bits, memlevel);
  }

  /**
   * Initializes the deflater with the given compression level.
   * 
   * @param level
   *            compression level
   */
  public int init(int level, int bits, int memlevel) {
    streamFinished = false;
    dstate = new Deflate(this);
    return dstate.deflateInit(level, bits, memlevel);
  }

  /**
   * Initializes the deflater with the given compression level.
   * 
   * @param level
   *            compression level
   * @param nowrap
   *            if true then a negative window size is used
   */
  public int init(int level, int bits, boolean nowrap) {
    streamFinished = false;
    dstate = new Deflate(this);
    return dstate.deflateInit(level, nowrap ? -bits : bits);
  }

  /**
   * deflate.
   * 
   * @param flush
   *            flush mode
   */
  @Override
  public int deflate(int flush) {
    if (dstate == null) {
      return STREAM_ERROR;
    }
    int ret = dstate.deflate(flush);
    if (ret == STREAM_END) {
      streamFinished = true;
    }
    return ret;
  }

  @Override
  public int end() {
    streamFinished = true;
    if (dstate == null) {
      return STREAM_ERROR;
    }
    int ret = dstate.deflateEnd();
    dstate = null;
    free();
    return ret;
  }

  public int params(int level, int strategy) {
    if (dstate == null) {
      return STREAM_ERROR;
    }
    return dstate.deflateParams(level, strategy);
  }

  public int setDictionary(byte[] dictionary, int dictLength) {
    if (dstate == null) {
      return STREAM_ERROR;
    }
    return dstate.deflateSetDictionary(dictionary, dictLength);
  }

  @Override
  public boolean finished() {
    return streamFinished;
  }
  
  public int copy(Deflater src) {
    this.streamFinished = src.streamFinished;
    return Deflate.deflateCopy(this, src);
  }
  
}
