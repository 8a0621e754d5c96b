/*
 * Encodes a stat request whose only content is an optional auth struct under tag 0. writeTo writes
 * nothing when auth is null. readFrom decodes the struct using the shared static prototype.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppStatReq extends JceStruct implements Cloneable {
   // Prototype instance handed to the stream when decoding the nested struct.
   static stAuth cache_auth = new stAuth();
   /**
    * Starts null, so a fresh instance encodes to an empty body.
    */
   public stAuth auth = null;

   public AppStatReq() {
   }

   public AppStatReq(stAuth auth) {
      this.auth = auth;
   }

   public String className() {
      return "FileCloud.AppStatReq";
   }

   /**
    * The copy shares the same auth object, because Object.clone copies only the reference.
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
      _ds.display(this.auth, "auth");
   }

   public void displaySimple(StringBuilder _os, int _level) {
      JceDisplayer _ds = new JceDisplayer(_os, _level);
      // With a single field the separator flag is false.
      _ds.displaySimple(this.auth, false);
   }

   public boolean equals(Object o) {
      if (o == null) {
         return false;
      } else {
         AppStatReq t = (AppStatReq)o;
         return JceUtil.equals(this.auth, t.auth);
      }
   }

   public String fullClassName() {
      return "FileCloud.AppStatReq";
   }

   public stAuth getAuth() {
      return this.auth;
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
      // Tag 0 is optional here, matching the null check in writeTo.
      this.auth = (stAuth)_is.read(cache_auth, 0, false);
   }

   public void setAuth(stAuth auth) {
      this.auth = auth;
   }

   public void writeTo(JceOutputStream _os) {
      if (this.auth != null) {
         _os.write(this.auth, 0);
      }
   }
}
