/*
 * Holds the request that commits a file after its chunked upload, as a JCE struct with an auth
 * value at tag 1 and a String-to-String map at tag 2. writeTo emits both fields in tag order, and
 * readFrom decodes them back with both tags marked required. The static prototypes at the end of
 * the class tell the decoder which nested types to build. The display methods render the same two
 * fields for logs, and clone gives a shallow copy that shares the auth object and the map.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

//文件分片上传结束后的提交请求

public final class FileCommitReq extends JceStruct implements Cloneable {

    public stAuth auth = null;

//存放session的信息

    public Map<String, String> session = null;

    public FileCommitReq() {

    }

    public FileCommitReq(stAuth auth, Map<String, String> session) {
        this.auth = auth;
        this.session = session;
    }

    public String className() {
        return "FileCloud.FileCommitReq";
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
        _ds.display(session, "session");
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(auth, true);
        _ds.displaySimple(session, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        FileCommitReq t = (FileCommitReq) o;
        return (JceUtil.equals(auth, t.auth) && JceUtil.equals(session, t.session));
    }

    public String fullClassName() {
        return "FileCloud.FileCommitReq";
    }

    public stAuth getAuth() {
        return auth;
    }

    public Map<String, String> getSession() {
        return session;
    }

    /**
     * Each call builds an exception, prints its stack trace and then returns 0, so every instance
     * hashes to the same value whatever its fields hold.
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
        // Both reads pass true for required, so the decoder rejects a stream that lacks tag 1 or
        // tag 2 instead of leaving the field unset.
        auth = (stAuth) _is.read(cache_auth, 1, true);
        session = (Map) _is.read(cache_session, 2, true);
    }

    public void setAuth(stAuth auth) {
        this.auth = auth;
    }

    public void setSession(Map<String, String> session) {
        this.session = session;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(auth, 1);
        _os.write(session, 2);
    }
    static stAuth cache_auth = new stAuth();
    static Map<String, String> cache_session = new HashMap<String, String>();

    static {
        // The single String entry gives readFrom a sample key and value type to hand to the map
        // decoder for tag 2.
        cache_session.put("", "");
    }
}
