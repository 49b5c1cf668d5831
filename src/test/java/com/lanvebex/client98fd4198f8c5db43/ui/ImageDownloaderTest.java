package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.File;
import java.util.List;

public class ImageDownloaderTest extends ShopTestCase {

	/** The picture in the grid's cell i. */
	private static ImageView cell(GridView grid, int i) {
		return grid.getChildAt(i).findViewById(R.id.photo_item_img);
	}

	@Test
	public void aPictureShowsOnceArrivedTheRestKeepThePlaceholderAndItIsCached() throws Exception {
		// a picture no other screen here shows, and one the server doesn't have
		List<Object> albums = served("albums");
		albums.set(1, new Gson().fromJson("{id:2,items:[{id:5,pic:'/pic/c2185b.png'},{id:6,pic:'/pic/none.png'}]}",
				albums.get(1).getClass()));
		PhotoShowActivity album = start(PhotoShowActivity.class, new Intent().putExtra("id", 2));
		GridView grid = album.findViewById(R.id.photo_gridview);
		waitFor(() -> grid.getChildCount() == 2 && colour(cell(grid, 0)) == 0xffc2185b);
		assertEquals(R.drawable.default_img, drawable(cell(grid, 1)));
		// the arrived picture is in the file cache once (downloads an earlier test queued may land there too)
		int cached = 0;
		for (File f : new File(Environment.getExternalStorageDirectory() + Constant.IMAGECACHENAME).listFiles()) {
			Bitmap b = BitmapFactory.decodeFile(f.getPath());
			if (b != null && b.getPixel(0, 0) == 0xffc2185b)
				cached++;
		}
		assertEquals(1, cached);
		server.stop();
		ImageView again = grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_item_img);
		assertEquals(0xffc2185b, colour(again)); // at once, from memory
	}
}
