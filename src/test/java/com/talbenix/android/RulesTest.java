/*
 * Tests the app's helper classes under Robolectric without the test server or sign-in: phone and
 * pay-password patterns, Alipay result parsing, rounding, MD5, the JSON reply helpers, date
 * conversion and the photo picker's selection limit. It uses its own runner rather than extending
 * AppTest and borrows only AppTest's static helpers. Good inputs sit beside malformed, empty and
 * null ones that must be refused.
 */
package com.talbenix.android;

import static com.talbenix.android.AppTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.AdapterView;

import com.talbenix.android.activity.photo.PhotoActivity;
import com.talbenix.android.bean.MoneyLogBean;
import com.talbenix.android.utils.ArithUtil;
import com.talbenix.android.utils.DateUtil;
import com.talbenix.android.utils.JsonUtli;
import com.talbenix.android.utils.MatcherUtil;
import com.talbenix.android.utils.alipay.MD5;
import com.talbenix.android.utils.alipay.PayResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the app's own helper classes hold and the first-commit utilities they feed. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void phoneAndPayPasswordPatterns() {
		assertTrue(MatcherUtil.MatcherPhone("13812345678"));
		// 13812345678 passes, while a 12 prefix, ten or twelve digits, a letter, a leading space
		// and null are all refused.
		for (String bad : new String[] { "12812345678", "1381234567", "138123456789", "1381234567a", " 13812345678", null }) {
			assertFalse(bad, MatcherUtil.MatcherPhone(bad));
		}
		assertTrue(MatcherUtil.MatcherQmpawd("012345"));
		// The pay password must be six digits; five, seven, a letter, empty and null fail.
		for (String bad : new String[] { "12345", "1234567", "12345a", "", null }) {
			assertFalse(bad, MatcherUtil.MatcherQmpawd(bad));
		}
	}

	@Test
	public void alipayResultRoundingAndMd5() {
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&sign={x}}");
		assertEquals("9000", paid.getResultStatus());
		// Values are read from key={...} pairs in any order, and the result keeps the braces
		// nested inside it; text without those pairs, or null, leaves the status null.
		assertEquals("partner=\"2088\"&sign={x}", paid.getResult());
		PayResult other = new PayResult("memo={用户取消};result={};resultStatus={6001}");
		assertEquals("6001", other.getResultStatus());
		assertEquals("", other.getResult());
		assertNull(new PayResult("garbled").getResultStatus());
		assertNull(new PayResult(null).getResultStatus());

		// The double nearest 2.675 lies just below it, so getting 2.68 shows the rounding works on
		// the decimal value; -2.5 going to -3 shows halves move away from zero.
		assertEquals(2.68, ArithUtil.round(2.675, 2), 0);
		assertEquals(1.23, ArithUtil.round(123.0 / 100, 2), 0);
		assertEquals(-3.0, ArithUtil.round(-2.5, 0), 0);

		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMessageDigest("abc".getBytes()));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMessageDigest(new byte[0]));
	}

	@Test
	public void jsonRepliesGoodAndMalformed() {
		JsonUtli j = new JsonUtli();
		assertTrue(j.getStatus("{\"status\":1,\"msg\":\"ok\"}"));
		// A status of 1 counts whether sent as a number or a string; zero, negative, absent, HTML
		// and empty replies all give false.
		assertTrue(j.getStatus("{\"status\":\"1\"}"));
		for (String bad : new String[] { "{\"status\":0}", "{\"status\":-1}", "{}", "<html>502</html>", "" }) {
			assertFalse(bad, j.getStatus(bad));
		}
		assertEquals("ok", j.getMsg("{\"status\":1,\"msg\":\"ok\"}"));
		assertNull(j.getMsg("<html>"));
		assertEquals(2, j.getData("{\"data\":{\"a\":1,\"b\":2}}").length());
		// getData wants an object under data and getDatas an array; the wrong shape, a missing
		// data key or text that is not JSON gives null.
		assertNull(j.getData("{\"data\":[1]}"));
		assertNull(j.getData("{\"status\":1}"));
		assertNull(j.getDatas("{\"data\":{}}"));
		assertNull(j.getDatas("not json"));
		// a row that is not an object ends the list with what was read before it
		List<Object> rows = j.getBeanlist(j.getDatas("{\"data\":[{\"type\":\"充值\",\"num\":\"500\"},7,{\"num\":\"1\"}]}"),
				MoneyLogBean.class);
		assertEquals(1, rows.size());
		assertEquals("充值 500", ((MoneyLogBean) rows.get(0)).getType() + " " + ((MoneyLogBean) rows.get(0)).getNum());
	}

	@Test
	public void dateConversions() {
		String p = "yyyy年MM月dd HH:mm:ss";
		long t = DateUtil.StrToTimeMillis("2016年03月05 08:30:00", p);
		assertEquals("2016年03月05 08:30:00", DateUtil.TimeMillisToStr(String.valueOf(t), p));
		// A calendar day later is exactly 86 400 000 ms later, and text that does not fit the
		// pattern converts to 0.
		assertEquals(t + 86400000L, DateUtil.StrToTimeMillis("2016年03月06 08:30:00", p));
		assertEquals(0, DateUtil.StrToTimeMillis("2016-03-05", p));
		assertNull(new DateUtil().Tdate("2016-03-05 08:30:00"));
		assertNull(new DateUtil().Tstr(null));
		long ahead = DateUtil.getTimeMillis(2) - System.currentTimeMillis();
		// getTimeMillis(2) lies two days, 172 800 000 ms, past the current time; the one-second
		// window covers the time between the two clock reads.
		assertTrue(ahead > 172800000L - 1000 && ahead <= 172800000L);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void photoPickerKeepsToMaximumLessSelected() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// notes.txt holds PNG data too, so leaving it out of the grid shows the picker goes by
		// file name.
		for (String name : new String[] { "a.png", "b.jpg", "c.png", "notes.txt" }) {
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, name));
		}
		// With maximum 3 and selectTotal 1 already taken, two more may be picked, hence the 0/2
		// label.
		PhotoActivity album = AppTest.launch(PhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PhotoActivity.class).putExtra("maximum", 3).putExtra("selectTotal", 1));
		assertEquals("完成(0/2)", AppTest.text(album, R.id.but_photo_ok));
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gv_photo);
		tapItem(grid, 0);
		assertEquals("3 pictures, no text file", 3, grid.getAdapter().getCount());
		tapItem(grid, 0);
		tapItem(grid, 1);
		ShadowToast.reset();
		tapItem(grid, 2);
		// A tap past the limit shows a toast and leaves the count at 2/2.
		assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(2/2)", AppTest.text(album, R.id.but_photo_ok));
		tapItem(grid, 0);
		tapItem(grid, 2);
		AppTest.click(album, R.id.but_photo_ok);
		HashMap<String, String> map = (HashMap<String, String>) shadowOf(album).getResultIntent().getSerializableExtra("map");
		assertEquals(2, map.size());
		assertTrue(map.containsValue(new File(pictures, "b.jpg").getPath()) && map.containsValue(new File(pictures, "c.png").getPath()));

		PhotoActivity none = AppTest.launch(PhotoActivity.class);
		// Launched without extras, pressing OK with nothing picked finishes as cancelled.
		AppTest.click(none, R.id.but_photo_ok);
		assertTrue(none.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
	}
}
