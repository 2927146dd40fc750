package oracle.bi.migration.util;

import java.util.Arrays;
import java.util.Random;

public class ObfuscatedString {
	private final long seed;
	private char[] chars;
	
	public ObfuscatedString(char[] chars) {
		this(System.currentTimeMillis(), chars);
	}
	
	/**
	 * The passed array itself is masked and kept without copying. A null array throws
	 * IllegalStateException.
	 */
	public ObfuscatedString(long seed, char[] chars) {
		this.chars = chars;
		this.seed = seed;
		obfuscationImpl(seed, chars);
	}

	public void clear() {
		clearCopy(chars);
		chars = null;
	}

	public static void clearCopy(char[] chars) {
		if (chars != null) {
			for (int i = 0; i < chars.length; i++) {
				chars[i] = 0;
			}
		}
	}
	
	public char[] getDeobfuscatedStringCopy() {
		if (chars == null) {
			throw new IllegalStateException();
		}
		final char[] copy = Arrays.copyOf(chars, chars.length);
		obfuscationImpl(seed, copy);
		return copy;
	}
	
	private static void obfuscationImpl(long seed, char[] chars) {
		if (chars == null) {
			throw new IllegalStateException();
		}
		final Random random = new Random(seed);
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= random.nextInt();
		}
	}
}
