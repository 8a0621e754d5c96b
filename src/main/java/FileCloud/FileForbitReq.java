/*
 * Builds the forbid request, sent as six JCE tags: auth, url, type, bucket, fileid and the recover
 * flag. Only auth and url are required when decoding; tags 3 to 6 are optional, so a sender may
 * omit them, and the int fields then keep their current values. writeTo always emits the int
 * fields, and emits bucket and fileid only when they are non-null. readFrom reads the tags back in
 * the same order from 1 to 6. Display, equality and cloning cover the same six fields, with clone
 * sharing nested objects.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

//禁止生效请求

public final class FileForbitReq extends JceStruct implements Cloneable {

    public stAuth auth = null;

//禁止的url

    public String url = "";

//禁止类型

    public int type = 0;

//bucket名称

    public String bucket = "";

    public String fileid = "";

//恢复标识

    public int recover = 0;

    public FileForbitReq() {

    }

    public FileForbitReq(stAuth auth, String url, int type, String bucket, String fileid, int recover) {
        this.auth = auth;
        this.url = url;
        this.type = type;
        this.bucket = bucket;
        this.fileid = fileid;
        this.recover = recover;
    }

    public String className() {
        return "FileCloud.FileForbitReq";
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
        _ds.display(url, "url");
        _ds.display(type, "type");
        _ds.display(bucket, "bucket");
        _ds.display(fileid, "fileid");
        _ds.display(recover, "recover");
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(auth, true);
        _ds.displaySimple(url, true);
        _ds.displaySimple(type, true);
        _ds.displaySimple(bucket, true);
        _ds.displaySimple(fileid, true);
        // recover is the last field, so it passes false and no separator follows it.
        _ds.displaySimple(recover, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        FileForbitReq t = (FileForbitReq) o;
        // All six fields must match under JceUtil.equals for two requests to be equal.
        return (JceUtil.equals(auth, t.auth) && JceUtil.equals(url, t.url) && JceUtil.equals(type, t.type) && JceUtil.equals(bucket, t.bucket) && JceUtil.equals(fileid, t.fileid) && JceUtil.equals(recover, t.recover));
    }

    public String fullClassName() {
        return "FileCloud.FileForbitReq";
    }

    public stAuth getAuth() {
        return auth;
    }

    public String getBucket() {
        return bucket;
    }

    public String getFileid() {
        return fileid;
    }

    public int getRecover() {
        return recover;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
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
        url = _is.readString(2, true);
        // type and recover are optional ints: a missing tag returns the passed-in current value,
        // so a new instance keeps 0.
        type = _is.read(type, 3, false);
        bucket = _is.readString(4, false);
        fileid = _is.readString(5, false);
        recover = _is.read(recover, 6, false);
    }

    public void setAuth(stAuth auth) {
        this.auth = auth;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public void setRecover(int recover) {
        this.recover = recover;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(auth, 1);
        _os.write(url, 2);
        _os.write(type, 3);
        // bucket and fileid are each written only when non-null, matching their optional reads at
        // tags 4 and 5.
        if (null != bucket) {
            _os.write(bucket, 4);
        }
        if (null != fileid) {
            _os.write(fileid, 5);
        }
        // recover goes last at tag 6 and is written even when it is 0.
        _os.write(recover, 6);
    }
    static stAuth cache_auth = new stAuth();
}
