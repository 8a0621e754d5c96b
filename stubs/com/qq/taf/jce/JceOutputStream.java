/*
 * Stand-in for the JCE output stream of the Tars/JCE serialization library, which no registry
 * serves. Written from the calls in FileCloud, with its own wire format:
 * each field is a head byte (tag in the high four bits, type in the low four; tag 15 means the
 * tag follows in the next byte) and then the value:
 *   BOOL 1 byte, INT 4 bytes, LONG 8 bytes (big-endian),
 *   STRING and BYTES an int length and the bytes (strings in UTF-8),
 *   LIST an int count and each element as a field at tag 0,
 *   MAP an int count and each entry as its key at tag 0 and its value at tag 1,
 *   STRUCT_BEGIN the struct's fields, closed by a STRUCT_END head at tag 0.
 * A message itself is written as its bare fields, with no begin or end.
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {

	static final int BOOL = 0;
	static final int INT = 1;
	static final int LONG = 2;
	static final int STRING = 3;
	static final int BYTES = 4;
	static final int LIST = 5;
	static final int MAP = 6;
	static final int STRUCT_BEGIN = 7;
	static final int STRUCT_END = 8;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public JceOutputStream() {
	}

	/**
	 * Writes a boolean, int, long, String, byte[], struct, list or map under tag. List elements,
	 * map keys and map values may be any of these kinds too.
	 */
	public void write(Object v, int tag) {
		int type = typeOf(v);
		writeHead(type, tag);
		switch (type) {
		case BOOL:
			out.write(((Boolean) v) ? 1 : 0);
			break;
		case INT:
			writeInt((Integer) v);
			break;
		case LONG:
			long l = (Long) v;
			writeInt((int) (l >>> 32));
			writeInt((int) l);
			break;
		case STRING:
			writeBytes(((String) v).getBytes(StandardCharsets.UTF_8));
			break;
		case BYTES:
			writeBytes((byte[]) v);
			break;
		case LIST:
			Collection<?> c = (Collection<?>) v;
			writeInt(c.size());
			for (Object e : c) {
				write(e, 0);
			}
			break;
		case MAP:
			Map<?, ?> m = (Map<?, ?>) v;
			writeInt(m.size());
			for (Map.Entry<?, ?> e : m.entrySet()) {
				write(e.getKey(), 0);
				write(e.getValue(), 1);
			}
			break;
		default:
			((JceStruct) v).writeTo(this);
			writeHead(STRUCT_END, 0);
		}
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	/** The wire type of a value; the reader uses it on the sample it is handed as well. */
	static int typeOf(Object v) {
		if (v instanceof Boolean) {
			return BOOL;
		} else if (v instanceof Integer) {
			return INT;
		} else if (v instanceof Long) {
			return LONG;
		} else if (v instanceof String) {
			return STRING;
		} else if (v instanceof byte[]) {
			return BYTES;
		} else if (v instanceof Collection) {
			return LIST;
		} else if (v instanceof Map) {
			return MAP;
		} else if (v instanceof JceStruct) {
			return STRUCT_BEGIN;
		}
		throw new IllegalArgumentException("no JCE type for " + (v == null ? "null" : v.getClass().getName()));
	}

	private void writeHead(int type, int tag) {
		if (tag < 15) {
			out.write(tag << 4 | type);
		} else {
			out.write(0xF0 | type);
			out.write(tag);
		}
	}

	private void writeInt(int i) {
		out.write(i >>> 24);
		out.write(i >>> 16);
		out.write(i >>> 8);
		out.write(i);
	}

	private void writeBytes(byte[] b) {
		writeInt(b.length);
		out.write(b, 0, b.length);
	}
}
