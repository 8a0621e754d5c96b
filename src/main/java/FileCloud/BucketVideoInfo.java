/*
 * Holds per-bucket video settings (a notify flag and URL, a list of integer format codes, a
 * watermark flag and a WaterMark struct) and moves them to and from the JCE tagged binary form.
 * writeTo emits the fields under tags 1 to 5 and readFrom decodes the same tags, so the two
 * methods must change together. display and displaySimple render the same fields in the same order
 * for text output. The static cache fields are shared by all instances and serve only as type
 * templates while reading.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class BucketVideoInfo extends JceStruct implements Cloneable {

	/**
	 * The one Integer element added in the static block tells the reader that tag 3 decodes to a
	 * list of Integer.
	 */
	static ArrayList<Integer> cache_video_formats = new ArrayList<Integer>();
	/**
	 * Created once in the static block; readFrom passes it so the reader knows tag 5 holds a
	 * WaterMark struct.
	 */
	static WaterMark cache_water_mark = null;

	public boolean need_notify = false;
	public String notify_url = "";
	/**
	 * Stays null until set or read; while null, writeTo leaves tag 3 out.
	 */
	public ArrayList<Integer> video_formats = null;
	public boolean need_watermark = false;
	public WaterMark water_mark = null;

	static {
		cache_video_formats.add(0);
		cache_water_mark = new WaterMark();
	}

	public BucketVideoInfo() {
	}

	/**
	 * Stores each argument by reference, so the caller's list and WaterMark are shared with this
	 * object.
	 */
	public BucketVideoInfo(boolean need_notify, String notify_url,
			ArrayList<Integer> video_formats, boolean need_watermark,
			WaterMark water_mark) {
		this.need_notify = need_notify;
		this.notify_url = notify_url;
		this.video_formats = video_formats;
		this.need_watermark = need_watermark;
		this.water_mark = water_mark;
	}

	public String className() {
		return "FileCloud.BucketVideoInfo";
	}

	/**
	 * Object.clone gives a shallow copy, so the video_formats list and the water_mark object are
	 * shared with the original. The catch branch is not reached because the class implements
	 * Cloneable.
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
		_ds.display(this.need_notify, "need_notify");
		_ds.display(this.notify_url, "notify_url");
		_ds.display(this.video_formats, "video_formats");
		_ds.display(this.need_watermark, "need_watermark");
		_ds.display(this.water_mark, "water_mark");
	}

	public void displaySimple(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		// The true flag appends a separator after a field; only the last field passes false, so no
		// separator trails the output.
		_ds.displaySimple(this.need_notify, true);
		_ds.displaySimple(this.notify_url, true);
		_ds.displaySimple(this.video_formats, true);
		_ds.displaySimple(this.need_watermark, true);
		_ds.displaySimple(this.water_mark, false);
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		BucketVideoInfo t = (BucketVideoInfo) o;
		return (JceUtil.equals(this.need_notify, t.need_notify)
				&& JceUtil.equals(this.notify_url, t.notify_url)
				&& JceUtil.equals(this.video_formats, t.video_formats)
				&& JceUtil.equals(this.need_watermark, t.need_watermark) && JceUtil
					.equals(this.water_mark, t.water_mark));
	}

	public String fullClassName() {
		return "FileCloud.BucketVideoInfo";
	}

	public boolean getNeed_notify() {
		return this.need_notify;
	}

	public boolean getNeed_watermark() {
		return this.need_watermark;
	}

	public String getNotify_url() {
		return this.notify_url;
	}

	public ArrayList<Integer> getVideo_formats() {
		return this.video_formats;
	}

	public WaterMark getWater_mark() {
		return this.water_mark;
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
	 * Every tag is read as optional. The booleans pass their current value as the default, so a
	 * missing tag leaves a fresh instance's false in place.
	 */
	public void readFrom(JceInputStream _is) {
		this.need_notify = _is.read(this.need_notify, 1, false);
		this.notify_url = _is.readString(2, false);
		this.video_formats = ((ArrayList<Integer>) _is.read(
				cache_video_formats, 3, false));
		this.need_watermark = _is.read(this.need_watermark, 4, false);
		this.water_mark = ((WaterMark) _is.read(cache_water_mark, 5, false));
	}

	public void setNeed_notify(boolean need_notify) {
		this.need_notify = need_notify;
	}

	public void setNeed_watermark(boolean need_watermark) {
		this.need_watermark = need_watermark;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setVideo_formats(ArrayList<Integer> video_formats) {
		this.video_formats = video_formats;
	}

	public void setWater_mark(WaterMark water_mark) {
		this.water_mark = water_mark;
	}

	/**
	 * Both booleans are always written; the string, list and struct go out only when non-null, and
	 * a reader then sees those tags as absent.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.need_notify, 1);
		if (this.notify_url != null) {
			_os.write(this.notify_url, 2);
		}
		if (this.video_formats != null) {
			_os.write(this.video_formats, 3);
		}
		_os.write(this.need_watermark, 4);
		if (this.water_mark != null) {
			_os.write(this.water_mark, 5);
		}
	}
}
