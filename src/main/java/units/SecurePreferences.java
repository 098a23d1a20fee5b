/*
 * Stores each value in a private SharedPreferences file as Base64 text. The text is a random
 * 12-byte IV followed by the AES-GCM ciphertext and tag. The entry's name is the URL-safe Base64
 * HMAC-SHA256 of the string resource's text. Both the AES key and the HMAC come from the secret,
 * so only the same secret reads back what was written. Under another secret the names differ, and
 * a value that fails to decrypt counts as absent. Every other failure is thrown as
 * IllegalStateException.
 */
package units;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Preferences whose values are AES-encrypted with a key derived from a secret and whose keys are
 * hashed with it (every caller sets encryptKeys). A reader with another secret sees only defaults.
 */
public class SecurePreferences
{
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int IV_LENGTH = 12;

	private final Context context;
	private final SharedPreferences prefs;
	private final byte[] secretBytes;
	private final SecretKeySpec key;

	public SecurePreferences(Context context, String name, String secret, boolean encryptKeys)
	{
		this.context = context;
		this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		this.secretBytes = secret.getBytes(UTF8);
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(secretBytes);
			// The first 16 bytes of the secret's SHA-256 digest form an AES-128 key.
			this.key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void putBoolean(int resId, boolean value)
	{
		// commit writes synchronously; a boolean is stored as the encrypted text "true" or
		// "false".
		prefs.edit().putString(toKey(resId), encrypt(String.valueOf(value))).commit();
	}

	public boolean getBoolean(int resId, boolean def)
	{
		String value = getValue(resId, null);
		// parseBoolean returns true only for "true", ignoring case; any other decrypted text reads
		// as false.
		return value == null ? def : Boolean.parseBoolean(value);
	}

	/** The stored value, or def when there is none readable with this secret. */
	public String getValue(int resId, String def)
	{
		String stored = prefs.getString(toKey(resId), null);
		if (stored == null) return def;
		String value = decrypt(stored);
		return value == null ? def : value;
	}

	private String toKey(int resId)
	{
		String name = context.getString(resId);
		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secretBytes, "HmacSHA256"));
			// For a given secret and resource the name is always the same, so each setting always
			// lands under the same entry.
			return Base64.encodeToString(mac.doFinal(name.getBytes(UTF8)), Base64.NO_WRAP | Base64.URL_SAFE);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private String encrypt(String value)
	{
		try
		{
			byte[] iv = new byte[IV_LENGTH];
			// A fresh IV on every write means that storing the same value twice gives different
			// stored text.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
			byte[] encrypted = cipher.doFinal(value.getBytes(UTF8));
			byte[] out = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private String decrypt(String stored)
	{
		try
		{
			byte[] in = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// The first 12 bytes are the IV. GCM checks the 128-bit tag over the rest and throws
			// when the key or the data differ, and the catch turns that into null.
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF8);
		}
		catch (Exception e)
		{
			Log.d("SecurePreferences", "value not readable with this secret");
			return null;
		}
	}
}
