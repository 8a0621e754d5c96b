/*
 * Encodes the reply to a signing request as a JCE struct: a result struct under required tag 1 and
 * an optional auth struct under tag 2. writeTo writes result unconditionally and skips auth when
 * it is null. readFrom decodes both nested structs by handing the stream the shared static
 * prototype instances.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppSignRsp extends JceStruct implements Cloneable {
   // Prototype instances handed to the stream when decoding nested structs.
   static stResult cache_result = new stResult();
   static stAuth cache_auth = new stAuth();
   /**
    * Both nested fields start null; only auth is null-checked in writeTo.
    */
   public stResult result = null;
   public stAuth auth = null;

   public AppSignRsp() {
   }

   public AppSignRsp(stResult result, stAuth auth) {
      this.result = result;
      this.auth = auth;
   }

   public String className() {
      return "FileCloud.AppSignRsp";
   }

   /**
    * Object.clone copies references, so the clone shares the same result and auth objects with the
    * original.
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
      _ds.display(this.result, "result");
      _ds.display(this.auth, "auth");
   }

   public void displaySimple(StringBuilder _os, int _level) {
      JceDisplayer _ds = new JceDisplayer(_os, _level);
      // result passes true and auth false, so a separator follows only the first field.
      _ds.displaySimple(this.result, true);
      _ds.displaySimple(this.auth, false);
   }

   public boolean equals(Object o) {
      if (o == null) {
         return false;
      } else {
         AppSignRsp t = (AppSignRsp)o;
         return JceUtil.equals(this.result, t.result) && JceUtil.equals(this.auth, t.auth);
      }
   }

   public String fullClassName() {
      return "FileCloud.AppSignRsp";
   }

   public stAuth getAuth() {
      return this.auth;
   }

   public stResult getResult() {
      return this.result;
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
      // cache_result tells the stream which struct type to build for tag 1; the returned object is
      // cast back to stResult.
      this.result = (stResult)_is.read(cache_result, 1, true);
      this.auth = (stAuth)_is.read(cache_auth, 2, false);
   }

   public void setAuth(stAuth auth) {
      this.auth = auth;
   }

   public void setResult(stResult result) {
      this.result = result;
   }

   /**
    * Tag 1 is written first and tag 2 only when auth is present, matching the required and
    * optional flags in readFrom.
    */
   public void writeTo(JceOutputStream _os) {
      _os.write(this.result, 1);
      if (this.auth != null) {
         _os.write(this.auth, 2);
      }
   }
}
