package valraTra;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Needs the store of stubs/couchdb/start.sh. */
public class WriteImageTypeTest {
	@Test
	public void mainWritesTheRelationPng() throws Exception {
		File png = new File("D:\\work\\Gate\\test\\relation1.PNG");
		png.delete();
		WriteImageType.main(new String[0]);
		BufferedImage image = ImageIO.read(png);
		assertEquals(3000, image.getWidth());
		assertEquals(15000, image.getHeight());
		png.delete();
		new File("D:\\work\\Gate\\test\\view_predictcorecomponent.txt").delete();
	}
}
