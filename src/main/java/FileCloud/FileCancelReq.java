/*
 * Carries a cancel request made of an auth struct and a list of session strings, encoded as JCE
 * tags 1 and 2. Unlike the other structs here, both tags are marked required on read and both are
 * written with no null check, so auth and session must be set before writeTo is called.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class FileCancelReq extends JceStruct implements Cloneable {

	static stAuth cache_auth = new stAuth();
	/**
	 * The one element added in the static block only tells the reader that tag 2 is a list of
	 * String.
	 */
	static ArrayList<String> cache_session = new ArrayList<String>();

	public stAuth auth = null;
	public ArrayList<String> session = null;

	static {
		cache_session.add("");
	}

	public FileCancelReq() {
	}

	/**
	 * Keeps the given list by reference, so later changes the caller makes to it show up here.
	 */
	public FileCancelReq(stAuth auth, ArrayList<String> session) {
		this.auth = auth;
		this.session = session;
	}

	public String className() {
		return "FileCloud.FileCancelReq";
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

	public void display(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.auth, "auth");
		_ds.display(this.session, "session");
	}

	public void displaySimple(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.displaySimple(this.auth, true);
		_ds.displaySimple(this.session, false);
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		FileCancelReq t = (FileCancelReq) o;
		return (JceUtil.equals(this.auth, t.auth) && JceUtil.equals(
				this.session, t.session));
	}

	public String fullClassName() {
		return "FileCloud.FileCancelReq";
	}

	public stAuth getAuth() {
		return this.auth;
	}

	public ArrayList<String> getSession() {
		return this.session;
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public void readFrom(JceInputStream _is) {
		// Both reads pass true, which marks tags 1 and 2 as required in the stream.
		this.auth = ((stAuth) _is.read(cache_auth, 1, true));
		this.session = ((ArrayList<String>) _is.read(cache_session, 2, true));
	}

	public void setAuth(stAuth auth) {
		this.auth = auth;
	}

	public void setSession(ArrayList<String> session) {
		this.session = session;
	}

	/**
	 * There is no null guard here, unlike the optional fields in the other structs, so callers
	 * must set auth and session first.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.auth, 1);
		_os.write(this.session, 2);
	}
}
