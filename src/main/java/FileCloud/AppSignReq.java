/*
 * Carries the input for a signing request as a JCE struct. appid and secret_id go under tags 1 and
 * 2 and expired under tag 3; fileid and bucket are optional under tags 4 and 6. writeTo always
 * writes the first three and omits fileid or bucket when they are null. readFrom reads the same
 * tags back, requiring only the first two.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppSignReq extends JceStruct implements Cloneable {
   public String appid = "";
   public String secret_id = "";
   /**
    * Defaults to 0; writeTo always writes it, while readFrom treats it as optional.
    */
   public long expired = 0L;
   public String fileid = "";
   /**
    * Bucket sits at tag 6 and tag 5 is not used by this struct, so readFrom and writeTo must both
    * keep 6.
    */
   public String bucket = "";

   public AppSignReq() {
   }

   public AppSignReq(String appid, String secret_id, long expired, String fileid, String bucket) {
      this.appid = appid;
      this.secret_id = secret_id;
      this.expired = expired;
      this.fileid = fileid;
      this.bucket = bucket;
   }

   public String className() {
      return "FileCloud.AppSignReq";
   }

   public Object clone() {
      Object o = null;

      try {
         o = super.clone();
      } catch (CloneNotSupportedException e) {
         assert false;
      }

      return o;
   }

   public void display(StringBuilder _os, int _level) {
      JceDisplayer _ds = new JceDisplayer(_os, _level);
      _ds.display(this.appid, "appid");
      _ds.display(this.secret_id, "secret_id");
      _ds.display(this.expired, "expired");
      _ds.display(this.fileid, "fileid");
      _ds.display(this.bucket, "bucket");
   }

   public void displaySimple(StringBuilder _os, int _level) {
      JceDisplayer _ds = new JceDisplayer(_os, _level);
      _ds.displaySimple(this.appid, true);
      _ds.displaySimple(this.secret_id, true);
      // Every field but bucket passes true, so a separator follows each field except the last.
      _ds.displaySimple(this.expired, true);
      _ds.displaySimple(this.fileid, true);
      _ds.displaySimple(this.bucket, false);
   }

   public boolean equals(Object o) {
      if (o == null) {
         return false;
      } else {
         AppSignReq t = (AppSignReq)o;
         // All five fields must match through JceUtil.equals, including the long expired value.
         return JceUtil.equals(this.appid, t.appid) && JceUtil.equals(this.secret_id, t.secret_id)
               && JceUtil.equals(this.expired, t.expired) && JceUtil.equals(this.fileid, t.fileid) && JceUtil.equals(
               this.bucket, t.bucket);
      }
   }

   public String fullClassName() {
      return "FileCloud.AppSignReq";
   }

   public String getAppid() {
      return this.appid;
   }

   public String getBucket() {
      return this.bucket;
   }

   public long getExpired() {
      return this.expired;
   }

   public String getFileid() {
      return this.fileid;
   }

   public String getSecret_id() {
      return this.secret_id;
   }

   // No key fields are defined for this struct, so hashing always yields 0.
   public int hashCode() {
      try {
         throw new Exception("Need define key first!");
      } catch (Exception e) {
         e.printStackTrace();
         return 0;
      }
   }

   public void readFrom(JceInputStream _is) {
      this.appid = _is.readString(1, true);
      this.secret_id = _is.readString(2, true);
      // The current value is passed as the default, so an absent tag 3 leaves expired as it was
      // before the call.
      this.expired = _is.read(this.expired, 3, false);
      this.fileid = _is.readString(4, false);
      this.bucket = _is.readString(6, false);
   }

   public void setAppid(String appid) {
      this.appid = appid;
   }

   public void setBucket(String bucket) {
      this.bucket = bucket;
   }

   public void setExpired(long expired) {
      this.expired = expired;
   }

   public void setFileid(String fileid) {
      this.fileid = fileid;
   }

   public void setSecret_id(String secret_id) {
      this.secret_id = secret_id;
   }

   /**
    * appid, secret_id and expired are written with no null check, in tag order 1, 2, 3.
    */
   public void writeTo(JceOutputStream _os) {
      _os.write(this.appid, 1);
      _os.write(this.secret_id, 2);
      _os.write(this.expired, 3);
      // A null fileid or bucket is left out, so its tag is simply absent from the encoded stream.
      if (this.fileid != null) {
         _os.write(this.fileid, 4);
      }

      if (this.bucket != null) {
         _os.write(this.bucket, 6);
      }
   }
}
