/*
 * Encodes the reply to an update request. Its only content is an optional result struct under tag
 * 0, which writeTo omits when it is null and readFrom decodes through the shared static prototype.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppUpdateRsp extends JceStruct implements Cloneable {
   // Prototype instance handed to the stream when decoding the nested struct.
   static stResult cache_result = new stResult();
   /**
    * Starts null, so a fresh instance encodes to an empty body.
    */
   public stResult result = null;

   public AppUpdateRsp() {
   }

   public AppUpdateRsp(stResult result) {
      this.result = result;
   }

   public String className() {
      return "FileCloud.AppUpdateRsp";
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
      // With a single field the separator flag is false.
      _ds.displaySimple(this.result, false);
   }

   public boolean equals(Object o) {
      if (o == null) {
         return false;
      } else {
         AppUpdateRsp t = (AppUpdateRsp)o;
         return JceUtil.equals(this.result, t.result);
      }
   }

   public String fullClassName() {
      return "FileCloud.AppUpdateRsp";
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
      // Tag 0 is read as optional, matching the null check in writeTo; AuthRsp carries the same
      // field type at tag 1 as required.
      this.result = (stResult)_is.read(cache_result, 0, false);
   }

   public void setResult(stResult result) {
      this.result = result;
   }

   public void writeTo(JceOutputStream _os) {
      if (this.result != null) {
         _os.write(this.result, 0);
      }
   }
}
