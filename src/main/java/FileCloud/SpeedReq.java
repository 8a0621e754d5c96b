/*
 * Reports upload or download speed as a JCE struct of auth at tag 1, a start timestamp at tag 2
 * and a byte array at tag 3. auth and start_time are required when decoding. data is optional, and
 * writeTo leaves it out when it is null. The static cache_data array gives the decoder a byte[]
 * sample so that tag 3 decodes as raw bytes. clone is shallow, so a copy shares the same byte
 * array.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

//上报上传、下载速度请求

public final class SpeedReq extends JceStruct implements Cloneable {

    public stAuth auth = null;

//时间戳

    public long start_time = 0;

    public byte[] data = null;

    public SpeedReq() {

    }

    public SpeedReq(stAuth auth, long start_time, byte[] data) {
        this.auth = auth;
        this.start_time = start_time;
        this.data = data;
    }

    public String className() {
        return "FileCloud.SpeedReq";
    }

    @Override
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
        _ds.display(auth, "auth");
        _ds.display(start_time, "start_time");
        _ds.display(data, "data");
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(auth, true);
        _ds.displaySimple(start_time, true);
        // data is last, so false keeps a separator from trailing the output.
        _ds.displaySimple(data, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SpeedReq t = (SpeedReq) o;
        return (JceUtil.equals(auth, t.auth) && JceUtil.equals(start_time, t.start_time) && JceUtil.equals(data, t.data));
    }

    public String fullClassName() {
        return "FileCloud.SpeedReq";
    }

    public stAuth getAuth() {
        return auth;
    }

    public byte[] getData() {
        return data;
    }

    public long getStart_time() {
        return start_time;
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
        auth = (stAuth) _is.read(cache_auth, 1, true);
        // The long overload is chosen by passing start_time, and a missing tag 2 is rejected
        // because the read is required.
        start_time = _is.read(start_time, 2, true);
        // cache_data is passed so that the decoder picks byte-array decoding for the optional tag
        // 3.
        data = (byte[]) _is.read(cache_data, 3, false);
    }

    public void setAuth(stAuth auth) {
        this.auth = auth;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(auth, 1);
        _os.write(start_time, 2);
        // A null data simply omits tag 3, which readFrom accepts because it reads that tag as
        // optional.
        if (null != data) {
            _os.write(data, 3);
        }
    }
    static stAuth cache_auth = new stAuth();
    static byte[] cache_data;

    static {
        // A one-element array serves as the non-empty byte[] sample that readFrom passes to the
        // decoder.
        cache_data = new byte[1];
        byte firstByte = (byte) 0;
        cache_data[0] = firstByte;
    }
}
