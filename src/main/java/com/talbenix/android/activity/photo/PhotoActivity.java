/*
 * Picks images in two modes that share one GridView and adapter. With no folder open, the grid
 * lists folders, and a tap opens one. Then it lists that folder's images, and taps toggle them.
 * loadBuckets fills the folder list once at creation, from the media store or, failing that, by
 * walking the Pictures and DCIM folders. Picks are kept both in map and on each ImageItem, so they
 * stay marked after leaving and reopening a folder. The confirm button's count follows map's size.
 */
package com.talbenix.android.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenix.android.R;
import com.talbenix.android.utils.ImageLoaderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册: lists the device's picture folders, then a folder's images; a tap toggles an image. At
 * most "maximum" minus "selectTotal" images can be picked. Confirm returns extra "map" (image id
 * to path) and finishes; with nothing picked it finishes without a result.
 */
public class PhotoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Filled once by loadBuckets and not changed afterwards; in folder mode, grid positions index
	 * it.
	 */
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private ImageBucket bucket;// 打开的文件夹, null时显示文件夹列表
	private HashMap<String, String> map = new HashMap<String, String>();// 已选图片
	private int limit;
	private TextView title;
	private Button but_photo_ok;
	/**
	 * Reads bucket and buckets on every call, so a change to either shows only after
	 * notifyDataSetChanged.
	 */
	private PhotoAdapter adapter = new PhotoAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		title = (TextView) findViewById(R.id.title);
		title.setText("相册");
		findViewById(R.id.left).setOnClickListener(this);
		but_photo_ok = (Button) findViewById(R.id.but_photo_ok);
		but_photo_ok.setOnClickListener(this);
		// Most images this visit may add; absent extras count as 1 and 0. At 0 or below, every
		// pick is refused with the toast.
		limit = getIntent().getIntExtra("maximum", 1) - getIntent().getIntExtra("selectTotal", 0);
		GridView gv_photo = (GridView) findViewById(R.id.gv_photo);
		gv_photo.setAdapter(adapter);
		gv_photo.setOnItemClickListener(this);
		loadBuckets();
		// Reads picked/limit, e.g. 完成(0/3) when maximum is 5 and selectTotal is 2.
		but_photo_ok.setText("完成(0/" + limit + ")");
	}

	// 先查媒体库, 查不到时扫描图片和相机文件夹
	private void loadBuckets() {
		// LinkedHashMap keeps folders in first-seen order; with the query sorted newest first, the
		// folder holding the newest image comes first.
		Map<String, ImageBucket> found = new LinkedHashMap<String, ImageBucket>();
		Cursor c = null;
		try {
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
		} catch (RuntimeException e) {
			// A failing query is printed and treated like an empty result, so the file scan can
			// still run.
			e.printStackTrace();
		}
		// Column 0 is _ID, used as the selection key; column 1 is DATA, the file path.
		if (c != null) {
			while (c.moveToNext()) {
				add(found, c.getString(0), c.getString(1));
			}
			c.close();
		}
		// The scan runs only when the media store gave no existing file, so the two sources are
		// never mixed.
		if (found.isEmpty()) {
			scan(found, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
			scan(found, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		}
		buckets.addAll(found.values());
	}

	private void scan(Map<String, ImageBucket> found, File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Gives the fallback a name order; File compares by path.
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				scan(found, f);
			} else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
				// Scanned files have no media id, so the path also serves as the key in map.
				add(found, f.getPath(), f.getPath());
			}
		}
	}

	private void add(Map<String, ImageBucket> found, String id, String path) {
		// Entries whose path is null or whose file no longer exists are dropped, which also keeps
		// count equal to the list's size.
		if (path == null || !new File(path).isFile()) {
			return;
		}
		// Images are grouped by full parent directory path; bucketName keeps that path, and only
		// its last part is shown.
		String dir = new File(path).getParent();
		ImageBucket b = found.get(dir);
		if (b == null) {
			b = new ImageBucket();
			b.bucketName = dir;
			b.imageList = new ArrayList<ImageItem>();
			found.put(dir, b);
		}
		ImageItem item = new ImageItem();
		item.imageId = id;
		item.imagePath = path;
		b.imageList.add(item);
		b.count++;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In folder mode, position indexes buckets; opening only switches mode, and the redraw at
		// the end then shows the images.
		if (bucket == null) {
			bucket = buckets.get(position);
			title.setText(new File(bucket.bucketName).getName());
		} else {
			ImageItem item = bucket.imageList.get(position);
			if (item.isSelected) {
				item.isSelected = false;
				map.remove(item.imageId);
			} else if (map.size() >= limit) {
				Toast.makeText(this, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
				return;
			} else {
				item.isSelected = true;
				map.put(item.imageId, item.imagePath);
			}
			but_photo_ok.setText("完成(" + map.size() + "/" + limit + ")");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Back first closes an open folder and leaves the screen only from the folder list.
			if (bucket == null) {
				finish();
			} else {
				bucket = null;
				title.setText("相册");
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.but_photo_ok:
			// With nothing picked, setResult is not called, so the caller receives
			// RESULT_CANCELED.
			if (!map.isEmpty()) {
				Intent intent = new Intent();
				// HashMap goes in as a Serializable extra; the caller reads it back with
				// getSerializableExtra.
				intent.putExtra("map", map);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	class PhotoAdapter extends BaseAdapter {

		public int getCount() {
			return bucket == null ? buckets.size() : bucket.imageList.size();
		}

		public Object getItem(int position) {
			return bucket == null ? buckets.get(position) : bucket.imageList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PhotoActivity.this, R.layout.item_photo, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_photo);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_photo);
			ImageItem item;
			boolean selected = false;
			if (bucket == null) {
				ImageBucket b = buckets.get(position);
				// A folder tile shows its first image; get(0) has an item because add creates a
				// bucket only together with its first image.
				item = b.imageList.get(0);
				tv.setText(new File(b.bucketName).getName() + "(" + b.count + ")");
			} else {
				item = bucket.imageList.get(position);
				selected = item.isSelected;
				tv.setText(selected ? "已选" : "");
			}
			// Background and text colour are set on every call, because convertView may come from
			// a row that was drawn as selected.
			convertView.setBackgroundResource(selected ? R.color.blue : R.color.transparent);
			tv.setTextColor(getResources().getColor(selected ? R.color.white : R.color.gray_5c5c5c));
			ImageLoaderUtils.getImageLoaderUtils(PhotoActivity.this).displayImage("file://" + item.imagePath, iv);
			return convertView;
		}
	}
}
