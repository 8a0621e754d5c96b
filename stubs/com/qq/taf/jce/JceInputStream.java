/*
 * Stand-in for the JCE input stream of the Tars/JCE serialization library, which no registry
 * serves. Written from the calls in FileCloud; it reads the format JceOutputStream describes.
 * Fields are asked for in ascending tag order: fields with a lower tag than the one asked for are
 * skipped whole, nested structs included, and a field is absent once a higher tag or the end of
 * the struct comes first.
 */
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceInputStream {

	private final ByteBuffer buf;
	// Filled by readHead.
	private int headType;
	private int headTag;

	public JceInputStream(byte[] bytes) {
		this.buf = ByteBuffer.wrap(bytes);
	}

	/** An absent optional tag gives back v. */
	public boolean read(boolean v, int tag, boolean isRequire) {
		Object r = readField(Boolean.FALSE, tag, isRequire);
		return r == null ? v : (Boolean) r;
	}

	/** An absent optional tag gives back v. */
	public int read(int v, int tag, boolean isRequire) {
		Object r = readField(0, tag, isRequire);
		return r == null ? v : (Integer) r;
	}

	/** An absent optional tag gives back v. */
	public long read(long v, int tag, boolean isRequire) {
		Object r = readField(0L, tag, isRequire);
		return r == null ? v : (Long) r;
	}

	/** An absent optional tag gives back null. */
	public String readString(int tag, boolean isRequire) {
		return (String) readField("", tag, isRequire);
	}

	/**
	 * Reads a struct, list, map or byte[] shaped like the sample: a new struct of the sample's
	 * class, a list whose elements are read like the sample's first element, a map whose keys and
	 * values are read like the sample's first entry. The sample itself is not changed. An absent
	 * optional tag gives back null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T read(T sample, int tag, boolean isRequire) {
		return (T) readField(sample, tag, isRequire);
	}

	private Object readField(Object sample, int tag, boolean isRequire) {
		while (buf.hasRemaining()) {
			int start = buf.position();
			readHead();
			if (headType == JceOutputStream.STRUCT_END || headTag > tag) {
				buf.position(start);
				break;
			}
			if (headTag == tag) {
				return readValue(headType, sample, tag);
			}
			skip(headType);
		}
		if (isRequire) {
			throw new IllegalStateException("required tag " + tag + " is missing");
		}
		return null;
	}

	private Object readValue(int type, Object sample, int tag) {
		int want = JceOutputStream.typeOf(sample);
		if (type != want) {
			throw new IllegalStateException("tag " + tag + " holds type " + type + ", not " + want);
		}
		switch (type) {
		case JceOutputStream.BOOL:
			return buf.get() != 0;
		case JceOutputStream.INT:
			return buf.getInt();
		case JceOutputStream.LONG:
			return buf.getLong();
		case JceOutputStream.STRING:
			return new String(readBytes(), StandardCharsets.UTF_8);
		case JceOutputStream.BYTES:
			return readBytes();
		case JceOutputStream.LIST:
			int n = buf.getInt();
			List<Object> list = new ArrayList<Object>(n);
			for (int i = 0; i < n; i++) {
				Object elem = ((Collection<?>) sample).iterator().next();
				readHead();
				list.add(readValue(headType, elem, 0));
			}
			return list;
		case JceOutputStream.MAP:
			int size = buf.getInt();
			Map<Object, Object> map = new HashMap<Object, Object>();
			for (int i = 0; i < size; i++) {
				Map.Entry<?, ?> entry = ((Map<?, ?>) sample).entrySet().iterator().next();
				readHead();
				Object key = readValue(headType, entry.getKey(), 0);
				readHead();
				map.put(key, readValue(headType, entry.getValue(), 1));
			}
			return map;
		default:
			JceStruct s;
			try {
				s = (JceStruct) sample.getClass().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot make a " + sample.getClass().getName(), e);
			}
			s.readFrom(this);
			skipStruct();
			return s;
		}
	}

	private void readHead() {
		int b = buf.get() & 0xFF;
		headType = b & 0x0F;
		headTag = b >> 4;
		if (headTag == 15) {
			headTag = buf.get() & 0xFF;
		}
	}

	private byte[] readBytes() {
		byte[] b = new byte[buf.getInt()];
		buf.get(b);
		return b;
	}

	/** Skips the value of a field whose head was just read. */
	private void skip(int type) {
		switch (type) {
		case JceOutputStream.BOOL:
			buf.get();
			break;
		case JceOutputStream.INT:
			buf.getInt();
			break;
		case JceOutputStream.LONG:
			buf.getLong();
			break;
		case JceOutputStream.STRING:
		case JceOutputStream.BYTES:
			int len = buf.getInt();
			buf.position(buf.position() + len);
			break;
		case JceOutputStream.LIST:
		case JceOutputStream.MAP:
			int n = buf.getInt() * (type == JceOutputStream.MAP ? 2 : 1);
			for (int i = 0; i < n; i++) {
				readHead();
				skip(headType);
			}
			break;
		case JceOutputStream.STRUCT_BEGIN:
			skipStruct();
			break;
		default:
			throw new IllegalStateException("unknown type " + type);
		}
	}

	/** Skips what a nested struct holds past the fields its reader asked for, and its end. */
	private void skipStruct() {
		while (true) {
			readHead();
			if (headType == JceOutputStream.STRUCT_END) {
				return;
			}
			skip(headType);
		}
	}
}
