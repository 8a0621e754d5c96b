/*
 * Encodes an auth request whose only content is an auth struct under tag 1. readFrom marks the tag
 * required and decodes it through the shared static prototype. writeTo writes it with no null
 * check, unlike AppStatReq, which holds the same field as optional at tag 0.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AuthReq extends JceStruct implements Cloneable {
   // Prototype instance handed to the stream when decoding the nested struct.
   static stAuth cache_auth = new stAuth();
   /**
    * Starts null, yet writeTo writes it unconditionally.
    */
   public stAuth auth = null;

   public AuthReq() {
   }

   public AuthReq(stAuth auth) {
      this.auth = auth;
   }

   public String className() {
      return "FileCloud.AuthReq";
   }

   /**
    * The copy shares the auth object with the original, because Object.clone copies only the
    * reference.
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
      _ds.displaySimple(this.auth, false);
   }

   public boolean equals(Object o) {
      if (o == null) {
         return false;
      } else {
         AuthReq t = (AuthReq)o;
         return JceUtil.equals(this.auth, t.auth);
      }
   }

   public String fullClassName() {
      return "FileCloud.AuthReq";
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
      // Required, so a stream lacking tag 1 does not decode into this request.
      this.auth = (stAuth)_is.read(cache_auth, 1, true);
   }

   public void setAuth(stAuth auth) {
      this.auth = auth;
   }

   public void writeTo(JceOutputStream _os) {
      // Written at tag 1 to match readFrom.
      _os.write(this.auth, 1);
   }
}
