/*
 * Stand-in for the JCE displayer of the Tars/JCE serialization library, which no registry serves.
 * Written from the calls in FileCloud. display writes "name: value" lines indented by one tab a
 * level, with structs, lists and maps opened on the line and their contents one level deeper;
 * displaySimple writes the bare values on one line, with "|" after a value when asked.
 */
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class JceDisplayer {

	private final StringBuilder sb;
	private final int level;

	public JceDisplayer(StringBuilder sb, int level) {
		this.sb = sb;
		this.level = level;
	}

	/** One line for the field; a null name leaves out the "name: " part (list elements). */
	public void display(Object v, String fieldName) {
		for (int i = 0; i < level; i++) {
			sb.append('\t');
		}
		if (fieldName != null) {
			sb.append(fieldName).append(": ");
		}
		JceDisplayer inner = new JceDisplayer(sb, level + 1);
		if (v instanceof JceStruct) {
			sb.append("{\n");
			((JceStruct) v).display(sb, level + 1);
			close('}');
		} else if (v instanceof Collection) {
			sb.append("[\n");
			for (Object e : (Collection<?>) v) {
				inner.display(e, null);
			}
			close(']');
		} else if (v instanceof Map) {
			sb.append("{\n");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				inner.display(e.getValue(), String.valueOf(e.getKey()));
			}
			close('}');
		} else {
			sb.append(v instanceof byte[] ? hex((byte[]) v) : String.valueOf(v)).append('\n');
		}
	}

	/** The value alone, then "|" when bSep is true. */
	public void displaySimple(Object v, boolean bSep) {
		if (v instanceof JceStruct) {
			sb.append('{');
			((JceStruct) v).displaySimple(sb, level + 1);
			sb.append('}');
		} else if (v instanceof Collection) {
			sb.append('[');
			for (Iterator<?> it = ((Collection<?>) v).iterator(); it.hasNext();) {
				Object e = it.next();
				displaySimple(e, false);
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append(']');
		} else if (v instanceof Map) {
			sb.append('{');
			for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) v).entrySet().iterator(); it.hasNext();) {
				Map.Entry<?, ?> e = it.next();
				displaySimple(e.getKey(), false);
				sb.append(':');
				displaySimple(e.getValue(), false);
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else {
			sb.append(v instanceof byte[] ? hex((byte[]) v) : String.valueOf(v));
		}
		if (bSep) {
			sb.append('|');
		}
	}

	private void close(char c) {
		for (int i = 0; i < level; i++) {
			sb.append('\t');
		}
		sb.append(c).append('\n');
	}

	private static String hex(byte[] b) {
		StringBuilder h = new StringBuilder();
		for (byte x : b) {
			h.append(String.format("%02x", x));
		}
		return h.toString();
	}
}
