/*
 * Shows full-size images in a swipeable pager. loadData reads the count from the extra "size" and
 * one path from each extra "0", "1" and so on. It loads each image from local storage by its file
 * name and wraps it in an ImageView, and the pager adapter serves those views by position.
 */
package cn.calvavo.ui.activitys;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calvavo.R;
import cn.calvavo.utils.IOUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowBigmipActivity extends BaseActivity {

	private ViewPager viewPager;
	private List<ImageView> images;

	@Override
	protected void loadData() {

		// A missing "size" gives 0, and then no adapter is set.
		int size = getIntent().getIntExtra("size", 0);
		List<Bitmap> listBitmaps = new ArrayList<Bitmap>();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				String fileNameUrl = getIntent().getStringExtra("" + i);
				// Keeps the part after the last slash, so "img/a/b.jpg" becomes "b.jpg"; a value
				// without a slash is kept whole.
				String fileName = fileNameUrl.substring(
						fileNameUrl.lastIndexOf("/") + 1, fileNameUrl.length());
				System.out.println("fileName = " + fileName);

				Bitmap bitmap = IOUtils.getBitmap(fileName);
				listBitmaps.add(bitmap);
			}

		}

		images = new ArrayList<ImageView>();
		if (listBitmaps.size() > 0) {

			for (Bitmap bitmap : listBitmaps) {
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				
				ImageView img = new ImageView(activity);
				img.setImageBitmap(bitmap);
				img.setLayoutParams(layoutParams);
				images.add(img);
			}

			// Relies on ShowView having already set viewPager.
			viewPager.setAdapter(new ViewPagerAdapter());

		}
	}

	@Override
	protected void ShowView() {

		setContentView(R.layout.activity_show_bigmap);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

	}

	@Override
	protected void initActionBar() {

	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself, so identity is the match.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			try {
				view.removeView(images.get(position));
			} catch (IndexOutOfBoundsException e) {

			}

		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(images.get(position));
			return images.get(position);
		}

	}

}
