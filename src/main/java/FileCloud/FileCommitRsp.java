/*
 * Carries the reply to a commit request: a stResult at tag 1 and an optional String-to-String map
 * at tag 2 with per-key status. readFrom requires tag 1 but reads tag 2 as optional, and writeTo
 * matches this by leaving out the map when it is null. Because of this, replies with and without
 * status data round-trip through the same pair of methods. The static prototypes at the bottom
 * supply the nested types to the decoder, and clone copies the object shallowly.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

//返回状态信息

public final class FileCommitRsp extends JceStruct implements Cloneable {

    public stResult result = null;

//  键值对，返回多个key的信息
    public Map<String, String> status = null;

    public FileCommitRsp() {
    }

    public FileCommitRsp(stResult result, Map<String, String> status) {
        this.result = result;
        this.status = status;
    }

    public String className() {
        return "FileCloud.FileCommitRsp";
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
        _ds.display(result, "result");
        _ds.display(status, "status");
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        // The true flag puts a separator after result; the last field passes false so no separator
        // trails the line.
        _ds.displaySimple(result, true);
        _ds.displaySimple(status, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        FileCommitRsp t = (FileCommitRsp) o;
        // Two replies are equal when result and status both match under JceUtil.equals; hashCode
        // ignores these fields.
        return (JceUtil.equals(result, t.result) && JceUtil.equals(status, t.status));
    }

    public String fullClassName() {
        return "FileCloud.FileCommitRsp";
    }

    public stResult getResult() {
        return result;
    }

    public Map<String, String> getStatus() {
        return status;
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
        result = (stResult) _is.read(cache_result, 1, true);
        // Tag 2 is read as optional, matching writeTo, which skips the map when status is null.
        status = (Map) _is.read(cache_status, 2, false);
    }

    public void setResult(stResult result) {
        this.result = result;
    }

    public void setStatus(Map<String, String> status) {
        this.status = status;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(result, 1);
        // A null status is simply left out of the stream, and the reader accepts tag 2 being
        // absent.
        if (null != status) {
            _os.write(status, 2);
        }
    }
    static stResult cache_result = new stResult();
    static Map<String, String> cache_status = new HashMap<String, String>();

    static {
        cache_status.put("", "");
    }
}
