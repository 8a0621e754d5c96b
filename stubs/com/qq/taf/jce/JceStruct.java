/*
 * Stand-in for the JCE struct base class of the Tars/JCE serialization library, which no registry
 * serves. Written from the calls in FileCloud: each message writes its own fields, reads them back
 * and prints them.
 */
package com.qq.taf.jce;

public abstract class JceStruct {

	/** Writes every field under its tag, ascending. */
	public abstract void writeTo(JceOutputStream _os);

	/** Reads the fields back, asking for each tag in ascending order. */
	public abstract void readFrom(JceInputStream _is);

	/** One named line per field, indented by _level. */
	public abstract void display(StringBuilder _os, int _level);

	/** The field values on one line, split by the separators the fields ask for. */
	public abstract void displaySimple(StringBuilder _os, int _level);
}
