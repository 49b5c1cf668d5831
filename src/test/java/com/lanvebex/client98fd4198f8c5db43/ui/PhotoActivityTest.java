/*
 * Walks from the More menu to the album grid, then to one album's picture grid, then to the
 * about-us page. cells waits for a grid to show the given number of cells and joins their titles,
 * so a whole grid is checked in one comparison. Both album screens use the same photo_gridview id,
 * so cells serves each of them. Cell images load after the titles, so they are checked by polling
 * the drawn colour.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.ShopTestCase;

import org.junit.Test;

public class PhotoActivityTest extends ShopTestCase {

	/** The titles of a grid's cells once the reply has arrived. */
	private static String cells(BaseActivity screen, int count) {
		GridView grid = screen.findViewById(R.id.photo_gridview);
		waitFor(() -> grid.getChildCount() == count);
		String titles = "";
		for (int i = 0; i < count; i++)
			titles += ((TextView) grid.getChildAt(i).findViewById(R.id.photo_item_title)).getText() + ";";
		return titles;
	}

	@Test
	public void moreOpensTheAlbumsAnAlbumsPicturesAndAboutUs() {
		MoreActivity more = start(MoreActivity.class);
		more.findViewById(R.id.more_photo).performClick();
		PhotoActivity albums = next(more, PhotoActivity.class);
		assertEquals("门店风采;产品展示;", cells(albums, 2));
		GridView grid = albums.findViewById(R.id.photo_gridview);
		// Images arrive later than the titles, so polling the second cell's colour waits for its
		// cover to load.
		waitFor(() -> colour(grid.getChildAt(1).findViewById(R.id.photo_item_img)) == 0xffad1457);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PhotoShowActivity album = next(albums, PhotoShowActivity.class);
		// The tapped album's title becomes the header of the next screen.
		assertEquals("门店风采", ((TextView) album.findViewById(R.id.tv_title_text)).getText().toString());
		assertEquals("天河店门面;天河店果蔬区;越秀店收银台;珠江新城店开业;", cells(album, 4));

		more.findViewById(R.id.more_about_our).performClick();
		AboutOurActivity about = next(more, AboutOurActivity.class);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title_text)).getText().toString());
		WebView html = about.findViewById(R.id.about_our_webview);
		// The HTML is loaded only after an async reply, and until then the shadow has no record of
		// it.
		waitFor(() -> shadowOf(html).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.startsWith("<h3>微商城</h3>"));
	}
}
