/*
 * Encodes an update request as a JCE struct carrying an optional auth struct under tag 0 and an
 * optional list of AppKeyPair under tag 1. writeTo omits either field when it is null. readFrom
 * decodes both using static prototypes, one of them a list seeded with a single sample pair.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AppUpdateReq extends JceStruct implements Cloneable {
   // Prototype instances handed to the stream when decoding nested values.
   static stAuth cache_auth = new stAuth();
   /**
    * Filled with one sample element in the static block so the stream knows the element type when
    * reading tag 1.
    */
   static ArrayList<AppKeyPair> cache_keys = new ArrayList();
   public stAuth auth = null;
   public ArrayList<AppKeyPair> keys = null;

   static {
      // Without this element the prototype list would give the stream no element type to build.
      cache_keys.add(new AppKeyPair());
   }

   public AppUpdateReq() {
   }

   public AppUpdateReq(stAuth auth, ArrayList<AppKeyPair> keys) {
      this.auth = auth;
      this.keys = keys;
   }

   public String className() {
      return "FileCloud.AppUpdateReq";
   }

   /**
    * The copy shares the auth object and keys list with the original, because Object.clone copies
    * references.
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
      _ds.display(this.keys, "keys");
   }

   public void displaySimple(StringBuilder _os, int _level) {
      JceDisplayer _ds = new JceDisplayer(_os, _level);
      _ds.displaySimple(this.auth, true);
      _ds.displaySimple(this.keys, false);
   }

   public boolean equals(Object o) {
      if (o == null) {
         return false;
      } else {
         AppUpdateReq t = (AppUpdateReq)o;
         // The key lists are compared element by element through JceUtil.equals, together with
         // auth.
         return JceUtil.equals(this.auth, t.auth) && JceUtil.equals(this.keys, t.keys);
      }
   }

   public String fullClassName() {
      return "FileCloud.AppUpdateReq";
   }

   public stAuth getAuth() {
      return this.auth;
   }

   public ArrayList<AppKeyPair> getKeys() {
      return this.keys;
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
      this.auth = (stAuth)_is.read(cache_auth, 0, false);
      // The raw ArrayList returned by the stream is cast back to the declared list of AppKeyPair.
      this.keys = (ArrayList)_is.read(cache_keys, 1, false);
   }

   public void setAuth(stAuth auth) {
      this.auth = auth;
   }

   public void setKeys(ArrayList<AppKeyPair> keys) {
      this.keys = keys;
   }

   /**
    * Both fields are optional, so a fresh instance with nulls writes an empty body.
    */
   public void writeTo(JceOutputStream _os) {
      if (this.auth != null) {
         _os.write(this.auth, 0);
      }

      if (this.keys != null) {
         _os.write(this.keys, 1);
      }
   }
}
