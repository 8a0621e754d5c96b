package FileCloud;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A struct of which no FileCloud message names a field, so it carries none: it is written as an
 * empty struct (a nested one still goes out as a struct begin and end), fields a peer puts in it
 * are skipped on read, and any two of one kind are equal.
 */
abstract class EmptyStruct extends JceStruct {

	public void display(StringBuilder sb, int level) {
	}

	public void displaySimple(StringBuilder sb, int level) {
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass();
	}

	public int hashCode() {
		return getClass().hashCode();
	}

	public void readFrom(JceInputStream _is) {
	}

	public void writeTo(JceOutputStream _os) {
	}
}
