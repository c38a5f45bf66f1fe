package org.selrivo.crop;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {
	/** Copies everything from in to out; neither stream is closed. */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
	}
}
