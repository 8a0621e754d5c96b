/*
 * Encodes a name search that starts at a directory, sending auth, start path, a count limit, the
 * search text and a sort mode as JCE tags 1 to 5. Tags 1 to 3 are always written and required on
 * read. content at tag 4 is written only when non-null and read as optional, while order at tag 5
 * is always written but also read as optional. writeTo and readFrom must keep the same tag
 * numbers, because the tags tie each encoded value to its field. The display methods list all five
 * fields, and clone is shallow.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

//模糊查找某个目录下的目录、文件

public final class FileDirSearchNameReq extends JceStruct implements Cloneable {

    public stAuth auth = null;

//开始搜索的目录

    public String startpath = "";

//请求的最大个数

    public long num = 0;

//搜索内容

    public String content = "";

//排序方式

    public int order = 0;

    public FileDirSearchNameReq() {

    }

    public FileDirSearchNameReq(stAuth auth, String startpath, long num, String content, int order) {
        this.auth = auth;
        this.startpath = startpath;
        this.num = num;
        this.content = content;
        this.order = order;
    }

    public String className() {
        return "FileCloud.FileDirSearchNameReq";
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
        _ds.display(startpath, "startpath");
        _ds.display(num, "num");
        _ds.display(content, "content");
        _ds.display(order, "order");
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(auth, true);
        _ds.displaySimple(startpath, true);
        _ds.displaySimple(num, true);
        _ds.displaySimple(content, true);
        // Only the last field passes false, so a separator follows each of the first four values
        // but none trails order.
        _ds.displaySimple(order, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        FileDirSearchNameReq t = (FileDirSearchNameReq) o;
        // Equality checks all five fields in tag order; hashCode does not take part and always
        // returns 0.
        return (JceUtil.equals(auth, t.auth) && JceUtil.equals(startpath, t.startpath) && JceUtil.equals(num, t.num) && JceUtil.equals(content, t.content) && JceUtil.equals(order, t.order));
    }

    public String fullClassName() {
        return "FileCloud.FileDirSearchNameReq";
    }

    public stAuth getAuth() {
        return auth;
    }

    public String getContent() {
        return content;
    }

    public long getNum() {
        return num;
    }

    public int getOrder() {
        return order;
    }

    public String getStartpath() {
        return startpath;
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
        startpath = _is.readString(2, true);
        // Passing the current num selects the long overload of read, and the decoded value
        // replaces the field.
        num = _is.read(num, 3, true);
        content = _is.readString(4, false);
        // When tag 5 is missing, the decoder returns the passed-in order, so the field keeps its
        // current value, which is 0 for a new instance.
        order = _is.read(order, 5, false);
    }

    public void setAuth(stAuth auth) {
        this.auth = auth;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setStartpath(String startpath) {
        this.startpath = startpath;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(auth, 1);
        _os.write(startpath, 2);
        _os.write(num, 3);
        // content is the one field here that may be left out, matching its optional read at tag 4.
        if (null != content) {
            _os.write(content, 4);
        }
        // order is written even at its default 0; a reader that finds no tag 5 falls back to its
        // own current value.
        _os.write(order, 5);
    }
    static stAuth cache_auth = new stAuth();
}
