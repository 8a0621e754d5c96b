package FileCloud;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Credentials struct that requests carry in their auth field. No FileCloud message names a field
 * of it, so it carries none: it is written as an empty struct, and fields a peer puts in it are
 * skipped on read.
 */
public final class stAuth extends JceStruct implements Cloneable {

	public stAuth() {
	}

	public String className() {
		return "FileCloud.stAuth";
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	// No fields, so nothing to display.
	public void display(StringBuilder sb, int level) {
	}

	public void displaySimple(StringBuilder sb, int level) {
	}

	/**
	 * With no fields to compare, any two instances are equal.
	 */
	public boolean equals(Object myClass) {
		return myClass instanceof stAuth;
	}

	public String fullClassName() {
		return "FileCloud.stAuth";
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	// No tags to read or write; a nested instance still goes out as a struct begin and end.
	public void readFrom(JceInputStream _is) {
	}

	public void writeTo(JceOutputStream _os) {
	}
}
