/*
 * Encodes the reply to an auth request. Its only content is a result struct under tag 1, which
 * readFrom requires and decodes through the shared static prototype, and writeTo writes without a
 * null check.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AuthRsp extends JceStruct implements Cloneable {
   // Prototype instance handed to the stream when decoding the nested struct.
   static stResult cache_result = new stResult();
   /**
    * Starts null, yet writeTo writes it unconditionally.
    */
   public stResult result = null;

   public AuthRsp() {
   }

   public AuthRsp(stResult result) {
      this.result = result;
   }

   public String className() {
      return "FileCloud.AuthRsp";
   }

   /**
    * The copy shares the result object with the original, because Object.clone copies only the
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
      _ds.display(this.result, "result");
   }

   public void displaySimple(StringBuilder _os, int _level) {
      JceDisplayer _ds = new JceDisplayer(_os, _level);
      _ds.displaySimple(this.result, false);
   }

   public boolean equals(Object o) {
      if (o == null) {
         return false;
      } else {
         AuthRsp t = (AuthRsp)o;
         return JceUtil.equals(this.result, t.result);
      }
   }

   public String fullClassName() {
      return "FileCloud.AuthRsp";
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
      // Required at tag 1, unlike AppUpdateRsp, which reads the same struct type as optional at
      // tag 0.
      this.result = (stResult)_is.read(cache_result, 1, true);
   }

   public void setResult(stResult result) {
      this.result = result;
   }

   public void writeTo(JceOutputStream _os) {
      // Written at tag 1 to match readFrom.
      _os.write(this.result, 1);
   }
}
