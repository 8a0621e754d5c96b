/*
 * Holds the reply to a file-create request: a result struct, a check key, a server name and port,
 * existence and overwrite flags, a time value and four URL strings. writeTo encodes these fields
 * under JCE tags 0 to 10 in declaration order and readFrom decodes the same tags, so adding or
 * reordering a field means changing both methods. display and displaySimple give a labelled and a
 * compact text form of the same fields. The static stResult instance serves only as the type
 * template for reading tag 0.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class FTNFileCreateRsp extends JceStruct implements Cloneable {

	/**
	 * Shared by every instance; read uses it to know that tag 0 holds an stResult.
	 */
	static stResult cache_result = new stResult();

	/**
	 * Null until set or read; writeTo skips tag 0 while it is null.
	 */
	public stResult result = null;
	public String check_key = "";
	public String server_name = "";
	/**
	 * The port is held as a long and written as tag 3 even when it is 0.
	 */
	public long server_port = 0L;
	/**
	 * file_exists and is_over_write start true, so a fresh object whose stream omits tag 4 or 6
	 * still reports true.
	 */
	public boolean file_exists = true;
	/**
	 * Always written as tag 5; a fresh object keeps 0 if the tag is missing on read.
	 */
	public long ctime = 0L;
	public boolean is_over_write = true;
	/**
	 * The four URL strings occupy tags 7 to 10, and writeTo skips each one that is null.
	 */
	public String access_url = "";
	public String preview_url = "";
	public String source_url = "";
	public String inner_source_url = "";

	public FTNFileCreateRsp() {
	}

	/**
	 * Assigns all eleven arguments directly, with no checks.
	 */
	public FTNFileCreateRsp(stResult result, String check_key,
			String server_name, long server_port, boolean file_exists,
			long ctime, boolean is_over_write, String access_url,
			String preview_url, String source_url, String inner_source_url) {
		this.result = result;
		this.check_key = check_key;
		this.server_name = server_name;
		this.server_port = server_port;
		this.file_exists = file_exists;
		this.ctime = ctime;
		this.is_over_write = is_over_write;
		this.access_url = access_url;
		this.preview_url = preview_url;
		this.source_url = source_url;
		this.inner_source_url = inner_source_url;
	}

	public String className() {
		return "FileCloud.FTNFileCreateRsp";
	}

	/**
	 * Shallow copy from Object.clone; the copy and the original share the same result struct.
	 */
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
		_ds.display(this.check_key, "check_key");
		_ds.display(this.server_name, "server_name");
		_ds.display(this.server_port, "server_port");
		_ds.display(this.file_exists, "file_exists");
		_ds.display(this.ctime, "ctime");
		_ds.display(this.is_over_write, "is_over_write");
		_ds.display(this.access_url, "access_url");
		_ds.display(this.preview_url, "preview_url");
		_ds.display(this.source_url, "source_url");
		_ds.display(this.inner_source_url, "inner_source_url");
	}

	public void displaySimple(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.displaySimple(this.result, true);
		_ds.displaySimple(this.check_key, true);
		_ds.displaySimple(this.server_name, true);
		_ds.displaySimple(this.server_port, true);
		_ds.displaySimple(this.file_exists, true);
		_ds.displaySimple(this.ctime, true);
		_ds.displaySimple(this.is_over_write, true);
		_ds.displaySimple(this.access_url, true);
		_ds.displaySimple(this.preview_url, true);
		_ds.displaySimple(this.source_url, true);
		// Only the last field passes false, so the compact form ends without a separator.
		_ds.displaySimple(this.inner_source_url, false);
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		FTNFileCreateRsp t = (FTNFileCreateRsp) o;
		return (JceUtil.equals(this.result, t.result)
				&& JceUtil.equals(this.check_key, t.check_key)
				&& JceUtil.equals(this.server_name, t.server_name)
				&& JceUtil.equals(this.server_port, t.server_port)
				&& JceUtil.equals(this.file_exists, t.file_exists)
				&& JceUtil.equals(this.ctime, t.ctime)
				&& JceUtil.equals(this.is_over_write, t.is_over_write)
				&& JceUtil.equals(this.access_url, t.access_url)
				&& JceUtil.equals(this.preview_url, t.preview_url)
				&& JceUtil.equals(this.source_url, t.source_url) && JceUtil
					.equals(this.inner_source_url, t.inner_source_url));
	}

	public String fullClassName() {
		return "FileCloud.FTNFileCreateRsp";
	}

	public String getAccess_url() {
		return this.access_url;
	}

	public String getCheck_key() {
		return this.check_key;
	}

	public long getCtime() {
		return this.ctime;
	}

	public boolean getFile_exists() {
		return this.file_exists;
	}

	public String getInner_source_url() {
		return this.inner_source_url;
	}

	public boolean getIs_over_write() {
		return this.is_over_write;
	}

	public String getPreview_url() {
		return this.preview_url;
	}

	public stResult getResult() {
		return this.result;
	}

	public String getServer_name() {
		return this.server_name;
	}

	public long getServer_port() {
		return this.server_port;
	}

	public String getSource_url() {
		return this.source_url;
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Every tag is read as optional. The longs and booleans pass their current value as the
	 * default, so on a reused object a missing tag 3 to 6 keeps the previous value: a server_port
	 * of 80 set earlier survives a stream that lacks tag 3.
	 */
	public void readFrom(JceInputStream _is) {
		this.result = ((stResult) _is.read(cache_result, 0, false));
		this.check_key = _is.readString(1, false);
		this.server_name = _is.readString(2, false);
		this.server_port = _is.read(this.server_port, 3, false);
		this.file_exists = _is.read(this.file_exists, 4, false);
		this.ctime = _is.read(this.ctime, 5, false);
		this.is_over_write = _is.read(this.is_over_write, 6, false);
		this.access_url = _is.readString(7, false);
		this.preview_url = _is.readString(8, false);
		this.source_url = _is.readString(9, false);
		this.inner_source_url = _is.readString(10, false);
	}

	public void setAccess_url(String access_url) {
		this.access_url = access_url;
	}

	public void setCheck_key(String check_key) {
		this.check_key = check_key;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public void setFile_exists(boolean file_exists) {
		this.file_exists = file_exists;
	}

	public void setInner_source_url(String inner_source_url) {
		this.inner_source_url = inner_source_url;
	}

	public void setIs_over_write(boolean is_over_write) {
		this.is_over_write = is_over_write;
	}

	public void setPreview_url(String preview_url) {
		this.preview_url = preview_url;
	}

	public void setResult(stResult result) {
		this.result = result;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setServer_port(long server_port) {
		this.server_port = server_port;
	}

	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}

	/**
	 * Tags 3 to 6 are always written; result and the six strings are written only when non-null,
	 * so the reader treats their tags as absent.
	 */
	public void writeTo(JceOutputStream _os) {
		if (this.result != null) {
			_os.write(this.result, 0);
		}
		if (this.check_key != null) {
			_os.write(this.check_key, 1);
		}
		if (this.server_name != null) {
			_os.write(this.server_name, 2);
		}
		_os.write(this.server_port, 3);
		_os.write(this.file_exists, 4);
		_os.write(this.ctime, 5);
		_os.write(this.is_over_write, 6);
		if (this.access_url != null) {
			_os.write(this.access_url, 7);
		}
		if (this.preview_url != null) {
			_os.write(this.preview_url, 8);
		}
		if (this.source_url != null) {
			_os.write(this.source_url, 9);
		}
		if (this.inner_source_url != null) {
			_os.write(this.inner_source_url, 10);
		}
	}
}
