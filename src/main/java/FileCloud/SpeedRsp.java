/*
 * Carries a speed-test response, pairing a result struct with the time the test began, in the JCE
 * tagged binary format. readFrom and writeTo must use the same tags, 1 for result and 2 for
 * start_time, and readFrom marks both as required. The display methods render the same two fields
 * as labelled or compact text for debugging, and the getters and setters give plain field access.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SpeedRsp extends JceStruct implements Cloneable {

    /**
     * Shared prototype handed to the stream at tag 1 so it knows which struct type to decode;
     * readFrom casts the decoded object back to stResult.
     */
    static stResult cache_result = new stResult();
    /**
     * 测速结果
     */
    public stResult result = null;
    /**
     * 测速开始的时间
     */
    public long start_time = 0L;

    public SpeedRsp() {
    }

    public SpeedRsp(stResult result, long start_time) {
        this.result = result;
        this.start_time = start_time;
    }

    public String className() {
        return "FileCloud.SpeedRsp";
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
        _ds.display(this.result, "result");
        _ds.display(this.start_time, "start_time");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The boolean is true for every field except the last, which passes false, keeping the
        // compact output in field order.
        _ds.displaySimple(this.result, true);
        _ds.displaySimple(this.start_time, false);
    }

    @Override
    public boolean equals(Object _o) {
        if (_o == null) {
            return false;
        } else {
            SpeedRsp that = (SpeedRsp) _o;
            return JceUtil.equals(this.result, that.result) &&
                    JceUtil.equals(this.start_time, that.start_time);
        }
    }

    public String fullClassName() {
        return "FileCloud.SpeedRsp";
    }

    public stResult getResult() {
        return this.result;
    }

    public long getStart_time() {
        return this.start_time;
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
        // Tag 1 must match the tag writeTo uses for result; the true flag marks the field as
        // required.
        this.result = (stResult) _is.read(cache_result, 1, true);
        // The current start_time is passed only to select the long overload; with the required
        // flag the stream must supply tag 2.
        this.start_time = _is.read(this.start_time, 2, true);
    }

    public void setResult(stResult result) {
        this.result = result;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Written in tag order 1 then 2, matching the tags readFrom expects.
        _os.write(this.result, 1);
        _os.write(this.start_time, 2);
    }
}
