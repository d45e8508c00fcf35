package devicekeystore;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device's Android keystore, which Robolectric lacks: a java.security.Provider
 * named "AndroidKeyStore" with a KeyStore, and a KeyPairGenerator and KeyFactory for EC and RSA.
 * Keys are made by the JDK's own generators and kept in memory only; they are reported inside
 * secure hardware, as on a phone with a TEE. Install it with Security.addProvider, as Android does
 * at process start.
 */
public final class AndroidKeyStoreProvider extends Provider
{
    public static final String NAME = "AndroidKeyStore";

    /** The device's keys by alias. */
    private static final Map<String, StoredKey> keys = new ConcurrentHashMap<>();

    private static final class StoredKey
    {
        final KeyPair keyPair;
        final Certificate certificate;
        final Date created = new Date();
        final int keySize;
        final Date originationEnd;

        StoredKey(final KeyPair keyPair, final int keySize, final Date originationEnd)
        {
            this.keyPair = keyPair;
            this.certificate = new PublicKeyCertificate(keyPair.getPublic());
            this.keySize = keySize;
            this.originationEnd = originationEnd;
        }
    }

    public AndroidKeyStoreProvider()
    {
        super(NAME, "1.0", "Device keystore stand-in");
        put("KeyStore." + NAME, Store.class.getName());
        for (final String algorithm : new String[] {KeyProperties.KEY_ALGORITHM_EC, KeyProperties.KEY_ALGORITHM_RSA})
        {
            put("KeyPairGenerator." + algorithm, Generator.class.getName() + "$" + algorithm);
            put("KeyFactory." + algorithm, Factory.class.getName());
        }
    }

    /** A certificate that only holds the public key: it carries no signature. */
    private static final class PublicKeyCertificate extends Certificate
    {
        private final PublicKey publicKey;

        PublicKeyCertificate(final PublicKey publicKey)
        {
            // Android's keystore hands out an X509Certificate, but this is a bare Certificate of
            // type X.509, so a cast to X509Certificate fails.
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override
        public PublicKey getPublicKey()
        {
            return publicKey;
        }

        @Override
        public byte[] getEncoded()
        {
            // These are the public key's encoded bytes, not the DER certificate that Android
            // returns.
            return publicKey.getEncoded();
        }

        @Override
        public void verify(final PublicKey key) throws SignatureException
        {
            throw new SignatureException("The stand-in certificate carries no signature");
        }

        @Override
        public void verify(final PublicKey key, final String sigProvider) throws SignatureException
        {
            verify(key);
        }

        @Override
        public String toString()
        {
            return "Certificate of " + publicKey.getAlgorithm() + " key";
        }
    }

    /** The KeyStore of the device's keys. */
    public static final class Store extends KeyStoreSpi
    {
        @Override
        public Key engineGetKey(final String alias, final char[] password)
        {
            final StoredKey stored = keys.get(alias);
            return stored == null ? null : stored.keyPair.getPrivate();
        }

        @Override
        public Certificate[] engineGetCertificateChain(final String alias)
        {
            final Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[] {certificate};
        }

        @Override
        public Certificate engineGetCertificate(final String alias)
        {
            final StoredKey stored = keys.get(alias);
            return stored == null ? null : stored.certificate;
        }

        @Override
        public Date engineGetCreationDate(final String alias)
        {
            final StoredKey stored = keys.get(alias);
            return stored == null ? null : new Date(stored.created.getTime());
        }

        @Override
        public void engineDeleteEntry(final String alias)
        {
            keys.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases()
        {
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public boolean engineContainsAlias(final String alias)
        {
            return keys.containsKey(alias);
        }

        @Override
        public int engineSize()
        {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(final String alias)
        {
            return keys.containsKey(alias);
        }

        /**
         * The stream and password are ignored here, whereas Android's keystore refuses a non-null
         * stream.
         */
        @Override
        public void engineLoad(final InputStream stream, final char[] password)
        {
        }

        @Override
        public void engineSetKeyEntry(final String alias, final Key key, final char[] password, final Certificate[] chain) throws KeyStoreException
        {
            // Android's keystore can import keys through setKeyEntry and setEntry. Here every
            // import throws, so keys arrive only through Generator.
            throw new KeyStoreException("Keys are made by the KeyPairGenerator");
        }

        @Override
        public void engineSetKeyEntry(final String alias, final byte[] key, final Certificate[] chain) throws KeyStoreException
        {
            throw new KeyStoreException("Keys are made by the KeyPairGenerator");
        }

        @Override
        public void engineSetCertificateEntry(final String alias, final Certificate cert) throws KeyStoreException
        {
            // Android's keystore keeps trusted-certificate entries. This stub refuses them, and
            // isCertificateEntry and getCertificateAlias always answer false and null.
            throw new KeyStoreException("Certificate entries are not kept");
        }

        @Override
        public boolean engineIsCertificateEntry(final String alias)
        {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(final Certificate cert)
        {
            return null;
        }

        @Override
        public void engineStore(final OutputStream stream, final char[] password)
        {
            throw new UnsupportedOperationException("The device keystore is not stored to a stream");
        }
    }

    /** Makes a key pair with the JDK's generator and stores it under the spec's alias. */
    public abstract static class Generator extends KeyPairGeneratorSpi
    {
        private final String algorithm;
        private final int defaultKeySize;
        private String alias;
        private int keySize;
        private Date originationEnd;

        Generator(final String algorithm, final int defaultKeySize)
        {
            this.algorithm = algorithm;
            this.defaultKeySize = defaultKeySize;
        }

        public static final class EC extends Generator
        {
            public EC()
            {
                super(KeyProperties.KEY_ALGORITHM_EC, 256);
            }
        }

        public static final class RSA extends Generator
        {
            public RSA()
            {
                super(KeyProperties.KEY_ALGORITHM_RSA, 2048);
            }
        }

        @Override
        public void initialize(final int keysize, final SecureRandom random)
        {
            throw new InvalidParameterException("An alias is needed: initialize with a KeyGenParameterSpec");
        }

        @Override
        public void initialize(final AlgorithmParameterSpec params, final SecureRandom random) throws InvalidAlgorithmParameterException
        {
            if (params instanceof KeyGenParameterSpec)
            {
                // Of the spec, only the alias, size and origination end are kept. Its purposes,
                // digests and other limits are dropped, where Android enforces them.
                final KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
                alias = spec.getKeystoreAlias();
                keySize = spec.getKeySize();
                // Unlike on Android, signing after this date still works, because the key is an
                // ordinary JDK key.
                originationEnd = spec.getKeyValidityForOriginationEnd();
            }
            else if (params instanceof KeyPairGeneratorSpec)
            {
                final KeyPairGeneratorSpec spec = (KeyPairGeneratorSpec) params;
                alias = spec.getKeystoreAlias();
                keySize = spec.getKeySize();
                originationEnd = null;
            }
            else
            {
                throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec or KeyPairGeneratorSpec is needed");
            }
            if (keySize <= 0)
            {
                keySize = defaultKeySize;
            }
        }

        @Override
        public KeyPair generateKeyPair()
        {
            if (alias == null)
            {
                throw new IllegalStateException("Not initialized");
            }
            try
            {
                // The JDK's default provider makes the keys, so the private key exports its
                // encoding, while an Android keystore private key gives null from getEncoded.
                final KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
                generator.initialize(keySize);
                final KeyPair keyPair = generator.generateKeyPair();
                keys.put(alias, new StoredKey(keyPair, keySize, originationEnd));
                return keyPair;
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Tells the KeyInfo of the device's private keys. */
    public static final class Factory extends KeyFactorySpi
    {
        @Override
        protected <T extends KeySpec> T engineGetKeySpec(final Key key, final Class<T> keySpec) throws InvalidKeySpecException
        {
            if (!KeyInfo.class.equals(keySpec))
            {
                throw new InvalidKeySpecException("Only KeyInfo is known");
            }
            for (final Map.Entry<String, StoredKey> entry : keys.entrySet())
            {
                final StoredKey stored = entry.getValue();
                if (stored.keyPair.getPrivate().equals(key))
                {
                    // Purposes are always sign and verify and digests always SHA-256, whatever the
                    // spec asked, while Android reports the key's own authorizations.
                    return keySpec.cast(new KeyInfo(entry.getKey(), true, KeyProperties.ORIGIN_GENERATED, stored.keySize,
                            stored.created, stored.originationEnd, null,
                            KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY, new String[0], new String[0],
                            new String[] {KeyProperties.DIGEST_SHA256}, new String[0], false, 0, 0, false, false, false,
                            false, false, false, KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT,
                            KeyProperties.UNRESTRICTED_USAGE_COUNT));
                }
            }
            throw new InvalidKeySpecException("Not a key of this keystore");
        }

        @Override
        protected PublicKey engineGeneratePublic(final KeySpec keySpec) throws InvalidKeySpecException
        {
            throw new InvalidKeySpecException("Keys are made by the KeyPairGenerator");
        }

        @Override
        protected PrivateKey engineGeneratePrivate(final KeySpec keySpec) throws InvalidKeySpecException
        {
            throw new InvalidKeySpecException("Keys are made by the KeyPairGenerator");
        }

        @Override
        protected Key engineTranslateKey(final Key key) throws InvalidKeyException
        {
            throw new InvalidKeyException("Keys are made by the KeyPairGenerator");
        }
    }
}
