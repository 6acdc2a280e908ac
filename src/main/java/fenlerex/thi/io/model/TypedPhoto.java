package fenlerex.thi.io.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.mime.TypedByteArray;

/**
 * A JPEG read fully from a stream, sent as a multipart file part. The stream is read and closed in
 * the constructor, so build it off the main thread; a null stream throws.
 */
public class TypedPhoto extends TypedByteArray {

	private static final String MIME_TYPE = "image/jpeg";
	private static final String FILE_NAME = "photo.jpg";

	public TypedPhoto(InputStream in) {
		super(MIME_TYPE, readFully(in));
	}

	@Override
	public String fileName() {
		// Every upload uses the same part file name.
		return FILE_NAME;
	}

	private static byte[] readFully(InputStream in) {
		try {
			// The inner finally closes the stream whether reading succeeds or throws. An
			// IOException from either read or close becomes an unchecked RuntimeException.
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Read in chunks of 8192 bytes; the output grows as needed.
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
