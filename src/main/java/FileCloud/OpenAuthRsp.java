/*
 * Wraps the reply to an authorization request, a single stResult at JCE tag 1. writeTo always
 * emits it, and readFrom requires it, using the static cache_result as the type sample for the
 * nested struct. The display methods show only that field, and clone is shallow.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

//鉴权应答

public final class OpenAuthRsp extends JceStruct implements Cloneable {

    public stResult result = null;

    public OpenAuthRsp() {

    }

    public OpenAuthRsp(stResult result) {
        this.result = result;
    }

    public String className() {
        return "FileCloud.OpenAuthRsp";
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
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(result, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        OpenAuthRsp t = (OpenAuthRsp) o;
        // Only result is compared, so two replies with equal results are equal.
        return (JceUtil.equals(result, t.result));
    }

    public String fullClassName() {
        return "FileCloud.OpenAuthRsp";
    }

    public stResult getResult() {
        return result;
    }

    /**
     * Every call prints a stack trace and returns 0.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public void readFrom(JceInputStream _is) {
        // Required read: a stream without tag 1 is rejected rather than leaving result null.
        result = (stResult) _is.read(cache_result, 1, true);
    }

    public void setResult(stResult result) {
        this.result = result;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(result, 1);
    }
    /**
     * A static type sample shared by every readFrom on this class.
     */
    static stResult cache_result = new stResult();
}
