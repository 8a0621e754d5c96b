/*
 * Encodes the reply to a stat request as a JCE struct. It holds an optional result under tag 0, an
 * optional list of AppKeyPair under tag 1, and two long times, ctime and mtime, under tags 2 and
 * 3. writeTo skips a null result or list but always writes both times. readFrom decodes the list
 * through a prototype list whose single element tells the stream what element type to build.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AppStatRsp extends JceStruct implements Cloneable {
   // Prototype instances handed to the stream when decoding nested values.
   static stResult cache_result = new stResult();
   /**
    * The prototype list is filled in the static block below before any decoding can use it.
    */
   static ArrayList<AppKeyPair> cache_keys = new ArrayList();
   public stResult result = null;
   public ArrayList<AppKeyPair> keys = null;
   /**
    * Both times default to 0 and are always written, even when never set.
    */
   public long ctime = 0L;
   public long mtime = 0L;

   static {
      // One element is needed because a Java list carries no element type at runtime; the stream
      // reads the type from this sample.
      cache_keys.add(new AppKeyPair());
   }

   public AppStatRsp() {
   }

   public AppStatRsp(stResult result, ArrayList<AppKeyPair> keys, long ctime, long mtime) {
      this.result = result;
      this.keys = keys;
      this.ctime = ctime;
      this.mtime = mtime;
   }

   public String className() {
      return "FileCloud.AppStatRsp";
   }

   /**
    * The copy shares the keys list and result object with the original, so changing one changes
    * both.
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
      _ds.display(this.keys, "keys");
      _ds.display(this.ctime, "ctime");
      _ds.display(this.mtime, "mtime");
   }

   public void displaySimple(StringBuilder _os, int _level) {
      JceDisplayer _ds = new JceDisplayer(_os, _level);
      _ds.displaySimple(this.result, true);
      _ds.displaySimple(this.keys, true);
      _ds.displaySimple(this.ctime, true);
      _ds.displaySimple(this.mtime, false);
   }

   public boolean equals(Object o) {
      if (o == null) {
         return false;
      } else {
         AppStatRsp t = (AppStatRsp)o;
         // Lists are compared through JceUtil.equals together with the result and both times.
         return JceUtil.equals(this.result, t.result) && JceUtil.equals(this.keys, t.keys) && JceUtil.equals(this.ctime, t.ctime)
               && JceUtil.equals(this.mtime, t.mtime);
      }
   }

   public String fullClassName() {
      return "FileCloud.AppStatRsp";
   }

   public long getCtime() {
      return this.ctime;
   }

   public ArrayList<AppKeyPair> getKeys() {
      return this.keys;
   }

   public long getMtime() {
      return this.mtime;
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
      this.result = (stResult)_is.read(cache_result, 0, false);
      // The stream returns a raw ArrayList built from the prototype's element type, cast back to
      // the declared list of AppKeyPair.
      this.keys = (ArrayList)_is.read(cache_keys, 1, false);
      // The current values are passed as defaults, so an absent tag 2 or 3 leaves ctime or mtime
      // unchanged.
      this.ctime = _is.read(this.ctime, 2, false);
      this.mtime = _is.read(this.mtime, 3, false);
   }

   public void setCtime(long ctime) {
      this.ctime = ctime;
   }

   public void setKeys(ArrayList<AppKeyPair> keys) {
      this.keys = keys;
   }

   public void setMtime(long mtime) {
      this.mtime = mtime;
   }

   public void setResult(stResult result) {
      this.result = result;
   }

   /**
    * Tags 0 and 1 are written only when present, while tags 2 and 3 always follow.
    */
   public void writeTo(JceOutputStream _os) {
      if (this.result != null) {
         _os.write(this.result, 0);
      }

      if (this.keys != null) {
         _os.write(this.keys, 1);
      }

      _os.write(this.ctime, 2);
      _os.write(this.mtime, 3);
   }
}
