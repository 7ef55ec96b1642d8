/*
 * Extracts a zip archive into an output directory on a background thread and reports start,
 * success or failure to an IUnZIPListener. run() walks the entries in order: directory entries
 * become folders, and file entries are copied in 512-byte chunks. Any entry whose canonical path
 * falls outside the output directory aborts the run through the IOException path. setCancel may be
 * called from another thread; the volatile flag is checked between entries and between chunks, and
 * the source archive is deleted only after a run that was not cancelled.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZIPThread extends Thread {
	private IUnZIPListener listener;
	private File zipFile;
	private String outPath;
	private volatile boolean isCancel;
	public UnZIPThread(IUnZIPListener listener,File zipFile,String outPath){
		this.listener = listener;
		this.zipFile = zipFile;
		this.outPath = outPath;
	}
	@Override
	public void run() {
		super.run();
		listener.onPreUnZip();
		// The flag is cleared when run starts, so only a cancel issued after this point stops
		// extraction.
		isCancel = false;
		InputStream input = null;
		ZipInputStream zipInput = null;

		try {
			input = new FileInputStream(zipFile);
			zipInput = new ZipInputStream(input);
			File filepath = new File(outPath);
			if (!filepath.exists()) {
				filepath.mkdirs();

			}
			// entries must stay inside the target directory
			String canonicalOut = filepath.getCanonicalPath();
			ZipEntry zipEntry = zipInput.getNextEntry();
			while (zipEntry != null&&!isCancel) {
				String szName = zipEntry.getName();
				// One leading slash or backslash is dropped so the name joins onto outPath as a
				// relative path, e.g. "/img/a.png" becomes "img/a.png".
				if (szName.indexOf("/") == 0||szName.indexOf("\\") == 0) {
					szName = szName.substring(1);

				}
				if (zipEntry.isDirectory()) {
					// Directory entry names end in a separator, so the last character is removed:
					// "img/" becomes "img".
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(outPath + File.separator + szName);
					String folderPath = folder.getCanonicalPath();
					// A folder may be the output root itself or lie below "root + separator"; the
					// added separator keeps "/out2" from passing as inside "/out".
					if (!folderPath.equals(canonicalOut)
							&& !folderPath.startsWith(canonicalOut + File.separator)) {
						throw new IOException("Entry outside target directory: " + szName);
					}
					folder.mkdirs();
				} else {
					File file;
					// image files are stored with an extra suffix
					if (szName.indexOf(".png") != -1
							|| szName.indexOf(".jpg") != -1) {
						// A name containing ".png" or ".jpg" anywhere gets the fixed suffix
						// appended, so "a.png" is written as "a.pnggalnovik".
						file = new File(outPath + File.separator + szName
								+ "galnovik");
					} else {
						file = new File(outPath + File.separator + szName);
					}
					// Unlike folders, files must lie strictly below the root.
					if (!file.getCanonicalPath().startsWith(canonicalOut + File.separator)) {
						throw new IOException("Entry outside target directory: " + szName);
					}

					File parent = file.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					file.createNewFile();
					FileOutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[512];
						int len;
						// The flag is rechecked for every chunk, so a cancel takes effect inside a
						// large entry, not just between entries.
						while ((len = zipInput.read(buf)) != -1&&!isCancel) {
							out.write(buf, 0, len);
							out.flush();

						}
					} finally {
						out.close();
					}
					// The partly written file is removed and the loop ends, so later entries are
					// never read.
					if(isCancel){
						if(file.exists()){
							file.delete();
						}
						break;
					}

				}

				zipEntry = zipInput.getNextEntry();

			}
			if(!isCancel){
				listener.unZipSuccess();
				zipFile.delete();
			}else{
				listener.unZipFailed();
			}
		} catch (IOException e) {
			e.printStackTrace();
			listener.unZipFailed();
		} finally {
			try {
				if (zipInput != null) {
					zipInput.close();

				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public void setCancel(boolean isCancel){
		this.isCancel = isCancel;
	}
}
