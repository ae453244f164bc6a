/*
 * Signs in one account and drives the recruitment screens end to end: the tiles that open each
 * form, the city picker, the date wheels, the hint and check-box rules on each form, and the
 * submit that the test server records as one application. Helpers at the bottom do the shared
 * steps: pickCity runs SelectCityActivity and hands its result back, openDate and spin work the
 * date popup, and submit waits for the reply before reading the newly recorded application. The
 * document test uploads six photos, one by camera and five from the album, then submits them.
 * RecruitFragment is hosted in a bare FragmentActivity.
 */
package com.talbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talbenix.android.activity.ApplySubmitActivity;
import com.talbenix.android.activity.ChangeDrivingActivity;
import com.talbenix.android.activity.ExpressRecruitActivity;
import com.talbenix.android.activity.FleetActivity;
import com.talbenix.android.activity.PartnershipActivity;
import com.talbenix.android.activity.RecruitActivity;
import com.talbenix.android.activity.TruckRecruitActivity;
import com.talbenix.android.activity.city.SelectCityActivity;
import com.talbenix.android.activity.photo.PhotoActivity;
import com.talbenix.android.fragment.RecruitFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The recruitment tiles, the five forms, the document uploads and RecruitFragment. */
public class RecruitTest extends AppTest {
	/**
	 * The server is started fresh for the class and signIn only adds an account it lacks, so the
	 * first test to sign in creates this one and later tests reuse it.
	 */
	private static final String TEL = "13900000014";

	@Test
	public void drawerEntryAndTilesOpenTheirForms() throws Exception {
		signIn(TEL, "123456");
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.lly_recruit);
		RecruitActivity recruit = follow(main, RecruitActivity.class);
		int[] tiles = { R.id.rrl_qmplan1, R.id.rrl_qmplan2, R.id.rrl_qmplan3, R.id.rrl_qmplan4, R.id.rrl_qmplan5,
				R.id.rrl_qmplan6, R.id.rrl_qmplan7, R.id.rrl_qmplan8 };
		Class<?>[] forms = { TruckRecruitActivity.class, PartnershipActivity.class, ExpressRecruitActivity.class,
				PartnershipActivity.class, ChangeDrivingActivity.class, FleetActivity.class, PartnershipActivity.class,
				PartnershipActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			click(recruit, tiles[i]);
			// Taking the next started intent also removes it, so each tile is checked against only
			// what its own click started.
			Intent next = shadowOf(recruit).getNextStartedActivity();
			assertEquals("tile " + (i + 1), forms[i].getName(), next.getComponent().getClassName());
			// Only the first and third tiles pass a type extra, "lltype2"; the others pass none.
			assertEquals(i == 0 || i == 2 ? "lltype2" : null, next.getStringExtra("type"));
			assertNotNull(launch(forms[i].asSubclass(Activity.class), next));
		}
		// An empty queue after the loop means no tile started a second activity.
		assertTrue("one form a tile", shadowOf(recruit).getNextStartedActivity() == null);
	}

	@Test
	public void truckFormWithDateWheelAndCarType() throws Exception {
		signIn(TEL, "123456");
		TruckRecruitActivity form = launch(TruckRecruitActivity.class);
		String city = pickCity(form, R.id.tv_qwcity);
		// February follows the year: 29 February 2016, then the year back to 2015, gives the 28th
		View pop = openDate(form, R.id.tv_licensedate);
		// Starting from 1 January 2016, the value an untouched confirm gives on the fleet form,
		// one month forward gives February and 28 days forward gives the 29th.
		spin(pop, R.id.wheel_month, 1);
		spin(pop, R.id.wheel_day, 28);
		spin(pop, R.id.wheel_year, -1);
		pop.findViewById(R.id.confirmBtn).performClick();
		assertEquals("2015年2月28日", text(form, R.id.tv_licensedate));
		pop = openDate(form, R.id.tv_licensedate);
		spin(pop, R.id.wheel_year, 1);
		// Cancel must hide the popup without writing the year change into the field.
		pop.findViewById(R.id.cancelBtn).performClick();
		assertFalse(latestPopup().isShowing());
		assertEquals("cancel leaves the field", "2015年2月28日", text(form, R.id.tv_licensedate));
		hintClears(form, R.id.et_youname, R.id.et_youfleet);
		// The car-type boxes act as one choice: choosing the third and then the second leaves only
		// the second, which is sent as 中面包.
		choose(form, R.id.ck_cartype3, R.id.ck_cartype1, R.id.ck_cartype2, R.id.ck_cartype4);
		choose(form, R.id.ck_cartype2, R.id.ck_cartype1, R.id.ck_cartype3, R.id.ck_cartype4);
		type(form, R.id.et_youname, "张三");
		type(form, R.id.et_citizenid, "110101199001011234");
		type(form, R.id.et_licensenumber, "D123");
		type(form, R.id.et_youfleet, "一队");
		Map<String, String> a = submit(form, R.id.but_apply);
		assertEquals("truckersrecruit", a.get("kind"));
		assertEquals(city, a.get("city"));
		assertEquals("2015年2月28日", a.get("licensingdata"));
		assertEquals("中面包", a.get("cartype"));
		// The five values are joined with bars so one assert shows them all; user is the signed-in
		// phone number, not a field on the form.
		assertEquals("张三|110101199001011234|D123|一队|" + TEL,
				a.get("name") + "|" + a.get("idcard") + "|" + a.get("drivecard") + "|" + a.get("fleet") + "|" + a.get("user"));
	}

	@Test
	public void expressFormWithYesNoPairs() throws Exception {
		signIn(TEL, "123456");
		ExpressRecruitActivity form = launch(ExpressRecruitActivity.class);
		String city = pickCity(form, R.id.tv_kdcity);
		hintClears(form, R.id.et_kdrealphone, R.id.et_kdjt);
		// Each yes/no pair keeps one box: no for the first pair gives mandarin 否, and yes after no
		// for the second gives traffictype 是.
		choose(form, R.id.ck_kd_pth_no, R.id.ck_kd_pth_yes);
		choose(form, R.id.ck_kd_lk_no, R.id.ck_kd_lk_yes);
		choose(form, R.id.ck_kd_lk_yes, R.id.ck_kd_lk_no);
		type(form, R.id.et_kdyouname, "李四");
		type(form, R.id.et_kdjt, "电动车");
		type(form, R.id.et_kdrealphone, "13700000000");
		Map<String, String> a = submit(form, R.id.but_apply);
		assertEquals("express|" + city + "|李四|电动车|13700000000|否|是", a.get("kind") + "|" + a.get("city") + "|"
				+ a.get("name") + "|" + a.get("vehicle") + "|" + a.get("tel") + "|" + a.get("mandarin") + "|" + a.get("traffictype"));
	}

	@Test
	public void drivingFormWithYesNoPairs() throws Exception {
		signIn(TEL, "123456");
		ChangeDrivingActivity form = launch(ChangeDrivingActivity.class);
		String city = pickCity(form, R.id.tv_djcity);
		hintClears(form, R.id.et_djyouname, R.id.et_djjjlixdh);
		// On this form the first pair's no is sent as driving "0", while the second pair's no is
		// sent as 否.
		choose(form, R.id.ck_dj_jl_no, R.id.ck_dj_jl_yes);
		choose(form, R.id.ck_dj_lk_no, R.id.ck_dj_lk_yes);
		type(form, R.id.et_djyouname, "王五");
		type(form, R.id.et_djjjlixdh, "13600000000");
		Map<String, String> a = submit(form, R.id.but_djapply);
		assertEquals("qmccrecruit|" + city + "|王五|13600000000|0|否", a.get("kind") + "|" + a.get("city") + "|"
				+ a.get("name") + "|" + a.get("tel") + "|" + a.get("driving") + "|" + a.get("traffictype"));
	}

	@Test
	public void fleetForm() throws Exception {
		signIn(TEL, "123456");
		FleetActivity form = launch(FleetActivity.class);
		String city = pickCity(form, R.id.tv_fl_qwcity);
		// Confirming the wheels untouched writes their starting date, 2016年1月1日, into the field.
		openDate(form, R.id.tv_fl_licensedate).findViewById(R.id.confirmBtn).performClick();
		hintClears(form, R.id.et_fl_drivingtype, R.id.et_fl_fleetname);
		type(form, R.id.et_fl_drivingtype, "A2");
		type(form, R.id.et_fl_fleetname, "二队");
		Map<String, String> a = submit(form, R.id.but_apply);
		assertEquals("fleetcation|" + city + "|2016年1月1日|A2|二队", a.get("kind") + "|" + a.get("city") + "|"
				+ a.get("first") + "|" + a.get("models") + "|" + a.get("fleetname"));
	}

	@Test
	public void partnershipForm() throws Exception {
		signIn(TEL, "123456");
		PartnershipActivity form = launch(PartnershipActivity.class);
		String city = pickCity(form, R.id.tv_qwcity);
		View pop = openDate(form, R.id.tv_licensedate);
		// Three months forward from January gives April, so the date sent is 2016年4月1日.
		spin(pop, R.id.wheel_month, 3);
		pop.findViewById(R.id.confirmBtn).performClick();
		hintClears(form, R.id.et_drivingtype, R.id.et_youfleet);
		type(form, R.id.et_drivingtype, "C1");
		// The driving type typed into et_drivingtype is recorded under cartype; et_youfleet only
		// serves to take focus in the hint check.
		Map<String, String> a = submit(form, R.id.but_apply);
		assertEquals("fastdriver|" + city + "|2016年4月1日|C1", a.get("kind") + "|" + a.get("city") + "|"
				+ a.get("licensingdata") + "|" + a.get("cartype"));
	}

	@Test
	public void sixDocumentsFromCameraAndAlbumAreSubmitted() throws Exception {
		signIn(TEL, "123456");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// A single 40×30 PNG in the public pictures folder is what the album offers as item 0.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "id.png"));
		ApplySubmitActivity apply = launch(ApplySubmitActivity.class);
		click(apply, R.id.but_apply2);
		// Submitting before any upload shows this toast.
		assertEquals("请上传全部证件照片", ShadowToast.getTextOfLatestToast());
		// Each row is one document: the layout to tap, the status text, the placeholder that hides
		// after upload, and the preview that receives the picture.
		int[][] slots = { { R.id.lly_sfz1, R.id.tv_sfz1, R.id.iv_sfz11, R.id.iv_sfz12 },
				{ R.id.lly_sfz2, R.id.tv_sfz2, R.id.iv_sfz21, R.id.iv_sfz22 }, { R.id.lly_jsz, R.id.tv_jsz, R.id.iv_jsz1, R.id.iv_jsz2 },
				{ R.id.lly_cp, R.id.tv_cp, R.id.iv_cp1, R.id.iv_cp2 }, { R.id.lly_xsz, R.id.tv_xsz, R.id.iv_xsz1, R.id.iv_xsz2 },
				{ R.id.lly_scsfz, R.id.tv_scsfz, R.id.iv_scsfz1, R.id.iv_scsfz2 } };
		for (int i = 0; i < slots.length; i++) {
			click(apply, slots[i][0]);
			PopupWindow popup = latestPopup();
			assertTrue(popup.isShowing());
			if (i == 0) {
				popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
				Intent camera = shadowOf(apply).getNextStartedActivity();
				assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
				// The camera's result is handed straight to the activity, carrying a bitmap under
				// the data extra.
				shadowOf(apply).receiveResult(camera, Activity.RESULT_OK,
						new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
			} else {
				popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
				PhotoActivity album = follow(apply, PhotoActivity.class);
				tapItem((AdapterView<?>) album.findViewById(R.id.gv_photo), 0);
				tapItem((AdapterView<?>) album.findViewById(R.id.gv_photo), 0);
				click(album, R.id.but_photo_ok);
				// The album's own intent is passed as the request, so the result reaches apply as
				// a return from PhotoActivity.
				shadowOf(apply).receiveResult(album.getIntent(), Activity.RESULT_OK, shadowOf(album).getResultIntent());
			}
			// The row is copied into a final local so the lambda can read it.
			final int[] s = slots[i];
			// The upload reply arrives on OkHttp's threads, so waitFor idles the looper until the
			// status text changes.
			waitFor("upload " + i, () -> "上传完成".equals(text(apply, s[1])));
			assertFalse(popup.isShowing());
			assertEquals(View.GONE, apply.findViewById(s[2]).getVisibility());
			assertNotNull("preview", ((ImageView) apply.findViewById(s[3])).getDrawable());
		}
		// Clears the earlier warning toast so the wait below can be met only by the submit reply.
		ShadowToast.reset();
		click(apply, R.id.but_apply2);
		waitFor("submit reply", () -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		// Six stored documents means each slot's upload reached this account on the server.
		assertEquals(6, server.user(TEL).documents.size());
		click(apply, R.id.left);
		assertTrue("back arrow", apply.isFinishing());
	}

	@Test
	public void recruitFragmentTilesOpenPartnership() {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		// commitNow adds the fragment at once, so its tiles can be clicked straight away.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecruitFragment()).commitNow();
		int[] tiles = { R.id.rrl_qmplan1, R.id.rrl_qmplan2, R.id.rrl_qmplan3, R.id.rrl_qmplan4, R.id.rrl_qmplan5,
				R.id.rrl_qmplan6 };
		for (int tile : tiles) {
			click(host, tile);
			Intent next = shadowOf(host).getNextStartedActivity();
			assertEquals(PartnershipActivity.class.getName(), next.getComponent().getClassName());
			// In the fragment every tile opens PartnershipActivity, and only the first passes the
			// type extra.
			assertEquals(tile == R.id.rrl_qmplan1 ? "lltype2" : null, next.getStringExtra("type"));
		}
		assertTrue(shadowOf(host).getNextStartedActivity() == null);
	}

	/** Picks the second city in SelectCityActivity and hands the answer back; gives the city. */
	private static String pickCity(Activity form, int field) {
		click(form, field);
		SelectCityActivity picker = follow(form, SelectCityActivity.class);
		tapItem((AdapterView<?>) picker.findViewById(R.id.lv_city), 1);
		assertTrue(picker.isFinishing());
		Intent answer = shadowOf(picker).getResultIntent();
		// receiveResult calls the form's onActivityResult with the picker's own request intent and
		// result code, as a finished SelectCityActivity would return.
		shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), answer);
		// The field must show the returned city before the name goes back to the caller for
		// comparing with what was submitted.
		assertEquals(answer.getStringExtra("city"), text(form, field));
		return answer.getStringExtra("city");
	}

	private static View openDate(Activity form, int field) {
		click(form, field);
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** Drags a wheel by whole items (items > 0 moves to later values). */
	private static void spin(View popup, int wheelId, int items) {
		View wheel = popup.findViewById(wheelId);
		// One item is taken as twice 20sp, rounded to whole pixels; at a display scale of 1 that
		// is 40 px, so spinning 3 items drags up 120 px.
		float h = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				wheel.getResources().getDisplayMetrics()) * 2);
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Dragging to a negative y moves the wheel to later values; a positive y moves it back, as
		// items = -1 does for the year.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, -items * h, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, -items * h, 0));
	}

	/** A field's hint is gone while it has focus and back once another field takes it. */
	private static void hintClears(Activity form, int field, int other) {
		EditText et = (EditText) form.findViewById(field);
		String hint = et.getHint().toString();
		// Both requestFocus calls must succeed, since the hint change is checked only through
		// focus moving between the two fields.
		assertTrue(et.requestFocus());
		assertEquals("", et.getHint().toString());
		assertTrue(form.findViewById(other).requestFocus());
		assertEquals(hint, et.getHint().toString());
	}

	/** Checks one box of a group; the others end unchecked. */
	private static void choose(Activity form, int box, int... others) {
		click(form, box);
		// click idles the looper, so any listener that unchecks the rest of the group has run
		// before the boxes are read.
		assertTrue(((CheckBox) form.findViewById(box)).isChecked());
		for (int other : others) {
			assertFalse(((CheckBox) form.findViewById(other)).isChecked());
		}
	}

	/** Submits a form; gives what the stand-in recorded once ApplySubmitActivity opens. */
	private static Map<String, String> submit(Activity form, int button) {
		// The count is read before clicking so the new application can be picked out by index
		// afterwards.
		int before = server.applications().size();
		click(form, button);
		// peek leaves the intent queued, so follow can still take it and check it is
		// ApplySubmitActivity.
		waitFor("the next screen", () -> shadowOf(form).peekNextStartedActivity() != null);
		follow(form, ApplySubmitActivity.class);
		// Exactly one new application is recorded per submit.
		assertEquals(before + 1, server.applications().size());
		return server.applications().get(before);
	}
}
