/*
 * Holds the state of one SSL 3 or TLS 1 connection and derives its keying material from it. The
 * handshake fills the randoms, the pre-master secret and the cipher suite. For TLS, computeRandoms
 * has to run before computeMasterSecret and computeSecrets. Those in turn come before
 * enableReadCipher and enableWriteCipher, which move the derived keys into the active ciphers and
 * MAC objects. messageBuf gathers handshake bytes that certificateVerify and finishHandshake hash,
 * using either the SSL 3 nested-pad construction or the TLS PRF depending on version.
 */
package talletix.SSL;

import talletix.Arcfour;
import talletix.BlockCipher;
import talletix.HMAC;
import talletix.MD5;
import talletix.MessageDigest;
import talletix.RSAMDSignature;
import talletix.RSAPrivateKey;
import talletix.RandomBitsSource;
import talletix.SHA;
import talletix.SymmetricCipher;
import talletix.Utils;

import java.io.ByteArrayOutputStream;

/**
 * Fields are public, so each derivation method leaves its results in fields for the next step
 * instead of returning them.
 */
final class SSLState
{

    public SSLSocket socket;

    public SSLParams params;

    //server or client:
    public boolean client;

    //protocol versions:
    public ProtocolVersion version;
    public ProtocolVersion latestVersion;
    public boolean resumed;

    /**
     * The main constructor starts each of these flags at false; resumed is left at its Java
     * default.
     */
    public boolean handshakeInProgress;
    public boolean expectingCCS;
    public boolean closed;
    public boolean closeSent;
    public boolean aborted;
    public boolean renegotiated;
    public boolean gotServerHello;

    //sequence numbers
    public byte[] inSeqNum;
    /**
     * Like inSeqNum, this is an 8-byte counter zeroed by the constructor.
     */
    public byte[] outSeqNum;

    public int compressionMethod = 0;

    // constants for hash/signature
    public static final int NULL = 0;
    /**
     * The MAC codes double as indexes into hashSize, pad1, pad2 and the digest arrays, so MD5 maps
     * to a 16-byte output and SHA to a 20-byte one, while NULL maps to 0.
     */
    public static final int MD5 = 1;
    public static final int SHA = 2;
    /**
     * Key-exchange and certificate-type codes; they are a separate numbering from the MAC codes
     * even though the values coincide.
     */
    public static final int ANON = 0;
    public static final int RSA = 1;

    // sizes of hash algorithm outputs
    public static final int[] hashSize = { 0, 16, 20 };

    // pads
    public static byte[][] pad1=new byte[3][], pad2=new byte[3][];

    /**
     * Pads are 48 bytes for MD5 and 40 for SHA, filled with 0x36 and 0x5c respectively; index NULL
     * stays null.
     */
    static
    {
        pad1[MD5] = new byte[48];  pad2[MD5] = new byte[48];
        Utils.setArray(pad1[MD5],(byte)0x36); Utils.setArray(pad2[MD5],(byte)0x5c);
        pad1[SHA] = new byte[40];  pad2[SHA] = new byte[40];
        Utils.setArray(pad1[SHA],(byte)0x36); Utils.setArray(pad2[SHA],(byte)0x5c);
    }

    /** The cipher suite 2 bytes*/
    public short cipherSuite;

    /** Client cipher*/
    public SymmetricCipher clientCipher;

    /** Server cipher*/
    public SymmetricCipher serverCipher;

    /** Key exchange algorithm ANONYMOUS or RSA*/
    public int keyExchange;

    /** Server certificate type RSA*/
    public int serverCertType;

    /** Algo used in calculating the MAC*/
    public int MACalgorithm;

    /**
     * This many bytes of each write key come from the key block; for exportable suites
     * computeSecrets then stretches them to expKeyMaterial bytes, e.g. suite 3 takes 5 and yields
     * 16.
     */
    public int keyMaterial; //this will be used to generate the keyblock
    public int expKeyMaterial;

    /** IV length in bytes*/
    public int IVsize;

    /** Is the cipher suite exportable?*/
    public boolean isExportable;

    /** Session ID to resume session*/
    public byte[] sessionID;

    /** Master secret*/
    public byte[] masterSecret;

    /** Client MAC secret */
    public byte[] clientMACsecret;
    
    /** Server MAC secret */
    public byte[] serverMACsecret;


    /** Client write key */
    public byte[] clientKey;

    /** Server write key*/
    public byte[] serverKey;

    /** Client IV to use in block ciphers*/
    public byte[] clientIV;

    /** Server IV to use in block ciphers*/
    public byte[] serverIV;


    /** Current read cipher*/
    public SymmetricCipher readCipher;

    /** Current write cipher*/
    public SymmetricCipher writeCipher;

    /**
     * These alias serverMACsecret and clientMACsecret as chosen by the enable methods; they are
     * not copies.
     */
    public byte[] readMACsecret;
    public byte[] writeMACsecret;

    /**
     * Captured when each direction is enabled, so later setCipherSuite calls that change
     * MACalgorithm do not affect the active direction.
     */
    public int readMACalg;
    public int writeMACalg;

    /** Server random nonce*/
    public byte[] serverRandom;

    /** Client random nonce */
    public byte[] clientRandom;

    /** Messages from server*/
    public ServerKeyExchange skx;
    public CertificateRequest cr;

    /**
     * getSessionParams exports this as the peer certificate.
     */
    public SSLCertificate serverCert;
    /**
     * certificateVerify casts this certificate's privateKey to RSAPrivateKey.
     */
    public SSLCertificate clientCert;

    /**
     * computeMasterSecret zeroes this array after use.
     */
    public byte[] preMasterSecret;

    /**
     * Set by setParams, which falls back to RandomBitsSource.getDefault() when no generator is
     * supplied.
     */
    public RandomBitsSource rng;

    public GenericCipher writeFragment;
    public GenericCipher readFragment;
    /**
     * The hashing methods read a toByteArray snapshot, so only bytes written before the call are
     * covered.
     */
    public ByteArrayOutputStream messageBuf;
    /**
     * Output of certificateVerify.
     */
    public byte[] certVerifyBytes;

    // SSL3 MD5 and SHA1 contexts
    public MessageDigest[][] readMACalgs;
    /**
     * Indexed [MAC code][0 or 1]; only the SSL 3 branch of the enable methods fills them, once per
     * algorithm.
     */
    public MessageDigest[][] writeMACalgs;

    //used in Finished exchange
    public byte[] md5HashClient;
    /**
     * Set only by the SSL 3 branch of finishHandshake, 16 bytes for MD5 and 20 for SHA.
     */
    public byte[] shaHashClient;
    public byte[] md5HashServer;
    public byte[] shaHashServer;
    /**
     * Built only on TLS by the enable methods; a NULL MAC leaves the previous object in place.
     */
    public HMAC readHMAC;
    public HMAC writeHMAC;
    public byte[] verifyDataClient; //used in TLS1 Finished verification
    public byte[] verifyDataServer;

    // concatenated client/server randoms
    public byte[] csRandom;
    /**
     * Both are 64 bytes from computeRandoms: csRandom is client then server random, scRandom is
     * server then client.
     */
    public byte[] scRandom;

    // constants for digest
    static final byte[] clientFinal = new byte[] { 0x43, 0x4c, 0x4e, 0x54 }; // "CLNT"
    /**
     * Sender labels hashed between the handshake bytes and the master secret in the SSL 3 Finished
     * computation.
     */
    static final byte[] serverFinal = new byte[] { 0x53, 0x52, 0x56, 0x52 }; // "SRVR"



    /**
     * SSLState constructor
     * @param _socket the SSL socket this state belongs to.
     * @param cl if the SSL is meant to be client side
     * @throws SSLException
     */
    public SSLState(SSLSocket _socket, boolean cl) throws SSLException
    {
        this(_socket,cl,new SSLParams());
    }

    /**
     * Main SSLState constructor
     * @param _socket the SSL socket this state belongs to.
     * @param cl if the SSL is meant to be client side
     * @param param SSLParams
     * @throws SSLException
     */
    
    public SSLState(SSLSocket _socket, boolean cl, SSLParams param) throws SSLException
    {
        socket = _socket;
        client = cl;
        renegotiated = false;
        aborted = false;
        closeSent = false;
        closed = false;
        expectingCCS = false;
        gotServerHello = false;
        handshakeInProgress = false;
        inSeqNum = new byte[8];
        Utils.setArray(inSeqNum,(byte)0);
        outSeqNum = new byte[8];
        Utils.setArray(outSeqNum,(byte)0);
        // Version starts from the two allow flags; a session held in param may overwrite it in
        // setParams below.
        version = new ProtocolVersion
            (param.getAllowSSL3(), param.getAllowTLS1());

        // The null suite leaves both ciphers null and the MAC code NULL.
        setCipherSuite(0);
        // Empty arrays make the MAC secrets that the enable methods alias non-null.
        byte[] emptyarray = new byte[0];
        clientMACsecret = emptyarray;
        serverMACsecret = emptyarray;
        clientKey = emptyarray;
        serverKey = emptyarray;
        // readMACalgs is still null here; this works only because the null suite's MAC code is
        // NULL, so the SSL 3 conditions short-circuit before touching the arrays.
        enableReadCipher();
        enableWriteCipher();
        // A restored session changes version and suite here, but the active ciphers set just above
        // stay null until an enable method runs again.
        setParams(param);
        readMACalgs = new MessageDigest[3][2];
        writeMACalgs = new MessageDigest[3][2];
        writeFragment = new GenericCipher(this);
        readFragment = new GenericCipher(this);
        messageBuf = new ByteArrayOutputStream();
    }

    /**
     * Signs the hash of the buffered handshake bytes with the client's RSA key and stores the
     * signature in certVerifyBytes. TLS hashes the bytes plainly; SSL 3 wraps each hash with the
     * master secret and pads, so masterSecret must already exist.
     */
    public void certificateVerify() {

        //compute digests
        byte[] buffer = messageBuf.toByteArray();
        byte[] digest1bits, digest2bits;
        if (version.equals(ProtocolVersion.TLS1)) {
            //compute MD5 digest
            MD5 md5=new MD5();
            md5.init();
            md5.update(buffer);
            md5.computeCurrent();
            digest1bits = md5.digestBits;
            //compute sha1 digest
            SHA sha1=new SHA();
            sha1.init();
            sha1.update(buffer);
            sha1.computeCurrent();
            digest2bits = sha1.digestBits;
        }
        else {
             // Local pads with the same sizes and fill bytes as the static MD5 pads; the SHA pair
             // is rebuilt at 40 bytes below.
             byte[] pad1=new byte[48],pad2=new byte[48];
             Utils.setArray(pad1,(byte)0x36); Utils.setArray(pad2,(byte)0x5c);

            MD5 md5=new MD5(), md5B = new MD5();
            md5.init();
            md5.update(buffer);
            md5.update(masterSecret);
            md5.update(pad1);
            md5.computeCurrent();
            //second MD5
            md5B.init();
            md5B.update(masterSecret);
            md5B.update(pad2);
            md5B.update(md5.digestBits);
            md5B.computeCurrent();
            digest1bits = md5B.digestBits;

            //same thing with SHA now
             pad1=new byte[40];pad2=new byte[40];
             Utils.setArray(pad1,(byte)0x36); Utils.setArray(pad2,(byte)0x5c);

            SHA sha=new SHA(),shaB= new SHA();
            sha.init();
            sha.update(buffer);
            sha.update(masterSecret);
            sha.update(pad1);
            sha.computeCurrent();

            //second SHA
            shaB.init();
            shaB.update(masterSecret);
            shaB.update(pad2);
            shaB.update(sha.digestBits);
            shaB.computeCurrent();
            digest2bits = shaB.digestBits;
        }
        //concatenate digests
        byte[] d;
        // d is 36 bytes, the 16-byte MD5 result followed by the 20-byte SHA result.
        d = new byte[digest1bits.length + digest2bits.length];
        System.arraycopy(digest1bits, 0, d, 0, digest1bits.length);
        System.arraycopy(
                digest2bits,
                0,
                d,
                digest1bits.length,
                digest2bits.length);
        // clientCert must be non-null and carry an RSA key, or the cast throws ClassCastException.
        RSAMDSignature sig = new RSAMDSignature(
            (RSAPrivateKey) clientCert.privateKey,
            d);
        certVerifyBytes = sig.sign();
    }

    /**
     * Derives the 48-byte master secret and then zeroes preMasterSecret, so a new pre-master
     * secret must be set before any further call.
     */
    public void computeMasterSecret() {
        if (version.equals(ProtocolVersion.TLS1)) {
            masterSecret = new byte[48];
            // TLS seeds the PRF with csRandom, so computeRandoms must have run.
            PRF.generate(
                preMasterSecret,
                "master secret",
                csRandom, masterSecret);
        }
        else {
            masterSecret = new byte[48];
            // Three rounds of 16 bytes each, where round i hashes byte i+65 repeated i+1 times
            // ahead of the secret and client then server random; 3 × 16 = 48.
            for (int i = 0; i < 3; i++)
            {
                MD5 md5 = new MD5();
                SHA sha = new SHA();
                for (int j = 0; j < i + 1; j++)
                    sha.update((byte)(i + 65));
                sha.update(preMasterSecret);
                sha.update(clientRandom);
                sha.update(serverRandom);
                sha.computeCurrent();
                md5.update(preMasterSecret);
                md5.update(sha.digestBits);
                md5.computeCurrent();
                System.arraycopy(md5.digestBits, 0, masterSecret, i * 16, 16);
            }
        }

        Utils.setArray(preMasterSecret,(byte)0);
    }

    /**
     * Both randoms must hold at least 32 bytes, otherwise arraycopy throws.
     */
    public void computeRandoms() {
        //concatenate client and server randoms in both orders
        csRandom = new byte[64];
        scRandom = new byte[64];
        System.arraycopy(clientRandom, 0, csRandom, 0, 32);
        System.arraycopy(serverRandom, 0, csRandom, 32, 32);
        System.arraycopy(serverRandom, 0, scRandom, 0, 32);
        System.arraycopy(clientRandom, 0, scRandom, 32, 32);
    }

    /**
     * Expands masterSecret into MAC secrets, write keys and IVs for the pending suite. The key
     * block is laid out as client MAC, server MAC, client key, server key, then the client and
     * server IV for non-export suites.
     */
    public void computeSecrets()
    {
        // For suite 0 every size is 0, giving empty secrets and keys.
        int macSize = hashSize[MACalgorithm];
        int keyMaterial = this.keyMaterial;
        int expKeyMaterial = this.expKeyMaterial;
        int IVsize = this.IVsize;
        boolean isExportable = this.isExportable;

        clientMACsecret = new byte[macSize];
        serverMACsecret = new byte[macSize];
        clientKey = new byte[keyMaterial];
        serverKey = new byte[keyMaterial];
        clientIV = new byte[IVsize];
        serverIV = new byte[IVsize];



        byte[] keyBlock = null;
        if (version.equals(ProtocolVersion.TLS1)) {
            // Suite 5 needs 2 × (20 + 16 + 0) = 72 bytes; export suite 3 skips IVs, 2 × (16 + 5) =
            // 42.
            keyBlock = new byte[2 * (macSize + keyMaterial
                + (isExportable ? 0 : IVsize))
                ];
            PRF.generate(masterSecret, "key expansion", scRandom, keyBlock);
        }
        else {
            final int digestSizeBits = 128;

            int reqBits =
                2 * (macSize * 8 + keyMaterial * 8 + (isExportable ?
                                                                  0 : IVsize * 8));

            // Ceiling division into whole 16-byte MD5 outputs: for suite 5, reqBits = 2 × (160 +
            // 128) = 576 and n = 575 / 128 + 1 = 5, giving an 80-byte block of which 72 bytes are
            // used.
            int n = (reqBits - 1) / digestSizeBits + 1;

            keyBlock = new byte[n * (digestSizeBits / 8)];
            for (int i = 0; i < n; i++)
            {
                MD5 md5 = new MD5();
                SHA sha = new SHA();
                for (int j = 0; j < i + 1; j++)
                    sha.update((byte)(i + 65));// 'A', 'BB', 'CCC' etc
                // Key expansion hashes server random before client random, the reverse of
                // computeMasterSecret.
                sha.update(masterSecret);
                sha.update(serverRandom);
                sha.update(clientRandom);
                sha.computeCurrent();
                md5.update(masterSecret);
                md5.update(sha.digestBits);
                md5.computeCurrent();
                System.arraycopy(md5.digestBits, 0, keyBlock,
                                 i * 16, 16);
            }
        }
        // put key material in pieces
        System.arraycopy(
                 keyBlock,
                 0,
                 clientMACsecret,
                 0,
                 macSize);
        System.arraycopy(
                keyBlock,
                macSize,
                serverMACsecret,
                0,
                macSize);
        System.arraycopy(
                keyBlock,
                2 * macSize,
                clientKey,
                0,
                keyMaterial);
        System.arraycopy(
                keyBlock,
                2 * macSize + keyMaterial,
                serverKey,
                0,
                keyMaterial);
        // Only non-export suites take IVs from the key block.
        if (isExportable == false) {
            System.arraycopy(
                    keyBlock,
                    2 * (macSize + keyMaterial),
                    clientIV,
                    0,
                    IVsize);
            System.arraycopy(
                    keyBlock,
                    2 * (macSize + keyMaterial) + IVsize,
                    serverIV,
                    0,
                    IVsize);
        }
        else {
            if (version.equals(ProtocolVersion.TLS1)) {
                //case of exportable cipher on TLS1
                byte[] ivBlock = new byte[2 * IVsize];
                // TLS export IVs come from the randoms alone, not from the key block or master
                // secret.
                PRF.generate(new byte[0], "IV block", csRandom, ivBlock);
                System.arraycopy(ivBlock, 0, clientIV, 0, IVsize);
                System.arraycopy(ivBlock, IVsize, serverIV, 0, IVsize);
            }
            else {
                //case of exportable cipher on SSL3
                MD5 md5c = new MD5();
                md5c.update(clientRandom);
                md5c.update(serverRandom);
                md5c.computeCurrent();
                System.arraycopy(md5c.digestBits, 0, clientIV, 0, IVsize);
                MD5 md5s = new MD5();
                md5s.update(serverRandom);
                md5s.update(clientRandom);
                md5s.computeCurrent();
                System.arraycopy(md5s.digestBits, 0, serverIV, 0, IVsize);
            }
        }
        // Export keys are stretched from keyMaterial to expKeyMaterial bytes, e.g. from 5 to 16
        // for suite 3.
        if (isExportable) {
            if (version.equals(ProtocolVersion.TLS1)) {
                //if TLS1
                byte[] clientExpKey = new byte[expKeyMaterial];
                PRF.generate(clientKey, "client write key", csRandom, clientExpKey);
                clientKey = clientExpKey;
                byte[] serverExpKey = new byte[expKeyMaterial];
                PRF.generate(serverKey, "server write key", csRandom, serverExpKey);
                serverKey = serverExpKey;
            }
            else {
                //if SSL3
                MD5 md5c = new MD5();
                md5c.update(clientKey);
                md5c.update(clientRandom);
                md5c.update(serverRandom);
                md5c.computeCurrent();
                clientKey = new byte[expKeyMaterial];
                // expKeyMaterial must not exceed the 16-byte MD5 output, or arraycopy throws.
                System.arraycopy(md5c.digestBits, 0, clientKey, 0, expKeyMaterial);

                MD5 md5s = new MD5();
                md5s.update(serverKey);
                md5s.update(serverRandom);
                md5s.update(clientRandom);
                md5s.computeCurrent();
                serverKey = new byte[expKeyMaterial];
                System.arraycopy(md5s.digestBits, 0, serverKey, 0, expKeyMaterial);
            }
        }
    }

    /**
     * Makes the pending server-side values the active read state: the read cipher is keyed with
     * serverKey and the MAC uses serverMACsecret and MACalgorithm. readCipher shares the
     * serverCipher object, and a later setCipherSuite replaces serverCipher without touching it.
     */
    public void enableReadCipher() {
        readCipher = serverCipher;
        if (readCipher != null) {
            readCipher.setKey(serverKey);
            // Only a block cipher in the checked mode receives an IV; stream ciphers such as
            // Arcfour get none.
            if (readCipher instanceof BlockCipher)
                if(((BlockCipher)readCipher).getMode() ==
                   1) // CBC mode
                    ((BlockCipher)readCipher).setIV(serverIV);
        }
        readMACalg = MACalgorithm;
        readMACsecret = serverMACsecret;

        if (version.equals(ProtocolVersion.TLS1)) {
            if (readMACalg == MD5) {
                readHMAC = new HMAC(MD5, readMACsecret);
            }
            else if (readMACalg == SHA) {
                readHMAC = new HMAC(SHA, readMACsecret);
            }
        }
        else {
            //generate the appropriate digest objects
            if (readMACalg == MD5 && readMACalgs[MD5][0] == null) {
                readMACalgs[MD5][0] = new MD5();
                readMACalgs[MD5][1] = new MD5();
            }
            else if (readMACalg == SHA && readMACalgs[SHA][0] == null) {
                readMACalgs[SHA][0] = new SHA();
                readMACalgs[SHA][1] = new SHA();
            }
        }
    }

    /**
     * Mirrors enableReadCipher with the client key, IV and MAC secret.
     */
    public void enableWriteCipher() {
        writeCipher = clientCipher;
        if (writeCipher != null) {
            writeCipher.setKey(clientKey);
            if (writeCipher instanceof BlockCipher)
                if(((BlockCipher)writeCipher).getMode() ==
                   1) // CBC mode
                    ((BlockCipher)writeCipher).setIV(clientIV);
        }
        writeMACalg = MACalgorithm;
        writeMACsecret = clientMACsecret;


        if (version.equals(ProtocolVersion.TLS1)) {
            if (writeMACalg == MD5) {
                writeHMAC = new HMAC(MD5, writeMACsecret);
            }
            else if (writeMACalg == SHA){
                writeHMAC = new HMAC(SHA, writeMACsecret);
            }
        }
        else {
            //generate the appropriate digest objects
            if (writeMACalg == MD5 && writeMACalgs[MD5][0] == null) {
                writeMACalgs[MD5][0] = new MD5();
                writeMACalgs[MD5][1] = new MD5();
            }
            else if (writeMACalg == SHA && writeMACalgs[SHA][0] == null) {
                writeMACalgs[SHA][0] = new SHA();
                writeMACalgs[SHA][1] = new SHA();
            }
        }
    }

    /**
     * Zeroes each secret array in place; the read and write MAC secrets alias the server and
     * client ones, so those are cleared twice. Ciphers are erased and then dropped, leaving
     * readCipher and writeCipher null.
     */
    public void eraseSecrets() {

        Utils.setArray(preMasterSecret,(byte)0);
        Utils.setArray(masterSecret,(byte)0);
        Utils.setArray(clientMACsecret,(byte)0);
        Utils.setArray(serverMACsecret,(byte)0);
        Utils.setArray(clientKey,(byte)0);
        Utils.setArray(serverKey,(byte)0);
        Utils.setArray(clientIV,(byte)0);
        Utils.setArray(serverIV,(byte)0);
        Utils.setArray(readMACsecret,(byte)0);
        Utils.setArray(writeMACsecret,(byte)0);
        if (readCipher != null)
            readCipher.erase();
        if (writeCipher != null)
            writeCipher.erase();

        writeCipher = null;
        readCipher = null;

    }

    /**
     * Computes Finished values for both sides at once from the bytes buffered when called. TLS
     * yields 12-byte verifyDataClient and verifyDataServer from the PRF over MD5||SHA of the
     * buffer; SSL 3 yields an MD5 and a SHA hash per side with the sender label inserted.
     */
    public void finishHandshake()
    {
         byte[] buffer = messageBuf.toByteArray();
         if (version.equals(ProtocolVersion.TLS1))
         {
             MessageDigest md5Handshake=new MD5();
             MessageDigest shaHandshake=new SHA();
             // 36 bytes = 16 from MD5 followed by 20 from SHA.
             byte[] seedDigest = new byte[36];
             System.arraycopy(md5Handshake.computeDigest(buffer), 0, seedDigest, 0, 16);
             System.arraycopy(shaHandshake.computeDigest(buffer), 0, seedDigest, 16, 20);
             verifyDataClient = new byte[12];
             PRF.generate(masterSecret,
                            "client finished", seedDigest, verifyDataClient);
             verifyDataServer = new byte[12];
             PRF.generate(masterSecret,
                            "server finished", seedDigest, verifyDataServer);
         }
         else
         {
             byte[] pad1=new byte[48],pad2=new byte[48];
             Utils.setArray(pad1,(byte)0x36); Utils.setArray(pad2,(byte)0x5c);
             MD5 md5 = new MD5(), md5B = new MD5();
             md5.update(buffer);
             md5.update(clientFinal);
             md5.update(masterSecret);
             md5.update(pad1);
             md5.computeCurrent();
             //second MD5
             md5B.update(masterSecret);
             md5B.update(pad2);
             md5B.update(md5.digestBits);
             md5B.computeCurrent();
             md5HashClient = md5B.digestBits; //valid md5 hash
             //now server verification
             md5 = new MD5();
             md5B = new MD5();
             md5.update(buffer);
             md5.update(serverFinal);
             md5.update(masterSecret);
             md5.update(pad1);
             md5.computeCurrent();
             //second MD5
             md5B.update(masterSecret);
             md5B.update(pad2);
             md5B.update(md5.digestBits);
             md5B.computeCurrent();
             md5HashServer = md5B.digestBits; //valid md5 hash
             // The SHA pads are 40 bytes, against 48 for MD5.
             pad1=new byte[40];pad2=new byte[40];
             Utils.setArray(pad1,(byte)0x36); Utils.setArray(pad2,(byte)0x5c);

             SHA sha = new SHA(), shaB = new SHA();
             sha.update(buffer);
             sha.update(clientFinal);
             sha.update(masterSecret);
             sha.update(pad1);
             sha.computeCurrent();
             //second SHA
             shaB.update(masterSecret);
             shaB.update(pad2);
             shaB.update(sha.digestBits);
             shaB.computeCurrent();
             shaHashClient = shaB.digestBits; //valid sha1 hash

             //now for server verification
             sha = new SHA();
             shaB = new SHA();
             sha.update(buffer);
             sha.update(serverFinal);
             sha.update(masterSecret);
             sha.update(pad1);
             sha.computeCurrent();
             //second SHA
             shaB.update(masterSecret);
             shaB.update(pad2);
             shaB.update(sha.digestBits);
             shaB.computeCurrent();
             shaHashServer = shaB.digestBits; //valid sha1 hash
         }
    }

    /**
     * The master secret is copied so a later eraseSecrets cannot wipe the exported value; the
     * session ID and certificate are shared references. Throws NullPointerException if
     * masterSecret is null.
     */
    public SessionParams getSessionParams() {
        SessionParams result = new SessionParams();
        result.sessionID = sessionID;
        result.protocolVersion = version;
        result.peerCertificate = serverCert;
        result.cipherSuite = cipherSuite;
        result.masterSecret = new byte[masterSecret.length];
        System.arraycopy(
                masterSecret,
                0,
                result.masterSecret,
                0,
                masterSecret.length);
        return result;

    }


    /**
     * Loads one of four suite codes into the pending fields after truncating the code to short;
     * any other code changes only cipherSuite and keeps the previous suite's fields. Active
     * ciphers change only through the enable methods.
     */
    public void setCipherSuite(int cipher) {
        cipherSuite = (short) cipher;
        // The null suite counts as exportable, so computeSecrets takes the export branches, but
        // with every size 0 they copy nothing.
        if (cipherSuite == 0) { // TLS_NULL_WITH_NULL_NULL
            isExportable = true;
            MACalgorithm = NULL;
            keyExchange = ANON;
            serverCertType = NULL;
            IVsize = 0;
            keyMaterial = 0;
            expKeyMaterial = 0;
            clientCipher = null;
            serverCipher = null;
        }
        else if (cipherSuite == 3) { // TLS_RSA_EXPORT_WITH_RC4_40_MD5
            // Five bytes of key come from the key block and are stretched to 16 by computeSecrets.
            isExportable = true;
            serverCertType = RSA;
            keyExchange = RSA;
            MACalgorithm = MD5;
            keyMaterial = 5;
            expKeyMaterial = 16;
            IVsize = 0;
            clientCipher = new Arcfour();
            serverCipher = new Arcfour();
        }
        else if (cipherSuite == 4) { // TLS_RSA_WITH_RC4_128_MD5
            isExportable = false;
            serverCertType = RSA;
            keyExchange = RSA;
            MACalgorithm = MD5;
            keyMaterial = 16;
            expKeyMaterial = 16;
            IVsize = 0;
            clientCipher = new Arcfour();
            serverCipher = new Arcfour();
        }
        else if (cipherSuite == 5) { // TLS_RSA_WITH_RC4_128_SHA
            isExportable = false;
            serverCertType = RSA;
            keyExchange = RSA;
            MACalgorithm = SHA;
            keyMaterial = 16;
            expKeyMaterial = 16;
            IVsize = 0;
            clientCipher = new Arcfour();
            serverCipher = new Arcfour();
        }
    }

    /**
     * An existing rng is kept if params supplies none, and the default is used only if rng is
     * still null; a saved session in params is applied at once.
     */
    public void setParams(SSLParams _params) {
        params = _params;
        if (params.getRNG() != null) rng = params.getRNG(); //if not use the default one

        if (rng == null) rng = RandomBitsSource.getDefault();

        if (params.getSessionParams()!=null) setSessionParams(params.getSessionParams());
    }


    /**
     * Replaces the version and suite and copies the master secret so the caller's array and this
     * one can be erased independently; the enable methods are not called.
     */
    public void setSessionParams(SessionParams sp) {
        sessionID = sp.sessionID;

        version = sp.protocolVersion;

        serverCert = sp.peerCertificate;
        setCipherSuite(sp.cipherSuite);

        masterSecret = new byte[sp.masterSecret.length];
        System.arraycopy(sp.masterSecret, 0, masterSecret, 0, masterSecret.length);
    }

}
