/*
 * Asks for an authorization check on a path and an operation, sending auth, path and the operation
 * string as JCE tags 1 to 3. All three tags are written unconditionally and all three are required
 * on read, so neither side accepts a missing field. The cache_auth prototype supplies the nested
 * struct type to readFrom. Display, equality and a shallow clone cover the same three fields.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

//鉴权请求

public final class OpenAuthReq extends JceStruct implements Cloneable {

    public stAuth auth = null;

//请求的目录或者文件路径

    public String path = "";

//操作权限

    public String operation = "";

    public OpenAuthReq() {

    }

    public OpenAuthReq(stAuth auth, String path, String operation) {
        this.auth = auth;
        this.path = path;
        this.operation = operation;
    }

    public String className() {
        return "FileCloud.OpenAuthReq";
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
        _ds.display(path, "path");
        _ds.display(operation, "operation");
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(auth, true);
        _ds.displaySimple(path, true);
        // operation closes the line, so it alone passes false and gets no trailing separator.
        _ds.displaySimple(operation, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        OpenAuthReq t = (OpenAuthReq) o;
        // Equality needs auth, path and operation all to match; hashCode stays 0 regardless.
        return (JceUtil.equals(auth, t.auth) && JceUtil.equals(path, t.path) && JceUtil.equals(operation, t.operation));
    }

    public String fullClassName() {
        return "FileCloud.OpenAuthReq";
    }

    public stAuth getAuth() {
        return auth;
    }

    public String getOperation() {
        return operation;
    }

    public String getPath() {
        return path;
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
        path = _is.readString(2, true);
        // operation is required as well, unlike the optional strings of the search and forbid
        // requests, so a sender must always set it.
        operation = _is.readString(3, true);
    }

    public void setAuth(stAuth auth) {
        this.auth = auth;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(auth, 1);
        _os.write(path, 2);
        // The tags written here must stay 1 to 3, in the same order that readFrom expects them.
        _os.write(operation, 3);
    }
    static stAuth cache_auth = new stAuth();
}
