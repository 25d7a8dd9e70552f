package mcmc;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies all that a child process prints into the given stream, flushing as it goes.
 */
public class StreamGobbler extends Thread {
	public InputStream is;
	public String type;
	public OutputStream os;

	public StreamGobbler(InputStream is, String type, OutputStream os) {
		this.is = is;
		this.type = type;
		this.os = os;
	}

	@Override
	public void run() {
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
				os.flush();
			}
			os.close();
		} catch (Exception e) {
			System.out.println(e);
			System.exit(-1);
		}
	}
}
