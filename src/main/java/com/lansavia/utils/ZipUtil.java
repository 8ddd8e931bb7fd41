/*
 * Compresses data into ZIP archives and extracts the first entry back, working on byte arrays,
 * streams or files. Byte and stream overloads funnel into zip(String, byte[], int, int) and
 * zip(String, InputStream, OutputStream, Charset). zipFile opens the streams and delegates to the
 * stream overload, and unzip(File, ...) delegates to the stream unzip. Errors are reported by
 * printing the stack trace and returning null or false rather than throwing. isZipFormat compares
 * the four-byte local file header signature at an offset.
 */
package com.lansavia.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩与解压工具
 */
public
class ZipUtil {

	/**
	 * 将源文本压缩得到<code>byte[]</code>
	 * @param str  - 源文本
	 * @return  - the compressed data, or null if failed
	 */
	public static byte[] zip(String str) {
		// The text is encoded as UTF-8 before compression, so unzipped bytes must be decoded as
		// UTF-8 to get it back.
		return zip(str.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 压缩数据
	 * @param data  - 数据
	 * @return  - the compressed data, or null if failed
	 */
	public static byte[] zip(byte[] data) {
		return zip(null, data, 0, data.length);
	}

	public static byte[] zip(byte[] data, int offset, int length) {
		return zip(null, data, offset, length);
	}

	public static byte[] zip(String name, byte[] data) {
		return zip(name, data, 0, data.length);
	}

	/**
	 * Builds an in-memory archive with one entry, named "file" when name is null; finish writes
	 * the archive's closing records so toByteArray, taken before the close in finally, holds a
	 * complete archive.
	 */
	public static byte[] zip(String name, byte[] data, int offset, int length) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		ZipOutputStream zip = null;
		try {
			zip = new ZipOutputStream(out);
			ZipEntry entry = new ZipEntry((name==null)?"file":name);
			zip.putNextEntry(entry);

			zip.write(data, offset, length);
			zip.finish();

			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			SafeUtil.close(zip);
		}
	}

	public static boolean zip(InputStream src, OutputStream dest, Charset destCharset) {
		return zip(null, src, dest, destCharset);
	}

	/**
	 * destCharset sets how entry names are encoded in the archive.
	 */
	public static boolean zip(String name, InputStream src, OutputStream dest, Charset destCharset) {
		ZipOutputStream zip = null;
		try {
			zip = new ZipOutputStream(dest, destCharset);
			ZipEntry entry = new ZipEntry((name==null)?"file":name);
			zip.putNextEntry(entry);

			byte[] b = new byte[4096];
			int len;
			while ((len = src.read(b)) > 0) {
				zip.write(b, 0, len);
			}
			zip.finish();
			dest.flush();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closing the zip stream also closes dest, so the caller's stream is closed when this
			// returns.
			SafeUtil.close(zip);
		}
	}

	/**
	 * A directory goes to zipFolder, whose entry names start with the folder's own name; a single
	 * file is stored under its plain name.
	 */
	public static boolean zip(File src, File dest, Charset destCharset) {
		if (src.exists()) {
			if (src.isDirectory()) {
				return zipFolder(src, dest, destCharset);
			} else {
				return zipFile(src.getName(), src, dest, destCharset);
			}
		} else {
			FileNotFoundException e = new FileNotFoundException(src.getAbsolutePath());
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Refuses a directory up front; otherwise the stream overload writes the archive, and its own
	 * close already closes fout.
	 */
	public static boolean zipFile(String name, File srcFile, File dest, Charset destCharset) {
		if (srcFile.isDirectory()) {
			FileNotFoundException e = new FileNotFoundException(srcFile.getAbsolutePath()+" (is a directory, not a file)");
			e.printStackTrace();
			return false;
		}

		FileInputStream fin = null;
		FileOutputStream fout = null;

		boolean fail = false;
		try {
			fin = new FileInputStream(srcFile);
			fout = new FileOutputStream(dest);

			return zip(name, fin, fout, destCharset);
		} catch (IOException e) {
			fail = true;
			e.printStackTrace();
			return false;
		} finally {
			SafeUtil.close(fin);
			SafeUtil.close(fout);

			// Only an exception while opening the streams sets fail; the stream overload catches
			// its own errors and just returns false.
			if (fail && dest.exists() && dest.length() == 0) {
				dest.delete(); // 删除输出的空文件
			}
		}
	}

	/**
	 * Each map key becomes an entry name and its file the content, in the map's iteration order;
	 * an empty map still yields an empty archive, because closing zip in finally finishes it.
	 */
	public static boolean zipFiles(Map<String,File> srcFiles, File dest, Charset destCharset) {
		FileOutputStream fout = null;
		ZipOutputStream zip = null;

		boolean fail = false;
		try {
			fout = new FileOutputStream(dest);
			zip = new ZipOutputStream(fout, destCharset);

			if (srcFiles.size() == 0) {
				return true;
			}

			Iterator<Map.Entry<String,File>> it = srcFiles.entrySet().iterator();
			byte[] b = new byte[4096];

			Map.Entry<String,File> ff;
			while (it.hasNext()) {
				ff = it.next();

				ZipEntry entry = new ZipEntry(ff.getKey());
				// putNextEntry closes any previous entry, so no closeEntry call is needed between
				// files.
				zip.putNextEntry(entry);

				// Empty files are added as entries with no data, without opening them.
				if (ff.getValue().length() > 0) {
					try (FileInputStream fin = new FileInputStream(ff.getValue())) {
						int len;
						while ((len = fin.read(b)) > 0) {
							zip.write(b, 0, len);
						}
					}
				}
			}

			zip.finish();
			fout.flush();

			return true;
		} catch (IOException e) {
			fail = true;
			e.printStackTrace();
			return false;
		} finally {
			SafeUtil.close(zip);
			SafeUtil.close(fout);

			if (fail && dest.exists() && dest.length() == 0) {
				dest.delete(); // 删除输出的空文件
			}
		}
	}

	/**
	 * 压缩文件夹下的全部文件
	 * @param srcFolder  - 源文件夹
	 * @param dest  - 压缩文件名
	 * @param destCharset  - 压缩文件名的'字符编码'
	 * @return true if succeeded, false otherwise
	 */
	public static boolean zipFolder(File srcFolder, File dest, Charset destCharset) {
		// Returns false without creating dest when the folder yields no files; entry names keep
		// the folder's own name as first segment and use '/' on every platform.
		List<File> files = FileSystemUtil.listFilesRecursively(srcFolder);
		if (files != null && files.size() > 0) {
			FileInputStream fin = null;
			FileOutputStream fout = null;
			ZipOutputStream zip = null;

			boolean fail = false;
			String name = srcFolder.getAbsolutePath();
			if (File.separatorChar == '\\') {
				name = name.replace('\\', '/');
			}
			// Index just past the last '/' of the folder path, so substring keeps the folder name;
			// e.g. folder /x/aaa/bbb gives 7, and /x/aaa/bbb/c.txt becomes bbb/c.txt.
			final int path_len = name.lastIndexOf('/') + 1; // "/xxx/aaa/bbb" ==> "bbb"
			try {
				fout = new FileOutputStream(dest);
				zip = new ZipOutputStream(fout, destCharset);

				final byte[] buffer = new byte[4096];
				for (File f : files) {
					name = f.getAbsolutePath().substring(path_len);
					if (File.separatorChar == '\\') {
						name = name.replace('\\', '/');
					}

					fin = new FileInputStream(f);
					_zip(zip, fin, name, buffer);

					// Closed and nulled per file so the close in finally only handles a stream
					// left open by an exception.
					fin.close();
					fin = null;
				}

				return true;
			} catch (IOException e) {
				fail = true;
				e.printStackTrace();
				return false;
			} finally {
				SafeUtil.close(fin);
				SafeUtil.close(zip);
				SafeUtil.close(fout);

				if (fail && dest.exists() && dest.length() == 0) {
					dest.delete(); // 删除输出的空文件
				}
			}
	    } else {
			return false;
		}
	}

	/**
	 * Writes one entry from entryInput and closes it; the caller owns and closes entryInput, and
	 * passing one shared buffer avoids an allocation per file.
	 */
	private static void _zip(ZipOutputStream zip, InputStream entryInput, String entryName, byte[] buffer) throws IOException {
    	ZipEntry entry = new ZipEntry((entryName==null)?"file":entryName);
        zip.putNextEntry(entry);

        int len;
        while ((len = entryInput.read(buffer)) > 0) {
            zip.write(buffer, 0, len);
        }

        zip.closeEntry();
    }

	/**
	 * 从压缩数据中解压文本
	 * @param data  - 被压缩的数据
	 * @return  - the decompressed data, or null if failed
	 */
	public static byte[] unzip(byte[] data) {
		return unzip(data, 0, data.length);
	}

	/**
	 * 从压缩数据中解压文本
	 * @param data  - 被压缩的数据
	 * @param offset  - the start offset of the (un)compressed data
	 * @param length  - the length in bytes of the (un)compressed data
	 * @return  - the decompressed data, or null if failed
	 */
	public static byte[] unzip(byte[] data, int offset, int length) {
		// Only the first entry is extracted; any later entries are ignored.
		ByteArrayInputStream in = new ByteArrayInputStream(data, offset, length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		ZipInputStream unzip = null;
		try {
			unzip = new ZipInputStream(in);

			// read the first entry(the 1st file) in the zip/jar file
			unzip.getNextEntry();

			// ZipInputStream.available is not a byte count: it gives 0 once the current entry is
			// at its end and 1 otherwise.
			if (unzip.available() > 0) {
				byte[] b = new byte[4096];
				int len;
				while ((len = unzip.read(b)) > 0) {
					out.write(b, 0, len);
				}
			}

			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			SafeUtil.close(unzip);
		}
	}

	/**
	 * 从压缩数据中解压文本
	 * @param src  - 被压缩的数据
	 * @param srcCharset  - the charset of the file name
	 * @param dest  - 解压缩的数据
	 * @return  - the name of the unzip entry
	 */
	public static String unzip(InputStream src, Charset srcCharset, OutputStream dest) {
		// srcCharset decodes entry names; only the first entry's bytes go to dest and its name is
		// returned. Closing the zip stream in finally also closes src, while dest stays open for
		// the caller.
		ZipInputStream unzip = null;
		try {
			unzip = new ZipInputStream(src, srcCharset);
			ZipEntry entry = unzip.getNextEntry();
			if (unzip.available() > 0) {
				byte[] b = new byte[4096];
				int len;
				while ((len = unzip.read(b)) > 0) {
					dest.write(b, 0, len);
				}
			}
			dest.flush();

			// A stream that holds no entry gives null.
			return entry != null ? entry.getName() : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			SafeUtil.close(unzip);
		}
	}

	/**
	 * Returns the extracted entry's name, or null on failure; as in zipFile, an empty output file
	 * is removed only when opening a stream throws.
	 */
	public static String unzip(File src, Charset srcCharset, File dest) {
		FileInputStream fin = null;
		FileOutputStream fout = null;

		boolean fail = false;
		try {
			fin = new FileInputStream(src);
			fout = new FileOutputStream(dest);

			return unzip(fin, srcCharset, fout);
		} catch (IOException e) {
			fail = true;
			e.printStackTrace();
			return null;
		} finally {
			SafeUtil.close(fin);
			SafeUtil.close(fout);

			if (fail && dest.exists() && dest.length() == 0) {
				dest.delete(); // 删除输出的空文件
			}
		}
	}

	public static boolean isZipFormat(byte[] data) {
		// Requires more than four bytes and compares the first four, read little-endian, with the
		// ZIP local file header signature.
		if (data != null && data.length > 4) {
			return readUInt32(data[0], data[1], data[2], data[3]) == 0x04034B50;
		} else {
			return false;
		}
	}

	public static boolean isZipFormat(byte[] data, int offset) {
		// Checks the signature at offset; data must extend past offset + 4.
		if (data != null && offset >= 0 && data.length > offset + 4) {
			return readUInt32(data[offset], data[offset + 1], data[offset + 2], data[offset + 3]) == 0x04034B50;
		} else {
			return false;
		}
	}

	public static boolean isZipFormat(byte[] data, int offset, int length) {
		// Also requires length > 4 and the range offset..offset+length to lie inside data; only
		// the first four bytes of that range are compared.
		if (data != null && offset >= 0 && length > 4 && data.length >= offset + length) {
			return readUInt32(data[offset], data[offset + 1], data[offset + 2], data[offset + 3]) == 0x04034B50;
		} else {
			return false;
		}
	}

	/**
	 * Assembles a 32-bit value with byte1 as least significant; e.g. bytes 01 02 03 04 give
	 * 0x04030201. Byte.toUnsignedInt keeps sign extension out of the higher bits, and a value
	 * above Integer.MAX_VALUE comes out negative.
	 */
	protected static int readUInt32(final byte byte1, final byte byte2, final byte byte3, final byte byte4) {
		return (Byte.toUnsignedInt(byte4) << 24) | (Byte.toUnsignedInt(byte3) << 16)
				| (Byte.toUnsignedInt(byte2) << 8) | Byte.toUnsignedInt(byte1);
	}
}
