/*
 * Carries a file-create request: an auth struct, a target path, a SHA string, a size, a business
 * attribute, overwrite and auto-finish flags, a client IP and optional video details. writeTo and
 * readFrom map these fields to JCE tags 0 to 8 in declaration order, and both methods must keep
 * the same tag for each field or decoding mismatches. display and displaySimple print the same
 * fields in that order. The static stAuth and VideoFileInfo instances are shared templates that
 * tell the reader which struct type each tag holds.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class FTNFileCreateReq extends JceStruct implements Cloneable {

	/**
	 * Shared by all instances; readFrom passes it to read only to name the struct type for tag 0.
	 */
	static stAuth cache_auth = new stAuth();
	static VideoFileInfo cache_video_file_info = new VideoFileInfo();

	public stAuth auth = null;
	public String path = "";
	public String sha = "";
	/**
	 * Written unconditionally as tag 3; a fresh instance keeps 0 when readFrom finds the tag
	 * absent.
	 */
	public long file_sizes = 0L;
	public String biz_attr = "";
	/**
	 * Both flags start true, and because readFrom passes the current value as the default, a
	 * stream without tag 5 or 6 leaves them true; a stream lacking tag 6, for example, decodes
	 * with auto_finish still true.
	 */
	public boolean to_over_write = true;
	public boolean auto_finish = true;
	public String client_ip = "";
	/**
	 * Null unless set or read; while null, writeTo skips tag 8.
	 */
	public VideoFileInfo video_file_info = null;

	public FTNFileCreateReq() {
	}

	/**
	 * Keeps each reference as given; no argument is checked or copied.
	 */
	public FTNFileCreateReq(stAuth auth, String path, String sha,
			long file_sizes, String biz_attr, boolean to_over_write,
			boolean auto_finish, String client_ip, VideoFileInfo video_file_info) {
		this.auth = auth;
		this.path = path;
		this.sha = sha;
		this.file_sizes = file_sizes;
		this.biz_attr = biz_attr;
		this.to_over_write = to_over_write;
		this.auto_finish = auto_finish;
		this.client_ip = client_ip;
		this.video_file_info = video_file_info;
	}

	public String className() {
		return "FileCloud.FTNFileCreateReq";
	}

	/**
	 * Shallow copy via Object.clone: auth and video_file_info are shared with the original,
	 * strings are immutable and primitives are copied.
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
		_ds.display(this.auth, "auth");
		_ds.display(this.path, "path");
		_ds.display(this.sha, "sha");
		_ds.display(this.file_sizes, "file_sizes");
		_ds.display(this.biz_attr, "biz_attr");
		_ds.display(this.to_over_write, "to_over_write");
		_ds.display(this.auto_finish, "auto_finish");
		_ds.display(this.client_ip, "client_ip");
		_ds.display(this.video_file_info, "video_file_info");
	}

	public void displaySimple(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.displaySimple(this.auth, true);
		_ds.displaySimple(this.path, true);
		_ds.displaySimple(this.sha, true);
		_ds.displaySimple(this.file_sizes, true);
		_ds.displaySimple(this.biz_attr, true);
		_ds.displaySimple(this.to_over_write, true);
		_ds.displaySimple(this.auto_finish, true);
		_ds.displaySimple(this.client_ip, true);
		// Only the final field passes false, so the compact form ends without a trailing
		// separator.
		_ds.displaySimple(this.video_file_info, false);
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		FTNFileCreateReq t = (FTNFileCreateReq) o;
		return (JceUtil.equals(this.auth, t.auth)
				&& JceUtil.equals(this.path, t.path)
				&& JceUtil.equals(this.sha, t.sha)
				&& JceUtil.equals(this.file_sizes, t.file_sizes)
				&& JceUtil.equals(this.biz_attr, t.biz_attr)
				&& JceUtil.equals(this.to_over_write, t.to_over_write)
				&& JceUtil.equals(this.auto_finish, t.auto_finish)
				&& JceUtil.equals(this.client_ip, t.client_ip) && JceUtil
					.equals(this.video_file_info, t.video_file_info));
	}

	public String fullClassName() {
		return "FileCloud.FTNFileCreateReq";
	}

	public stAuth getAuth() {
		return this.auth;
	}

	public boolean getAuto_finish() {
		return this.auto_finish;
	}

	public String getBiz_attr() {
		return this.biz_attr;
	}

	public String getClient_ip() {
		return this.client_ip;
	}

	public long getFile_sizes() {
		return this.file_sizes;
	}

	public String getPath() {
		return this.path;
	}

	public String getSha() {
		return this.sha;
	}

	public boolean getTo_over_write() {
		return this.to_over_write;
	}

	public VideoFileInfo getVideo_file_info() {
		return this.video_file_info;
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
	 * All nine tags are read as optional. The long and boolean fields pass their current value as
	 * the default, so calling readFrom on a reused object keeps earlier values for any missing
	 * numeric or boolean tag.
	 */
	public void readFrom(JceInputStream _is) {
		this.auth = ((stAuth) _is.read(cache_auth, 0, false));
		this.path = _is.readString(1, false);
		this.sha = _is.readString(2, false);
		this.file_sizes = _is.read(this.file_sizes, 3, false);
		this.biz_attr = _is.readString(4, false);
		this.to_over_write = _is.read(this.to_over_write, 5, false);
		this.auto_finish = _is.read(this.auto_finish, 6, false);
		this.client_ip = _is.readString(7, false);
		this.video_file_info = ((VideoFileInfo) _is.read(
				cache_video_file_info, 8, false));
	}

	public void setAuth(stAuth auth) {
		this.auth = auth;
	}

	public void setAuto_finish(boolean auto_finish) {
		this.auto_finish = auto_finish;
	}

	public void setBiz_attr(String biz_attr) {
		this.biz_attr = biz_attr;
	}

	public void setClient_ip(String client_ip) {
		this.client_ip = client_ip;
	}

	public void setFile_sizes(long file_sizes) {
		this.file_sizes = file_sizes;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSha(String sha) {
		this.sha = sha;
	}

	public void setTo_over_write(boolean to_over_write) {
		this.to_over_write = to_over_write;
	}

	public void setVideo_file_info(VideoFileInfo video_file_info) {
		this.video_file_info = video_file_info;
	}

	/**
	 * file_sizes and both flags are always written; each object field is written only when
	 * non-null, which leaves its tag absent for the reader.
	 */
	public void writeTo(JceOutputStream _os) {
		if (this.auth != null) {
			_os.write(this.auth, 0);
		}
		if (this.path != null) {
			_os.write(this.path, 1);
		}
		if (this.sha != null) {
			_os.write(this.sha, 2);
		}
		_os.write(this.file_sizes, 3);
		if (this.biz_attr != null) {
			_os.write(this.biz_attr, 4);
		}
		_os.write(this.to_over_write, 5);
		_os.write(this.auto_finish, 6);
		if (this.client_ip != null) {
			_os.write(this.client_ip, 7);
		}
		if (this.video_file_info != null) {
			_os.write(this.video_file_info, 8);
		}
	}
}
