/*
 * Writes a JSON atlas, a plist atlas and a lone JPEG into a temporary folder and has
 * TextureManager parse all three. It then reads the textures back by name. The checks cover frame
 * names prefixed with the atlas's directory and stripped of their extension, frames pointing at
 * the shared sheet image, and a lone image sized from its pixels.
 */
package com.calvitor.fa.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The .json and .plist atlases become textures named without extension, each a region of the
 * atlas's image; a single image becomes one texture of its size.
 */
@RunWith(RobolectricTestRunner.class)
public class TextureParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates the parent folders so that nested atlas paths can be written.
	 */
	private void write(String path, String text) throws Exception {
		File f = new File(folder.getRoot(), path);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	private void image(String path, int w, int h) throws Exception {
		File f = new File(folder.getRoot(), path);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", f);
	}

	@Test
	public void atlasFramesAreFoundByNameWithoutExtension() throws Exception {
		// The "assets" are read from the temporary folder.
		HUB.fileManager = new FileManager() {
			@Override
			public FileHandle FileHandle(String path, FileType type) {
				return new FileHandle(path, type);
			}

			@Override
			public File getDirectory(FileType type) {
				return folder.getRoot();
			}
		};
		image("ui/t/sheet.png", 128, 64);
		// The frame keys logo.png and sub/btn.png are expected back as ui/t/logo and ui/t/sub/btn,
		// both on the ui/t/sheet.png that meta names.
		write("ui/t/t.json", "{\"frames\": {\"logo.png\": {\"frame\": {\"x\": 10, \"y\": 20, \"w\": 30, \"h\": 40}},"
				+ " \"sub/btn.png\": {\"frame\": {\"x\": 0, \"y\": 0, \"w\": 5, \"h\": 6}}}, \"meta\": {\"image\": \"sheet.png\"}}");
		// The frame string {{1,2},{3,4}} gives x 1, y 2, width 3 and height 4; the test checks y
		// and height.
		write("ui/t/p.plist", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
				+ "<key>frames</key><dict><key>star.png</key><dict><key>frame</key><string>{{1,2},{3,4}}</string>"
				+ "<key>rotated</key><false/></dict></dict>"
				+ "<key>metadata</key><dict><key>textureFileName</key><string>sheet.png</string></dict></dict></plist>");
		image("ui/t/white.jpg", 8, 4);

		TextureManager manager = TextureManager.getInstance();
		manager.parseTextures(new String[] { "ui/t/t.json", "ui/t/p.plist", "ui/t/white.jpg" });

		Texture logo = manager.getTextureByName("ui/t/logo");
		// The sheet's name carries the atlas directory and keeps its extension, and its width of
		// 128 comes from the written image.
		assertEquals("ui/t/sheet.png", logo.getFile().getName());
		assertEquals(128, logo.getFile().getWidth());
		assertEquals(10f, logo.getX(), 0);
		assertEquals(20f, logo.getY(), 0);
		assertEquals(30f, logo.getWidth(), 0);
		assertEquals(40f, logo.getHeight(), 0);
		assertEquals(5f, manager.getTextureByName("ui/t/sub/btn").getWidth(), 0);
		// Only the name without the extension is registered.
		assertNull(manager.getTextureByName("ui/t/logo.png"));

		Texture star = manager.getTextureByName("ui/t/star");
		assertEquals(2f, star.getY(), 0);
		assertEquals(4f, star.getHeight(), 0);
		assertEquals("ui/t/sheet.png", star.getFile().getName());

		Texture white = manager.getTextureByName("ui/t/white");
		assertEquals(8f, white.getWidth(), 0);
		assertEquals(4f, white.getHeight(), 0);
	}
}
