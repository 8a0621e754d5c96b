/*
 * Round-trips the message structs through the Jce tag-based stream and checks what a read gives
 * back: equal values for complete messages, an IllegalStateException naming the tag when a
 * required tag is absent, unchanged field values when optional tags are absent, skipping of tags
 * the reader does not ask for, and the text that display and displaySimple produce. Each test
 * writes with JceOutputStream, directly or through bytes, and reads into a fresh or prepared
 * struct through read, so those two helpers carry every case.
 */
package FileCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JceMessagesTest {

	/**
	 * Serializes a struct with its own writeTo into a new stream and returns the bytes; this is
	 * the write side of every round trip here.
	 */
	private static byte[] bytes(JceStruct s) {
		JceOutputStream os = new JceOutputStream();
		s.writeTo(os);
		return os.toByteArray();
	}

	/**
	 * Reads the bytes into the given instance and returns that same instance, so a caller can
	 * preset a field before reading and see whether the read leaves it alone, as
	 * absentOptionalTagsKeepTheirFallback does with FileForbitReq.type.
	 */
	private static <T extends JceStruct> T read(byte[] b, T into) {
		into.readFrom(new JceInputStream(b));
		return into;
	}

	/**
	 * Two key pairs, the second with an empty key, so an empty string inside a list element is
	 * covered; a new list is built on each call, so no message shares it.
	 */
	private static ArrayList<AppKeyPair> keys() {
		return new ArrayList<AppKeyPair>(Arrays.asList(new AppKeyPair("id1", "key1"), new AppKeyPair("id2", "")));
	}

	/**
	 * Puts every field kind in play: booleans, a non-ASCII character in a string, a list holding a
	 * negative number and 70000, which is above 65535, and a nested WaterMark with a negative
	 * value and 1L << 40, which needs more than 32 bits and displays as 1099511627776.
	 */
	private static BucketVideoInfo bucket() {
		return new BucketVideoInfo(true, "http://n/ü", new ArrayList<Integer>(Arrays.asList(3, -1, 70000)), true,
				new WaterMark("pic", -5L, 1L << 40));
	}

	@Test
	public void everyMessageReadsBackEqual() throws Exception {
		stAuth a = new stAuth();
		stResult r = new stResult();
		Map<String, Integer> counts = new HashMap<String, Integer>();
		counts.put("s1", 2);
		counts.put("s2", -7);
		Map<String, String> strings = new HashMap<String, String>();
		strings.put("k", "v");
		// An empty-string key checks that an empty map key survives the round trip.
		strings.put("", "empty key");
		// The stAuth and stResult instances a and r are nested in many messages and also
		// round-tripped on their own; AppStatRsp appears twice, once with Long.MAX_VALUE and once
		// with an empty list and zeros.
		List<JceStruct> all = Arrays.<JceStruct>asList(
				new AppKeyPair("id", "secret"),
				new AppSignReq("app", "sid", 1234567890123L, "file", "bucket"),
				new AppSignRsp(r, a),
				new AppStatReq(a),
				new AppStatRsp(r, keys(), 1L, Long.MAX_VALUE),
				new AppStatRsp(r, new ArrayList<AppKeyPair>(), 0L, 0L),
				new AppUpdateReq(a, keys()),
				new AppUpdateRsp(r),
				new AuthReq(a),
				new AuthRsp(r),
				bucket(),
				new FTNFileCreateReq(a, "/p", "sha", 99L, "attr", false, false, "127.0.0.1", new VideoFileInfo()),
				new FTNFileCreateRsp(r, "ck", "srv", 8080L, false, 5L, false, "acc", "pre", "src", "inner"),
				new FileCancelReq(a, new ArrayList<String>(Arrays.asList("x", "", "y"))),
				new FileCancelRsp(r, counts),
				new FileCommitReq(a, strings),
				new FileCommitRsp(r, strings),
				new FileDirSearchNameReq(a, "/start", 20L, "needle", -2),
				new FileForbitReq(a, "http://u", 3, "b", "f", 1),
				new FileForbitRsp(r),
				new OpenAuthReq(a, "/dir", "read"),
				new OpenAuthRsp(r),
				new SpeedReq(a, 42L, new byte[] { 0, -1, 127 }),
				new SpeedRsp(r, -42L),
				new WaterMark("w", 7L, 8L),
				a, r, new VideoFileInfo());
		for (JceStruct in : all) {
			// Each class must have a no-argument constructor to be read into; in.equals(out)
			// decides the result, so the check is only as deep as each class's equals, and the two
			// cases after the loop show that it compares array contents and nested fields.
			JceStruct out = read(bytes(in), in.getClass().getDeclaredConstructor().newInstance());
			// Rules out a read that hands back the same object, which would make equals true
			// whatever was read.
			assertNotSame(in, out);
			assertTrue(in.getClass().getSimpleName(), in.equals(out));
		}
		// Equality looks into the values: a changed byte or a changed nested field is seen.
		SpeedReq sr = read(bytes(new SpeedReq(a, 42L, new byte[] { 1, 2 })), new SpeedReq());
		// Two arrays built separately compared equal in the loop, so changing one byte here must
		// make the messages unequal, which shows byte arrays are compared by content.
		sr.data[1] = 3;
		assertFalse(new SpeedReq(a, 42L, new byte[] { 1, 2 }).equals(sr));
		BucketVideoInfo bv = read(bytes(bucket()), new BucketVideoInfo());
		// A change inside the nested WaterMark must make the outer BucketVideoInfo unequal.
		bv.water_mark.pos_x = 0L;
		assertFalse(bucket().equals(bv));
	}

	@Test
	public void missingRequiredTagFails() {
		// AppUpdateRsp puts its result at tag 0; AuthRsp needs it at tag 1.
		byte[] b = bytes(new AppUpdateRsp(new stResult()));
		try {
			// The read must throw, and its message is expected to name tag 1.
			read(b, new AuthRsp());
			fail("read without tag 1");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("tag 1"));
		}
		// A required tag missing inside a nested struct fails too: list elements that hold only tag 0
		// are read as AppKeyPairs, which need tags 1 and 2.
		JceOutputStream os = new JceOutputStream();
		// The list goes at tag 1, where AppStatRsp is expected to find its AppKeyPair list, so
		// each element is read as an AppKeyPair.
		os.write(new ArrayList<AppStatReq>(Arrays.asList(new AppStatReq(new stAuth()))), 1);
		try {
			// The failure comes from inside the nested element read, yet the message still names
			// tag 1.
			read(os.toByteArray(), new AppStatRsp());
			fail("an AppKeyPair without tags 1 and 2");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("tag 1"));
		}
	}

	@Test
	public void absentOptionalTagsKeepTheirFallback() {
		// An empty byte array carries no tag at all, so every field keeps the value the read falls
		// back to: file_exists and is_over_write true, server_port 0 and the object fields null.
		FTNFileCreateRsp rsp = read(new byte[0], new FTNFileCreateRsp());
		assertTrue(rsp.file_exists);
		assertTrue(rsp.is_over_write);
		assertEquals(0L, rsp.server_port);
		assertNull(rsp.result);
		assertNull(rsp.check_key);
		assertNull(rsp.inner_source_url);

		// Only tags 1, 2 and 6 are written: the read takes url and recover from them, leaves the
		// preset type of 7 as it was and leaves bucket null.
		JceOutputStream os = new JceOutputStream();
		os.write(new stAuth(), 1);
		os.write("url", 2);
		os.write(9, 6);
		FileForbitReq req = new FileForbitReq();
		req.type = 7;
		read(os.toByteArray(), req);
		assertEquals("url", req.url);
		assertEquals(7, req.type);
		assertNull(req.bucket);
		assertEquals(9, req.recover);

		// A null auth reads back null, while an empty stResult is written and comes back as an
		// object.
		AppSignRsp sign = read(bytes(new AppSignRsp(new stResult(), null)), new AppSignRsp());
		assertNotNull(sign.result);
		assertNull(sign.auth);
		// An empty list is still written, so it reads back empty rather than absent.
		AppUpdateReq upd = read(bytes(new AppUpdateReq(null, new ArrayList<AppKeyPair>())), new AppUpdateReq());
		assertNull(upd.auth);
		assertEquals(0, upd.keys.size());
	}

	/**
	 * A map with an empty list as one of its values, used inside WaterMarkPlus and as an unread
	 * tag in unknownFieldsAreSkipped, so the reader must skip a map whose values are lists.
	 */
	private static Map<String, List<String>> map() {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		map.put("a", Arrays.asList("1", "2"));
		map.put("b", new ArrayList<String>());
		return map;
	}

	/** Fields of a WaterMark at tags 0 and 2, with a struct, a map and bytes after them. */
	private static final class WaterMarkPlus extends JceStruct {
		/**
		 * Tags 0 and 2 carry WaterMark's types and tag 1 is left out, so reading these bytes as a
		 * WaterMark gives the fallback for that field; tags 3, 4 and 20 hold a struct, a map and
		 * bytes that WaterMark never asks for.
		 */
		public void writeTo(JceOutputStream o) {
			o.write("pic", 0);
			o.write(3L, 2);
			o.write(bucket(), 3);
			o.write(map(), 4);
			o.write(new byte[] { 1 }, 20);
		}

		/**
		 * These bytes are only ever read as other structs, so the read and display methods do
		 * nothing.
		 */
		public void readFrom(JceInputStream i) {
		}

		public void display(StringBuilder sb, int level) {
		}

		public void displaySimple(StringBuilder sb, int level) {
		}
	}

	@Test
	public void unknownFieldsAreSkipped() {
		// SpeedRsp does not read tag 0, so the reader has to skip the whole map and then every
		// field of the struct at tag 1 before it reaches the 99 at tag 2.
		JceOutputStream os = new JceOutputStream();
		os.write(map(), 0);
		os.write(new WaterMarkPlus(), 1); // read as an stResult, which asks for none of its fields
		os.write(99L, 2);
		SpeedRsp rsp = read(os.toByteArray(), new SpeedRsp());
		assertNotNull(rsp.result);
		assertEquals(99L, rsp.start_time);

		os = new JceOutputStream();
		// need_notify comes from tag 1 and the WaterMarkPlus at tag 5 is read as the nested
		// WaterMark; video_formats is never written, so it stays null.
		os.write(true, 1);
		os.write(new WaterMarkPlus(), 5);
		BucketVideoInfo bv = read(os.toByteArray(), new BucketVideoInfo());
		assertTrue(bv.need_notify);
		assertNull(bv.video_formats);
		// pic_url comes from tag 0, pos_x falls back to 0 because tag 1 is absent, and pos_y is
		// the 3 from tag 2; the struct, map and bytes after them are skipped.
		assertEquals(new WaterMark("pic", 0L, 3L), bv.water_mark);
	}

	@Test
	public void displayPrintsEveryField() {
		StringBuilder sb = new StringBuilder();
		// display writes one name: value line per field at the given tab depth, with lists and
		// nested structs opened by a bracket or brace and their items one level deeper.
		bucket().display(sb, 1);
		assertEquals("\tneed_notify: true\n"
				+ "\tnotify_url: http://n/ü\n"
				+ "\tvideo_formats: [\n\t\t3\n\t\t-1\n\t\t70000\n\t]\n"
				+ "\tneed_watermark: true\n"
				+ "\twater_mark: {\n\t\tpic_url: pic\n\t\tpos_x: -5\n\t\tpos_y: 1099511627776\n\t}\n", sb.toString());

		sb.setLength(0);
		// displaySimple puts everything on one line, with fields split by |, lists as [a,b] and
		// nested structs inside braces.
		bucket().displaySimple(sb, 0);
		assertEquals("true|http://n/ü|[3,-1,70000]|true|{pic|-5|1099511627776}", sb.toString());

		Map<String, Integer> m = new HashMap<String, Integer>();
		m.put("s", 1);
		sb.setLength(0);
		// Both outputs go into one builder: an empty stAuth shows as {} and bytes as lower-case
		// hex (10 and -1 give 0aff), then display prints a null field as null and a map entry as
		// key: value one level deeper.
		new SpeedReq(new stAuth(), 5L, new byte[] { 10, -1 }).displaySimple(sb, 0);
		new FileCancelRsp(null, m).display(sb, 0);
		assertEquals("{}|5|0aff" + "result: null\nstatus: {\n\ts: 1\n}\n", sb.toString());
	}
}
