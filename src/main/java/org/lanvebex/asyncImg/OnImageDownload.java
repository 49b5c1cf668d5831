/*
 * Callback that receives a downloaded bitmap with its URL and target ImageView.
 */
package org.lanvebex.asyncImg;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
	void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView);
}
