/*
 * Encrypts strings with an RSA key pair held in the Android keystore under one alias, creating the
 * pair on first use. The constructor loads the keystore and calls generateKeyPair. Encrypt and
 * decrypt then fetch the entry each time, choose the padding that matches how the key was created
 * on this API level, and move the bytes through Base64 text. Both directions log failures and
 * return null instead of throwing.
 */
package au.com.dradatix.nab.utils;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class KeyStoreEncryptor implements Encryptor {

    private static final String TAG = KeyStoreEncryptor.class.getSimpleName();
    private KeyStore keyStore;
    /**
     * Filled by loadAliases with every alias in the keystore after each generateKeyPair call.
     */
    private List<String> aliases;
    private final String alias;

    public KeyStoreEncryptor(Context context, String alias){
        this.alias = alias;

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Loading with null opens the Android keystore provider; no password or stream
            // applies.
            keyStore.load(null);
            generateKeyPair(context);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // Any setup failure is rethrown unchecked, carrying only the message.
            throw new RuntimeException(e.getMessage());
        }
    }

    private void loadAliases(){

        this.aliases = new ArrayList<>();

        try {
            Enumeration<String> allAliases = keyStore.aliases();

            while (allAliases.hasMoreElements())
                this.aliases.add(allAliases.nextElement());
        }
        catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public String encrypt(String value) {

        return rsaEncrypt(value);
    }

    /**
     * Returns the new pair, or null when the alias already exists or generation failed; a failure
     * is only logged.
     */
    public KeyPair generateKeyPair(final Context context){

        KeyPair kp =null;

        try {
            if(!keyStore.containsAlias(this.alias)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // Only the pre-23 spec uses the end date, giving its self-signed certificate a
                // one-year validity.
                end.add(Calendar.YEAR, 1);

                KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");


                // From API 23 the key is limited to encryption with OAEP padding and SHA-256 or
                // SHA-512 digests, which rsaEncrypt and rsaDecrypt rely on when they pick OAEP.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    int purpose = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
                    Log.d(TAG, "Current version is 23(marshmallow)");
                    kpg.initialize(new KeyGenParameterSpec.Builder(
                            alias,
                            purpose)
                            .setDigests(KeyProperties.DIGEST_SHA256,
                                    KeyProperties.DIGEST_SHA512)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                            .build());
                } else {
                    Log.d(TAG, "Current version is < 23(marshmallow)");
                    // Older devices use KeyPairGeneratorSpec, which needs a subject, serial and
                    // validity dates for the certificate and sets no padding restriction.
                    kpg.initialize(new KeyPairGeneratorSpec.Builder(context)
                            .setAlias(alias)
                            .setSubject(new X500Principal("CN=MerchantDash, O=ExampleCo"))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build());
                }

                kp = kpg.generateKeyPair();
            }
        }
        catch (Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }

        // Runs whether or not a key was made, so the list reflects the keystore's current aliases.
        this.loadAliases();
        return kp;
    }

    @Override
    public String decrypt(String value) {
        return rsaDecrypt(value);
    }

    public String rsaEncrypt(String value){

        try {
            final KeyStore.PrivateKeyEntry pke =
                    (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);

            // Encrypting needs only the public key from the entry's certificate.
            final PublicKey publicKey = pke.getCertificate().getPublicKey();
            Cipher cipher;

            // Matches the padding generateKeyPair allowed on API 23 and up; a different
            // transformation there would not be accepted for this key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA-256AndMGF1Padding");
            }
            else cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");

            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            CipherOutputStream   cipherOutput = new CipherOutputStream(output, cipher);

            cipherOutput.write(value.getBytes("UTF-8"));
            // Closing the stream finishes the cipher and writes the single RSA block, so the value
            // must fit in one block: the key size minus the padding overhead.
            cipherOutput.close();

            return Base64.encodeToString(output.toByteArray(),Base64.DEFAULT);

        }
        catch (Exception e){
            do
                Log.e(TAG, Log.getStackTraceString(e));
            while(false);
        }

        return null;
    }

    public String rsaDecrypt(String encrypted){

        try {
            final KeyStore.PrivateKeyEntry pke =
                    (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);

            Cipher cipher;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA-256AndMGF1Padding");
            }
            else cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");

            cipher.init (Cipher.DECRYPT_MODE, pke.getPrivateKey ());

            ByteArrayInputStream bytes = new ByteArrayInputStream(Base64.decode(encrypted,Base64.DEFAULT));
            CipherInputStream    input = new CipherInputStream(bytes, cipher);

            ArrayList<Byte> buffer = new ArrayList<>();

            int next;

            // Reads one byte at a time until the stream ends, collecting the plaintext before
            // turning it back into UTF-8 text.
            while((next =  input.read()) != -1)
                buffer.add((byte)next);

            byte[] decrypted = new byte[buffer.size()];

            for(int i = 0; i< decrypted.length; i++)
                decrypted[i] = buffer.get(i);

            return new String(decrypted, 0, decrypted.length,"UTF-8");
        }
        catch (Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return null;
    }

}
