package com.lansavia.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lansavia.doc.detector.DocDetector;
import com.lansavia.doc.detector.DocType;
import com.lansavia.utils.ZipUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

public class DocDetectorTest {

	private static byte[] image(String format) throws Exception {
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		img.setRGB(1, 1, 0xff0000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	private static byte[] office97(int offset, int... marker) {
		byte[] b = new byte[2048];
		int[] magic = {0xD0, 0xCF, 0x11, 0xE0, 0xA1, 0xB1, 0x1A, 0xE1};
		for (int i = 0; i < magic.length; i++) b[i] = (byte) magic[i];
		for (int i = 0; i < marker.length; i++) b[offset + i] = (byte) marker[i];
		return b;
	}

	private static byte[] ooxml(String part) {
		String types = "<Types><Override PartName=\"" + part + "\"/></Types>";
		return ZipUtil.zip("[Content_Types].xml", types.getBytes(StandardCharsets.UTF_8));
	}

	private static String suffix(byte[] b) {
		DocType t = DocDetector.detect(b);
		return t == null ? null : t.getChiefSuffix();
	}

	@Test
	public void namesEachFamily() throws Exception {
		assertEquals(".png", suffix(image("png")));
		assertEquals(".jpg", suffix(image("jpg")));
		assertEquals(".bmp", suffix(image("bmp")));
		assertEquals(".gif", suffix(image("gif")));
		assertEquals(".tif", suffix(image("tiff")));
		assertEquals(".pdf", suffix("%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF\r\n".getBytes()));
		assertEquals(".rtf", suffix("{\\rtf1\\ansi hello}\r\n".getBytes()));
		assertEquals(".doc", suffix(office97(0x200, 0xEC, 0xA5, 0xC1, 0x00)));
		assertEquals(".xls", suffix(office97(0x200, 0x09, 0x08, 0x10, 0x00, 0x00, 0x06, 0x05, 0x00)));
		assertEquals(".ppt", suffix(office97(0x200, 0x0F, 0x00, 0xE8, 0x03)));
		assertEquals(".docx", suffix(ooxml("/word/document.xml")));
		assertEquals(".xlsx", suffix(ooxml("/xl/workbook.xml")));
		assertEquals(".pptx", suffix(ooxml("/ppt/presentation.xml")));
		assertEquals(".xps", suffix(ooxml("/FixedDocSeq.fdseq\" ContentType=\"application/vnd.ms-package.xps-fixeddocumentsequence+xml")));
		assertNull(DocDetector.detect("plain text".getBytes()));
	}

	@Test
	public void nearMissesAreNotNamed() throws Exception {
		byte[] png = image("png");
		assertNull(DocDetector.detect(Arrays.copyOf(png, png.length - 1)));
		byte[] gif = image("gif");
		assertNull(DocDetector.detect(Arrays.copyOf(gif, 6)));
		byte[] bmp = image("bmp");
		assertNull(DocDetector.detect(Arrays.copyOf(bmp, bmp.length + 1)));
		assertNull(DocDetector.detect("%PDF-".getBytes()));
		assertNull(DocDetector.detect("{\\rtf1 open".getBytes()));
		assertNull(DocDetector.detect(Arrays.copyOf(office97(0x200, 0xEC, 0xA5, 0xC1, 0x00), 524)));
		assertNull(DocDetector.detect(ZipUtil.zip("other.txt", "x".getBytes())));
	}

	@Test
	public void office97FallsBackToNameTagsThenFamily() {
		byte[] ole = office97(0x200, 0xFD, 0xFF, 0xFF, 0xFF);
		byte[] tag = "Workbook".getBytes(StandardCharsets.UTF_16LE);
		System.arraycopy(tag, 0, ole, 0x480, tag.length);
		assertEquals(".xls", suffix(ole));
		assertEquals("Microsoft Office 97-2003", DocDetector.detect(office97(0x200, 0xFD, 0xFF, 0xFF, 0xFF)).getName());
		assertEquals("Microsoft Office 97-2003", DocDetector.detect(office97(0x200)).getName());
	}

	@Test
	public void addedDetectorIsAsked() {
		DocType mine = new DocType(DocType.TYPE_UNKNOWN, "Mine", ".mine", null);
		DocDetector.addDetector(b -> b.length > 0 && b[0] == '#' ? mine : null);
		assertSame(mine, DocDetector.detect("#mine".getBytes()));
	}
}
