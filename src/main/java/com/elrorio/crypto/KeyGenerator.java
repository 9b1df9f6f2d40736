package com.elrorio.crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

public class KeyGenerator
{
    private final int base = 100;
    private int keyLength = 1024;
    
    public KeyGenerator(){
    
    }
    
    public KeyGenerator(int keyLength){
        this.keyLength = keyLength;
    }


    public KeyPair getKeyPair() throws InvalidKeyException{

        BigInteger b1;

        BigInteger b2;

        b1 = new BigInteger(keyLength, base, new SecureRandom());

        do {
            b2 = new BigInteger(keyLength, base, new SecureRandom());
        } while (b2.toString().equals(b1.toString()));

        BigInteger product = b1.multiply(b2);

        //getting euler phi
        b1 = b1.subtract(new BigInteger("1"));
        b2 = b2.subtract(new BigInteger("1"));

        //will be phi of the product of both primes
        BigInteger NumberToUseForE = b1.multiply(b2);

        // e must be between 1 and m
        // e and m are relatively prime so e mod m != 0
        BigInteger e = new BigInteger(NumberToUseForE.bitLength()/2, base, new SecureRandom());

        while (NumberToUseForE.remainder(e).toString().equals("0")){
            e=e.add(new BigInteger("1"));
            System.out.print(".");
        }

        //now find d
        //d must be > 1 and < m and ed mod m = 1
        BigInteger d = findD(e,NumberToUseForE);

        System.out.println("");
        PrivateKey pri = new PrivateKey(e + ":" + product);
        PublicKey pub = new PublicKey(d + ":" + product);

        KeyPair keyPair = new KeyPair(pub,pri);

        return keyPair;
    }

    /**
     * Finds d such that n*d mod m = 1.
     */
    private BigInteger findD(BigInteger n, BigInteger m){
        /*
        Extended Euclidean algorithm.
        m is the euler phi of pq
        */

        final BigInteger modulus = m;

        BigInteger previousAnswer = new BigInteger("0");
        BigInteger anotherPreviousAnswer = new BigInteger("0");

        // this is an array that is basically a queue of 3 elements
        // we will put new entries at the end of the queue
        // and will fall off the front after we have fetched
        // what we want
        BigInteger[] queue = new BigInteger[3];
        queue[0]=new BigInteger("0");
        queue[1]= new BigInteger("1");

        int count = 1;// start at 1 because we used 0 and 1 already
        for(;;){
            BigInteger q;
            BigInteger n1;

            q = m.divide(n);
            n1 = m.subtract(q.multiply(n));
            m=n;
            n=n1;
            // queue handling
            // must always mod 3 when accessing queue
            queue[(count+1)%3] = queue[(count-1)%3].subtract(queue[(count)%3].multiply(q));
            
            if (n.equals(new BigInteger("1"))){
                // d is the newest entry in the queue
                BigInteger d = queue[(count + 1) % 3];
                if (d.compareTo(new BigInteger("0"))<0){
                    d=d.add(modulus.multiply(new BigInteger("1").subtract(d.divide(modulus))));
                }
                
                return d;
            }
            if (count==300){// keep the counter small; indices are taken mod 3
                count=0;
            }
            count++;
        }
        
    }

    public static void main(String [] args){
        try{
            String string = "this is only a test";
            KeyGenerator k = new KeyGenerator(1024);
            KeyPair kp = k.getKeyPair();
            System.out.println("got key pair");
            PublicKey p = kp.getPublicKey();
            PrivateKey pv = kp.getPrivateKey();
            System.out.println("public:" +p.getKeyContents());
            System.out.println("private:" +pv.getKeyContents());
            Crypt c = new Crypt();
            String encr = c.encrypt(string,kp.getPrivateKey());
            System.out.println("Encrypted: " + encr);
            String decr = c.decrypt(encr,kp.getPublicKey());
            System.out.println("Decrypted: "+ decr);
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
}
