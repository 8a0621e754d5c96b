/*
 * Holds one secret id and secret key pair as a JCE struct. writeTo encodes the pair under tags 1
 * and 2, and readFrom decodes it from the same tags. The display methods render it as text.
 * AppStatRsp and AppUpdateReq carry lists of these pairs, using a default instance as the element
 * prototype.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppKeyPair extends JceStruct implements Cloneable {
   /**
    * Both fields start as empty strings, so the default instance used as a list prototype already
    * holds valid values.
    */
   public String secretId = "";
   public String secretKey = "";

   public AppKeyPair() {
   }

   public AppKeyPair(String secretId, String secretKey) {
      this.secretId = secretId;
      this.secretKey = secretKey;
   }

   public String className() {
      return "FileCloud.AppKeyPair";
   }

   /**
    * Object.clone copies the two string references, giving a shallow copy; the catch cannot run
    * because the class implements Cloneable.
    */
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
      _ds.display(this.secretId, "secretId");
      _ds.display(this.secretKey, "secretKey");
   }

   /**
    * The flag is true for every field but the last, marking where a separator follows.
    */
   public void displaySimple(StringBuilder _os, int _level) {
      JceDisplayer _ds = new JceDisplayer(_os, _level);
      _ds.displaySimple(this.secretId, true);
      _ds.displaySimple(this.secretKey, false);
   }

   public boolean equals(Object o) {
      if (o == null) {
         return false;
      } else {
         // The argument is cast and then compared field by field through JceUtil.equals, which
         // also handles null fields.
         AppKeyPair t = (AppKeyPair)o;
         return JceUtil.equals(this.secretId, t.secretId) && JceUtil.equals(this.secretKey, t.secretKey);
      }
   }

   public String fullClassName() {
      return "FileCloud.AppKeyPair";
   }

   public String getSecretId() {
      return this.secretId;
   }

   public String getSecretKey() {
      return this.secretKey;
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

   /**
    * Tags must match writeTo, and both are read as required, so a stream lacking either tag does
    * not decode into this pair.
    */
   public void readFrom(JceInputStream _is) {
      this.secretId = _is.readString(1, true);
      this.secretKey = _is.readString(2, true);
   }

   public void setSecretId(String secretId) {
      this.secretId = secretId;
   }

   public void setSecretKey(String secretKey) {
      this.secretKey = secretKey;
   }

   public void writeTo(JceOutputStream _os) {
      _os.write(this.secretId, 1);
      _os.write(this.secretKey, 2);
   }
}
