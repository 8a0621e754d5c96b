/*
 * Stand-in for the JCE helper class of the Tars/JCE serialization library, which no registry
 * serves. Written from the calls in FileCloud: only the field comparison its equals methods use.
 */
package com.qq.taf.jce;

import java.util.Arrays;
import java.util.Objects;

public final class JceUtil {

	private JceUtil() {
	}

	/**
	 * Compares two field values: byte arrays by content, everything else (boxed numbers and
	 * booleans, strings, structs, lists, maps) by its equals, with two nulls equal.
	 */
	public static boolean equals(Object a, Object b) {
		if (a instanceof byte[] && b instanceof byte[]) {
			return Arrays.equals((byte[]) a, (byte[]) b);
		}
		return Objects.equals(a, b);
	}
}
