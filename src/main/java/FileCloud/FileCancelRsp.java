/*
 * Holds the reply to a cancel request: a required result struct under JCE tag 1 and an optional
 * map from string keys to integer values under tag 2. readFrom and writeTo use the same tags. The
 * static instances are shared templates that tell the reader which types to decode.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class FileCancelRsp extends JceStruct implements Cloneable {

	static stResult cache_result = new stResult();
	/**
	 * The one entry put in the static block only conveys the String key type and the Integer value
	 * type to the reader.
	 */
	static Map<String, Integer> cache_status = new HashMap<String, Integer>();

	public stResult result = null;
	/**
	 * Null unless set or read; writeTo then omits tag 2, and a reader of that stream finds the tag
	 * absent.
	 */
	public Map<String, Integer> status = null;

	static {
		cache_status.put("", Integer.valueOf(0));
	}

	public FileCancelRsp() {
	}

	public FileCancelRsp(stResult result, Map<String, Integer> status) {
		this.result = result;
		this.status = status;
	}

	public String className() {
		return "FileCloud.FileCancelRsp";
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
		_ds.display(this.result, "result");
		_ds.display(this.status, "status");
	}

	public void displaySimple(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.displaySimple(this.result, true);
		_ds.displaySimple(this.status, false);
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		FileCancelRsp t = (FileCancelRsp) o;
		return (JceUtil.equals(this.result, t.result) && JceUtil.equals(
				this.status, t.status));
	}

	public String fullClassName() {
		return "FileCloud.FileCancelRsp";
	}

	public stResult getResult() {
		return this.result;
	}

	public Map<String, Integer> getStatus() {
		return this.status;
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
		// Tag 1 is required and tag 2 is optional, matching writeTo, which always writes result
		// but writes status only when it is non-null.
		this.result = ((stResult) _is.read(cache_result, 1, true));
		this.status = ((Map<String, Integer>) _is.read(cache_status, 2, false));
	}

	public void setResult(stResult result) {
		this.result = result;
	}

	public void setStatus(Map<String, Integer> status) {
		this.status = status;
	}

	/**
	 * result is written without a null check, so it must be set before writeTo is called; status
	 * may stay null.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.result, 1);
		if (this.status != null) {
			_os.write(this.status, 2);
		}
	}
}
