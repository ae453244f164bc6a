/*
 * Robolectric tests of PersonalDataActivity. Nickname and sex are saved to the server, and an
 * avatar is picked from the album or the camera, passed through the crop intent, uploaded and
 * displayed through Universal Image Loader. The avatar test writes two PNGs into the public
 * Pictures folder so PhotoActivity finds one folder holding two images. Both avatar paths end in
 * cropUploadShown, which answers as the crop app. It then checks that the uploaded bytes equal the
 * temp file the app wrote and that the displayed bitmap is the one the loader cached.
 */
package com.talbenix.android.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.talbenix.android.AppTest;
import com.talbenix.android.MyApplication;
import com.talbenix.android.R;
import com.talbenix.android.activity.PersonalDataActivity;
import com.talbenix.android.activity.photo.PhotoActivity;
import com.talbenix.android.bean.Userinfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Personal data: nickname and sex saved; avatar from the album or the camera, cropped, uploaded, shown. */
public class PersonalDataTest extends AppTest {

	/**
	 * A blank ARGB bitmap; only its size matters here.
	 */
	private static Bitmap picture(int w, int h) {
		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Taps an item of the latest dialog, either the sex choices or the avatar source choices.
	 */
	private static void dialogItem(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void nicknameAndSexSaved() throws Exception {
		signIn("13600000001", "pw");
		PersonalDataActivity data = launch(PersonalDataActivity.class);
		assertEquals("13600000001", text(data, R.id.et_nickname));
		View save = data.findViewById(R.id.but_preservation);
		// The save button stays hidden until a field changes, and hides again after saving.
		assertEquals(View.GONE, save.getVisibility());
		type(data, R.id.et_nickname, "小王");
		assertEquals(View.VISIBLE, save.getVisibility());
		click(data, R.id.rrl_sex);
		dialogItem(R.id.female);
		click(data, R.id.but_preservation);
		awaitToast("保存成功");
		assertEquals(View.GONE, save.getVisibility());
		// Signing in again fetches the user from the server, which proves the save reached it.
		Userinfo fromServer = signIn("13600000001", "pw");
		assertEquals("小王", fromServer.getNickname());
		assertEquals("女", fromServer.getSex());
	}

	@Test
	public void avatarFromAlbumAndCameraUploadedAndShown() throws Exception {
		signIn("13600000002", "pw");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// Both files share one directory, so the album shows a single folder.
		for (String name : new String[] { "a.png", "b.png" }) {
			try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
				picture(40, 30).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		PersonalDataActivity data = launch(PersonalDataActivity.class);
		click(data, R.id.rrl_headportrait);
		dialogItem(R.id.tv_tx2);
		// peek leaves the request queued for follow, and keeps the intent so the album's result
		// can be delivered back with receiveResult.
		Intent pick = shadowOf(data).peekNextStartedActivityForResult().intent;
		PhotoActivity album = follow(data, PhotoActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.gv_photo);
		assertEquals("one folder", 1, grid.getAdapter().getCount());
		// Opening the folder refills the same grid with its two pictures; item 1 is b.png, as
		// cropUploadShown checks.
		grid.performItemClick(null, 0, 0);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		click(album, R.id.but_photo_ok);
		assertTrue(album.isFinishing());
		shadowOf(data).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		cropUploadShown(data, new File(pictures, "b.png"));

		click(data, R.id.rrl_headportrait);
		dialogItem(R.id.tv_tx1);
		Intent camera = shadowOf(data).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answers with a bitmap in the "data" extra. The app writes it to a file itself
		// before cropping, so that file's path cannot be predicted and is passed as null.
		shadowOf(data).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(64, 48)));
		cropUploadShown(data, null);
	}

	/** Answers the crop request as the crop app does, then checks the upload and the loaded picture. */
	private static void cropUploadShown(PersonalDataActivity data, File picked) throws Exception {
		Intent crop = shadowOf(data).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request's data URI points to the source file on disk.
		File source = new File(crop.getData().getPath());
		assertTrue(source.isFile());
		if (picked != null) {
			assertEquals(picked, source);
		}
		String before = MyApplication.getUserinfo().getAvatar();
		shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(300, 300)));
		awaitToast("上传成功");
		String avatar = MyApplication.getUserinfo().getAvatar();
		assertTrue(avatar != null && !avatar.equals(before));
		assertEquals(server.user("13600000002").avatar, avatar);
		// The app writes the cropped image to photo/temphead.jpg under external storage; the
		// server must hold exactly those bytes.
		File sent = new File(Environment.getExternalStorageDirectory(), "photo/temphead.jpg");
		assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(server.picture(avatar).toPath()));
		// The avatar is a path relative to qmUrl, which gives the URL the loader caches under.
		String url = MyApplication.qmUrl + avatar;
		ImageView head = (ImageView) data.findViewById(R.id.iv_headportrait);
		// Waits until the loader has cached a bitmap for that URL and the ImageView shows that
		// very object (identity, not equality).
		waitFor("avatar shown", () -> {
			List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
			return !loaded.isEmpty() && head.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) head.getDrawable()).getBitmap() == loaded.get(0);
		});
	}
}
