/*
 * Describes a watermark by its image address and x and y coordinates, serialized as a JCE struct
 * under tags 0, 1 and 2. Every tag is read as optional, so a stream missing any of them still
 * decodes, and writeTo leaves out tag 0 when pic_url is null. The field defaults are an empty
 * string and zero coordinates. The display methods print the three fields in tag order, either
 * labelled or compact.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WaterMark extends JceStruct implements Cloneable {

    /**
     * 图片地址
     */
    public String pic_url = "";
    /**
     * x坐标
     */
    public long pos_x = 0L;
    /**
     * y坐标
     */
    public long pos_y = 0L;

    public WaterMark() {
    }

    public WaterMark(String pic_url, long pos_x, long pos_y) {
        this.pic_url = pic_url;
        this.pos_x = pos_x;
        this.pos_y = pos_y;
    }

    public String className() {
        return "FileCloud.WaterMark";
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.pic_url, "pic_url");
        _ds.display(this.pos_x, "pos_x");
        _ds.display(this.pos_y, "pos_y");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.pic_url, true);
        // The true flag is passed for pic_url and pos_x and false for the last field, pos_y,
        // keeping the three values in tag order.
        _ds.displaySimple(this.pos_x, true);
        _ds.displaySimple(this.pos_y, false);
    }

    @Override
    public boolean equals(Object _o) {
        if (_o == null) {
            return false;
        } else {
            WaterMark that = (WaterMark) _o;
            return JceUtil.equals(this.pic_url, that.pic_url) &&
                    JceUtil.equals(this.pos_x, that.pos_x) &&
                    JceUtil.equals(this.pos_y, that.pos_y);
        }
    }

    public String fullClassName() {
        return "FileCloud.WaterMark";
    }

    public String getPic_url() {
        return this.pic_url;
    }

    public long getPos_x() {
        return this.pos_x;
    }

    public long getPos_y() {
        return this.pos_y;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is optional here, matching writeTo, which can leave it out.
        this.pic_url = _is.readString(0, false);
        // Passing the current pos_x selects the long overload and acts as the fallback when tag 1
        // is absent, so a freshly built instance keeps 0.
        this.pos_x = _is.read(this.pos_x, 1, false);
        // Same pattern at tag 2: a stream without the y coordinate leaves pos_y at its prior
        // value.
        this.pos_y = _is.read(this.pos_y, 2, false);
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPos_x(long pos_x) {
        this.pos_x = pos_x;
    }

    public void setPos_y(long pos_y) {
        this.pos_y = pos_y;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null pic_url is not written, so tag 0 is simply absent from the output; because
        // readFrom reads tag 0 as optional, such data still decodes.
        if (this.pic_url != null) {
            _os.write(this.pic_url, 0);
        }

        // Both coordinates are written even when they are 0, so tags 1 and 2 are always present in
        // the output.
        _os.write(this.pos_x, 1);
        _os.write(this.pos_y, 2);
    }
}
