/*
 * Checks that the image gallery opens at the chosen position, both for local files and for URLs.
 * open() builds the gallery intent the way its callers do and asserts the title counter and pager
 * position. It then waits until the page whose left edge matches the pager's scroll offset holds a
 * decoded bitmap, and returns that bitmap's width. The tests write PNGs of distinct widths into
 * the cache directory, so the returned width tells which image is on screen.
 */
package com.mivalio.xuechuang;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.touchgallery.ExtendedViewPager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.selrivo.items.FileInfo;

import static org.junit.Assert.assertEquals;

public class GalleryJobTest extends AppTest {
	/** Opens the gallery as its callers do and returns the width of the image on the page shown. */
	static int open(ArrayList<FileInfo> files, String select, String type, String title) throws Exception {
		Intent i = new Intent(app(), ActivityGallery.class).putParcelableArrayListExtra("files", files).putExtra("select", select);
		// A null type leaves the extra out entirely. The second local call passes an empty string
		// instead, so both an absent and an empty type are covered.
		if (type != null) i.putExtra("type", type);
		ActivityGallery g = Robolectric.buildActivity(ActivityGallery.class, i).setup().get();
		assertEquals(title, ((TextView) g.findViewById(R.id.tvTitle)).getText().toString());
		ExtendedViewPager pager = g.findViewById(R.id.view_pager);
		assertEquals(Integer.parseInt(select), pager.getCurrentItem());
		// A one-slot array lets the lambda given to waitFor record the matching child.
		ImageView[] shown = { null };
		waitFor(() -> {
			// The pager keeps neighbouring pages as children too. The page on screen is the child
			// whose left edge equals the current scroll offset, for example left 720 when scrollX
			// is 720 on a 720-px-wide pager at page 1.
			for (int c = 0; c < pager.getChildCount(); c++)
				if (pager.getChildAt(c).getLeft() == pager.getScrollX()) shown[0] = (ImageView) pager.getChildAt(c);
			return shown[0] != null && shown[0].getDrawable() instanceof BitmapDrawable;
		});
		return ((BitmapDrawable) shown[0].getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void localFilesOpenAtTheChosenImage() throws Exception {
		ArrayList<FileInfo> files = new ArrayList<>();
		// Widths 10, 20 and 30 are used, so select "1" must give width 20 and title 2/3, and
		// select "2" must give 30 and 3/3.
		for (int w = 10; w <= 30; w += 10) {
			File f = new File(app().getCacheDir(), "g" + w + ".png");
			ImageIO.write(new BufferedImage(w, 8, BufferedImage.TYPE_INT_RGB), "png", f);
			FileInfo fi = new FileInfo();
			fi.filePath = f.getPath();
			files.add(fi);
		}
		assertEquals(20, open(files, "1", null, "2/3"));
		assertEquals(30, open(files, "2", "", "3/3"));
	}

	@Test
	public void urlsOpenAtTheChosenImage() throws Exception {
		File f = new File(app().getCacheDir(), "u.png");
		ImageIO.write(new BufferedImage(20, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		ArrayList<FileInfo> files = new ArrayList<>();
		// The first entry is fetched over HTTP from the test server. The second is a file URL to
		// the 20-px-wide PNG written above.
		for (String url : new String[] { "http://api.host.example:7060/Api/GetPicCode.ashx?ClientID=g", "file://" + f.getPath() }) {
			FileInfo fi = new FileInfo();
			fi.fileUrl = url;
			files.add(fi);
		}
		// the stand-in's 4-digit code picture is 90 px wide
		assertEquals(90, open(files, "0", "URL", "1/2"));
		assertEquals(20, open(files, "1", "URL", "2/2"));
	}
}
