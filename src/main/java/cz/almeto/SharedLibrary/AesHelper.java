/*
 * Encrypts and decrypts strings with AES under a key derived from a seed string, passing
 * ciphertext around as uppercase hex. Both encrypt and decrypt pass the seed's UTF-8 bytes to
 * deriveKey, so one seed gives one key on both paths on a given device. encrypt ends with toHex
 * and appendHex, and decrypt parses those hex pairs back into bytes before deciphering.
 */
package cz.almeto.SharedLibrary;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesHelper
{
	/**
	 * The cipher is requested as plain "AES", so mode and padding are the provider's defaults, and
	 * decrypt requests the same string.
	 */
	public static String encrypt(final String seed, final String cleartext) throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		final byte[] rawKey = AesHelper.deriveKey(seed.getBytes("UTF-8"));
		final byte[] result = cleartext.getBytes();
		final SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		final Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		final byte[] encrypted = cipher.doFinal(result);
		return toHex(encrypted);
	}

	private static byte[] deriveKey(final byte[] seed) throws NoSuchAlgorithmException
	{
		byte[] rawKey;
		// Below API 17 the key comes from a KeyGenerator seeded through SHA1PRNG. From API 17 on,
		// it is the 16-byte MD5 digest of the seed, which is also 128 bits.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			final KeyGenerator kgen = KeyGenerator.getInstance("AES");
			final SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			random.setSeed(seed);
			kgen.init(128, random);
			final SecretKey skey = kgen.generateKey();
			rawKey = skey.getEncoded();
		}
		else
		{
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			final byte[] key = md5.digest(seed);
			final SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			rawKey = skeySpec.getEncoded();
		}

		return rawKey;
	}

	public static String decrypt(final String seed, final String encrypted) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		final byte[] rawKey = AesHelper.deriveKey(seed.getBytes("UTF-8"));
		// Each byte takes two hex characters, so an odd-length input drops its last character:
		// "0AF" gives the single byte 0x0A.
		final byte[] enc = new byte[encrypted.length() / 2];
		for (int i = 0; i < enc.length; i++)
		{
			// Parsing through an int lets values above 7F fit: "FF" gives 255, and byteValue()
			// turns that into -1.
			enc[i] = Integer.valueOf(encrypted.substring(2 * i, 2 * i + 2), 16).byteValue();
		}

		final SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		final Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		final byte[] decrypted = cipher.doFinal(enc);
		return new String(decrypted, "UTF-8");
	}

	private static String toHex(final byte[] buf)
	{
		if (buf == null) { return ""; }
		final StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++)
		{
			AesHelper.appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private static final String HEX = "0123456789ABCDEF";

	private static void appendHex(final StringBuffer sb, final byte b)
	{
		// >> binds tighter than &, and the mask undoes sign extension: for the byte -1 (0xFF), b
		// >> 4 is -1, masked to 15, which gives "FF".
		sb.append(AesHelper.HEX.charAt(b >> 4 & 0x0f)).append(AesHelper.HEX.charAt(b & 0x0f));
	}
}
