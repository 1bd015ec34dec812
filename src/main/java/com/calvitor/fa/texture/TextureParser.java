package com.calvitor.fa.texture;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the texture files. An image (png, jpg) gives one texture named after its path without the
 * extension. An atlas gives one texture per frame, named after the atlas's directory and the frame's
 * name without its extension; its image lies beside it. The atlas formats:
 * <pre>
 * .json  {"frames": {"logo.png": {"frame": {"x": 0, "y": 0, "w": 64, "h": 32}}, ...},
 *         "meta": {"image": "cover.png"}}
 * .plist &lt;plist&gt;&lt;dict&gt;
 *          &lt;key&gt;frames&lt;/key&gt;&lt;dict&gt;
 *            &lt;key&gt;logo.png&lt;/key&gt;&lt;dict&gt;&lt;key&gt;frame&lt;/key&gt;&lt;string&gt;{{0,0},{64,32}}&lt;/string&gt;&lt;/dict&gt; ...
 *          &lt;/dict&gt;
 *          &lt;key&gt;metadata&lt;/key&gt;&lt;dict&gt;&lt;key&gt;textureFileName&lt;/key&gt;&lt;string&gt;cover.png&lt;/string&gt;&lt;/dict&gt;
 *        &lt;/dict&gt;&lt;/plist&gt;
 * </pre>
 * Frames are not rotated or trimmed; x, y is the frame's upper left corner in the image.
 */
public class TextureParser {

	/** Reads uri (an asset path), registers its file and textures with the manager. */
	public static TextureFile parse(String uri, TextureManager manager) {
		String dir = uri.substring(0, uri.lastIndexOf('/') + 1);
		TextureFile file;
		try {
			if (uri.endsWith(".json")) {
				JSONObject root = new JSONObject(HUB.fileManager.FileHandle(uri).readString());
				file = new ImageTextureFile(HUB.fileManager.FileHandle(dir
						+ root.getJSONObject("meta").getString("image")));
				JSONObject frames = root.getJSONObject("frames");
				for (Iterator<String> it = frames.keys(); it.hasNext();) {
					String frame = it.next();
					JSONObject r = frames.getJSONObject(frame).getJSONObject("frame");
					manager.registerTexture(new Texture(dir + stripExtension(frame), file, r.getInt("x"),
							r.getInt("y"), r.getInt("w"), r.getInt("h")));
				}
			} else if (uri.endsWith(".plist")) {
				HashMap<String, Object> root = readPlist(HUB.fileManager.FileHandle(uri).read());
				HashMap<?, ?> meta = (HashMap<?, ?>) root.get("metadata");
				file = new ImageTextureFile(HUB.fileManager.FileHandle(dir + meta.get("textureFileName")));
				HashMap<?, ?> frames = (HashMap<?, ?>) root.get("frames");
				for (Object frame : frames.keySet()) {
					// "{{x,y},{w,h}}"
					String[] n = ((String) ((HashMap<?, ?>) frames.get(frame)).get("frame"))
							.replaceAll("[{}\\s]", "").split(",");
					manager.registerTexture(new Texture(dir + stripExtension((String) frame), file,
							Float.parseFloat(n[0]), Float.parseFloat(n[1]), Float.parseFloat(n[2]),
							Float.parseFloat(n[3])));
				}
			} else {
				file = new ImageTextureFile(HUB.fileManager.FileHandle(uri));
				manager.registerTexture(new Texture(stripExtension(uri), file, 0, 0, file.getWidth(),
						file.getHeight()));
			}
		} catch (JSONException e) {
			throw new RuntimeException("Bad atlas: " + uri, e);
		}
		manager.registerTextureFile(file);
		return file;
	}

	/**
	 * One image outside the name registry (a downloaded picture), loaded: it reaches the GPU at the
	 * next updateTextures.
	 */
	public static Texture parseSimple(FileHandle handle) {
		TextureFile file = new ImageTextureFile(handle);
		HUB.textureManager.registerTextureFile(file);
		file.load();
		return new Texture(stripExtension(handle.getPath()), file, 0, 0, file.getWidth(), file.getHeight());
	}

	private static String stripExtension(String path) {
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
	}

	/** The root dict of a plist: dicts become maps, strings and numbers their text. */
	private static HashMap<String, Object> readPlist(InputStream in) {
		try {
			Element plist = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement();
			in.close();
			return readDict(firstElement(plist.getFirstChild()));
		} catch (Exception e) {
			throw new RuntimeException("Bad plist", e);
		}
	}

	private static HashMap<String, Object> readDict(Element dict) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Element key = firstElement(dict.getFirstChild()); key != null;) {
			Element value = firstElement(key.getNextSibling());
			map.put(key.getTextContent(), "dict".equals(value.getTagName()) ? readDict(value)
					: value.getTextContent());
			key = firstElement(value.getNextSibling());
		}
		return map;
	}

	private static Element firstElement(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}
}
