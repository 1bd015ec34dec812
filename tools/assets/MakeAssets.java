import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Build tool, not a stand-in: makes the game's placeholder assets under src/main/assets from
 * tools/assets/assets.txt (see its head for the line forms) and the texture lists of
 * TextureGroups and DefaultTextures: every listed image, every listed atlas (.json, .plist) with its
 * sheet holding the frames the list names in the atlas's directory, the animation XML files and the
 * battle map files. Plain solid shapes only; labels are drawn with fonts/ARLRDBD.TTF of the assets.
 * JDK only, run from the project directory as a source file:
 * java -Djava.awt.headless=true tools/assets/MakeAssets.java
 */
public class MakeAssets {

	static final String OUT = "src/main/assets/";
	/** Frame name to {w, h, kind, label}. */
	static final Map<String, String[]> frames = new LinkedHashMap<>();
	/** Image file rules in order: glob, w, h, kind, label. */
	static final List<String[]> rules = new ArrayList<>();
	static final List<String> required = new ArrayList<>();
	/** Named part lists of node animations (parts NAME PART...), used as =NAME. */
	static final Map<String, String> partSets = new LinkedHashMap<>();
	static Font font;

	public static void main(String[] args) throws Exception {
		font = Font.createFont(Font.TRUETYPE_FONT, new File(OUT + "fonts/ARLRDBD.TTF"));
		for (String f : new String[] { "TextureGroups", "DefaultTextures" }) {
			Matcher m = Pattern.compile("\"([^\"]+\\.(png|jpg|json|plist))\"").matcher(read("src/main/java/com/calvitor/fa/" + f + ".java"));
			while (m.find())
				if (!required.contains(m.group(1)))
					required.add(m.group(1));
		}
		List<String[]> later = new ArrayList<>();
		for (String line : read("tools/assets/assets.txt").split("\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] t = line.split("\\s+", 4);
			if (t[0].equals("file")) {
				String[] wh = t[2].split("x");
				String[] kl = t[3].split("\\s+", 2);
				rules.add(new String[] { t[1], wh[0], wh[1], kl[0], kl.length > 1 ? kl[1] : null });
			} else if (t[0].equals("parts")) {
				partSets.put(t[1], line.split("\\s+", 3)[2]);
			} else if (t[0].equals("fa") || t[0].equals("na") || t[0].equals("map") || t[0].equals("crater")) {
				later.add(line.split("\\s+"));
			} else {
				String[] wh = t[1].split("x");
				for (String name : expand(t[0]))
					frames.put(name, new String[] { wh[0], wh[1], t.length > 2 ? t[2] : "btn", t.length > 3 ? t[3] : null });
			}
		}
		// Atlases: the frames of a directory are shared out among that directory's atlases in turn.
		Map<String, List<String>> atlasesByDir = new TreeMap<>();
		for (String r : required)
			if (r.endsWith(".json") || r.endsWith(".plist"))
				atlasesByDir.computeIfAbsent(dir(r), k -> new ArrayList<>()).add(r);
		for (String f : frames.keySet())
			if (!atlasesByDir.containsKey(dir(f)))
				throw new IllegalStateException("no atlas in the directory of frame " + f);
		for (Map.Entry<String, List<String>> e : atlasesByDir.entrySet()) {
			List<String> names = new ArrayList<>();
			for (String f : frames.keySet())
				if (dir(f).equals(e.getKey()) && !required.contains(f + ".png") && !required.contains(f + ".jpg"))
					names.add(f);
			List<String> atlases = e.getValue();
			for (int i = 0; i < atlases.size(); i++)
				atlas(atlases.get(i), names.subList(names.size() * i / atlases.size(), names.size() * (i + 1) / atlases.size()));
		}
		for (String r : required)
			if (r.endsWith(".png") || r.endsWith(".jpg")) {
				String[] rule = rule(r);
				write(draw(strip(r), Integer.parseInt(rule[1]), Integer.parseInt(rule[2]), rule[3], rule[4]), r);
			}
		for (String[] t : later) {
			if (t[0].equals("fa"))
				frameAnim(t);
			else if (t[0].equals("na"))
				nodeAnim(t);
			else if (t[0].equals("map"))
				map(Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3]));
			else
				crater(Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3]));
		}
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	static void save(String path, byte[] data) throws IOException {
		File f = new File(OUT + path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}

	static String dir(String path) {
		return path.substring(0, path.lastIndexOf('/'));
	}

	static String strip(String path) {
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
	}

	/** "a_{1..3}" gives a_1, a_2, a_3; "b_{x,y}" gives b_x, b_y (the first group is expanded first). */
	static List<String> expand(String s) {
		List<String> out = new ArrayList<>();
		int open = s.indexOf('{');
		if (open < 0) {
			out.add(s);
			return out;
		}
		int close = s.indexOf('}', open);
		String body = s.substring(open + 1, close);
		List<String> parts = new ArrayList<>();
		if (body.contains("..")) {
			String[] r = body.split("\\.\\.");
			for (int i = Integer.parseInt(r[0]); i <= Integer.parseInt(r[1]); i++)
				parts.add(r[0].length() > 1 && r[0].startsWith("0") ? String.format("%0" + r[0].length() + "d", i) : "" + i);
		} else {
			for (String p : body.split(",", -1))
				parts.add(p);
		}
		for (String p : parts)
			out.addAll(expand(s.substring(0, open) + p + s.substring(close + 1)));
		return out;
	}

	static String[] rule(String file) {
		for (String[] r : rules)
			if (file.matches(r[0].replace(".", "\\.").replace("*", "[^/]*")))
				return r;
		throw new IllegalStateException("no rule for " + file);
	}

	/** {w, h} of a texture: a frame of the list or a listed image. */
	static int[] size(String name) {
		String[] f = frames.get(name);
		if (f == null)
			for (String ext : new String[] { ".png", ".jpg" })
				if (required.contains(name + ext))
					f = new String[] { rule(name + ext)[1], rule(name + ext)[2] };
		if (f == null)
			throw new IllegalStateException("no texture " + name);
		return new int[] { Integer.parseInt(f[0]), Integer.parseInt(f[1]) };
	}

	/** Shelf packing in a sheet 1024 wide (wider when a frame is), 2 px apart. */
	static void atlas(String path, List<String> names) throws IOException {
		List<String> order = new ArrayList<>(names);
		order.sort((a, b) -> size(b)[1] - size(a)[1]);
		int sheetW = 1024;
		for (String n : order)
			sheetW = Math.max(sheetW, size(n)[0] + 2);
		Map<String, int[]> at = new LinkedHashMap<>();
		int x = 0, y = 0, rowH = 0;
		for (String n : order) {
			int[] s = size(n);
			if (x + s[0] > sheetW) {
				x = 0;
				y += rowH + 2;
				rowH = 0;
			}
			at.put(n, new int[] { x, y });
			x += s[0] + 2;
			rowH = Math.max(rowH, s[1]);
		}
		BufferedImage sheet = new BufferedImage(sheetW, Math.max(1, y + rowH), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = sheet.createGraphics();
		StringBuilder json = new StringBuilder(), plist = new StringBuilder();
		String image = strip(path.substring(path.lastIndexOf('/') + 1)) + ".png";
		for (String n : names) {
			int[] s = size(n), p = at.get(n);
			String[] f = frames.get(n);
			g.drawImage(draw(n, s[0], s[1], f[2], f[3]), p[0], p[1], null);
			String frame = n.substring(n.lastIndexOf('/') + 1) + ".png";
			json.append(json.length() == 0 ? "" : ",").append(String.format("\"%s\":{\"frame\":{\"x\":%d,\"y\":%d,\"w\":%d,\"h\":%d}}", frame, p[0], p[1], s[0], s[1]));
			plist.append(String.format("<key>%s</key><dict><key>frame</key><string>{{%d,%d},{%d,%d}}</string></dict>\n", frame, p[0], p[1], s[0], s[1]));
		}
		g.dispose();
		write(sheet, dir(path) + "/" + image);
		String text = path.endsWith(".json") ? "{\"frames\":{" + json + "},\"meta\":{\"image\":\"" + image + "\"}}\n"
				: "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict><key>frames</key><dict>\n" + plist
						+ "</dict><key>metadata</key><dict><key>textureFileName</key><string>" + image + "</string></dict></dict></plist>\n";
		save(path, text.getBytes(StandardCharsets.UTF_8));
	}

	static void write(BufferedImage img, String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (path.endsWith(".jpg")) {
			BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.createGraphics().drawImage(img, 0, 0, Color.BLACK, null);
			img = rgb;
		}
		ImageIO.write(img, path.endsWith(".jpg") ? "jpg" : "png", out);
		save(path, out.toByteArray());
	}

	static int hash(String s) {
		int h = 0;
		for (char c : s.toCharArray())
			h = h * 31 + c;
		return h & 0x7fffffff;
	}

	/**
	 * The state a button picture's name ends with: 0 normal (_a, _n), 1 pressed (_b, _p, _h), 2
	 * disabled or locked (_c, _d, not, _gray).
	 */
	static int state(String last) {
		if (last.matches(".*(_b|_p|_h|_pressed)f?"))
			return 1;
		if (last.matches(".*(_c|_d|not|_gray|_lock|off)f?"))
			return 2;
		return 0;
	}

	/** The family a picture belongs to, without its state suffix: its hue. */
	static String base(String name) {
		return name.replaceAll("(_[a-dnph]|not|_not|_gray)f?$", "");
	}

	/** The word a button shows: its name without the directory, state and common prefixes. */
	static String word(String name) {
		String last = base(name.substring(name.lastIndexOf('/') + 1));
		String dirName = dir(name).substring(dir(name).lastIndexOf('/') + 1);
		last = last.replaceAll("^(" + dirName + "|hall|information|personal|message|setting|friend|room|boss_bg|boss|chat_b|game)_", "");
		return last.replace('_', ' ').trim();
	}

	static Color hsb(float h, float s, float b, int alpha) {
		Color c = Color.getHSBColor(h, s, b);
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	/**
	 * One placeholder: one solid shape in a colour telling the kind, family and state apart, with a
	 * word where the picture stands for one. Kinds: full (screen background), bg (light panel),
	 * dark (dark panel), btn (button with its word), plate (button background under a separate
	 * word), word / wordl (a word, dark / light, on nothing), icon, bar, dot, fx (a half clear
	 * disc), part (a figure part: disc), line, frame / frame#RRGGBB (an outline, clear inside, laid
	 * over a picture), glyphs (a bitmap font strip of the label's characters), #RRGGBB (that colour).
	 */
	static BufferedImage draw(String name, int w, int h, String kind, String label) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		String last = name.substring(name.lastIndexOf('/') + 1);
		float hue = (hash(base(name)) % 360) / 360f;
		int st = state(last);
		float sat = st == 2 ? 0 : 0.55f, bri = st == 1 ? 0.55f : st == 2 ? 0.6f : 0.85f;
		Color fill = null, ink = null;
		String text = label == null ? null : label.replace('_', ' ');
		int arc = Math.min(w, h) / 4;
		switch (kind) {
		case "full":
			fill = hsb(hue, 0.3f, 0.7f, 255);
			break;
		case "bg":
			fill = hsb(hue, 0.2f, 0.93f, 255);
			break;
		case "dark":
			fill = hsb(hue, 0.4f, 0.3f, 230);
			break;
		case "btn":
			fill = hsb(hue, sat, bri, 255);
			if (text == null)
				text = word(name);
			break;
		case "plate":
			fill = hsb(hue, sat, bri, 255);
			break;
		case "word":
			// a word named ..._c is a tab's word; ..._cf is a disabled button's word
			ink = st == 2 && last.endsWith("f") ? Color.GRAY : new Color(0x3a2a10);
			if (text == null)
				text = word(name);
			break;
		case "wordl":
			ink = st == 2 && last.endsWith("f") ? Color.LIGHT_GRAY : Color.WHITE;
			if (text == null)
				text = word(name);
			break;
		case "icon":
			fill = hsb(hue, 0.5f, 0.8f, 255);
			if (text == null)
				text = word(name).replaceAll("^.* ", "");
			break;
		case "bar":
			fill = st == 2 ? Color.GRAY : name.matches(".*(blood|hp|red|life).*") ? new Color(0xd03030)
					: name.matches(".*(pow|power|blue|exp|lv).*") ? new Color(0x3070e0) : new Color(0x40b040);
			arc = 0;
			break;
		case "dot":
		case "part":
			g.setColor(hsb(hue, st == 2 ? 0 : 0.6f, 0.8f, 255));
			g.fillOval(0, 0, w, h);
			break;
		case "fx":
			g.setColor(hsb(hue, 0.7f, 1f, 170));
			g.fillOval(0, 0, w, h);
			break;
		case "line":
			fill = new Color(0x806040);
			arc = 0;
			break;
		case "glyphs":
			ink = new Color(0xffe040);
			break;
		default:
			if (kind.startsWith("frame")) {
				g.setColor(kind.length() > 5 ? new Color(Integer.parseInt(kind.substring(6), 16)) : hsb(hue, 0.6f, 0.8f, 255));
				int t = Math.max(2, Math.min(w, h) / 16);
				g.setStroke(new BasicStroke(t));
				g.drawRect(t / 2, t / 2, w - t, h - t);
				break;
			}
			fill = new Color(Integer.parseInt(kind.substring(1), 16));
			arc = 0;
		}
		if (fill != null) {
			g.setColor(fill);
			if (arc > 2)
				g.fillRoundRect(0, 0, w, h, arc, arc);
			else
				g.fillRect(0, 0, w, h);
		}
		if (kind.equals("glyphs")) {
			int n = text.length(), cell = w / n;
			Font f = font.deriveFont(Font.PLAIN, Math.min(h * 0.9f, cell * 1.2f));
			g.setFont(f);
			FontMetrics fm = g.getFontMetrics();
			for (int i = 0; i < n; i++) {
				String c = text.substring(i, i + 1);
				int x = i * cell + (cell - fm.stringWidth(c)) / 2, y = (h + fm.getAscent() - fm.getDescent()) / 2;
				g.setColor(new Color(0x402000));
				g.drawString(c, x + 1, y + 1);
				g.setColor(ink);
				g.drawString(c, x, y);
			}
		} else if (text != null && !text.isEmpty()) {
			if (ink == null)
				ink = fill != null && (fill.getRed() * 299 + fill.getGreen() * 587 + fill.getBlue() * 114) / 1000 > 140 ? new Color(0x202020) : Color.WHITE;
			float size = Math.min(h * 0.55f, 22);
			FontMetrics fm;
			do {
				g.setFont(font.deriveFont(Font.PLAIN, size));
				fm = g.getFontMetrics();
				size -= 0.5f;
			} while (fm.stringWidth(text) > w - 4 && size > 6);
			if (fm.stringWidth(text) <= w - 2) {
				g.setColor(ink);
				g.drawString(text, (w - fm.stringWidth(text)) / 2, (h + fm.getAscent() - fm.getDescent()) / 2);
			}
		}
		g.dispose();
		return img;
	}

	/** fa XML RESDIR FRAMETIME SRC...: a frame animation; RESDIR "." is the XML's directory. */
	static void frameAnim(String[] t) throws IOException {
		String res = t[2].equals(".") ? dir(t[1]) + "/" : t[2];
		float dt = Float.parseFloat(t[3]);
		StringBuilder imgs = new StringBuilder();
		for (int i = 4; i < t.length; i++) {
			int[] s = size(res + strip(t[i]));
			imgs.append(String.format("<img src=\"%s\" duration=\"%s\" width=\"%d\" height=\"%d\"/>", t[i], t[3], s[0], s[1]));
		}
		save(t[1], String.format("<flash><frames_identity duration=\"%s\"><position scalex=\"1\" scaley=\"1\"/><imgs>%s</imgs></frames_identity></flash>\n",
				fmt(dt * (t.length - 4)), imgs).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * na XML MOTION DURATION PART...: a node animation; each PART is src@x,y,w,h (x, y: its centre,
	 * in the XML's space, whose (400, 400) is the feet) or =NAME, the parts of a "parts" line. The motion moves every part alike: still,
	 * bob, sway, lunge, blink, fall, pulse.
	 */
	static void nodeAnim(String[] t) throws IOException {
		float d = Float.parseFloat(t[3]);
		// time fraction, dx, dy, rotation, alpha, scale
		float[][] keys;
		switch (t[2]) {
		case "bob":
			keys = new float[][] { { 0, 0, 0, 0, 1, 1 }, { .5f, 0, -3, 0, 1, 1 }, { 1, 0, 0, 0, 1, 1 } };
			break;
		case "sway":
			keys = new float[][] { { 0, -2, 0, -4, 1, 1 }, { .5f, 2, -2, 4, 1, 1 }, { 1, -2, 0, -4, 1, 1 } };
			break;
		case "lunge":
			keys = new float[][] { { 0, 0, 0, 0, 1, 1 }, { .5f, 8, 0, 10, 1, 1 }, { 1, 0, 0, 0, 1, 1 } };
			break;
		case "blink":
			keys = new float[][] { { 0, 0, 0, 0, 1, 1 }, { .5f, -3, 0, 0, .4f, 1 }, { 1, 0, 0, 0, 1, 1 } };
			break;
		case "fall":
			keys = new float[][] { { 0, 0, 0, 0, 1, 1 }, { 1, 0, 6, 0, .4f, 1 } };
			break;
		case "pulse":
			keys = new float[][] { { 0, 0, 0, 0, 1, 1 }, { .5f, 0, 0, 0, 1, 1.15f }, { 1, 0, 0, 0, 1, 1 } };
			break;
		default:
			keys = new float[][] { { 0, 0, 0, 0, 1, 1 }, { 1, 0, 0, 0, 1, 1 } };
		}
		List<String> parts = new ArrayList<>();
		for (int i = 4; i < t.length; i++)
			parts.addAll(Arrays.asList(t[i].startsWith("=") ? partSets.get(t[i].substring(1)).split("\\s+") : new String[] { t[i] }));
		StringBuilder xml = new StringBuilder("<flash>\n");
		for (String part : parts) {
			String[] p = part.split("@");
			String[] n = p[1].split(",");
			float x = Float.parseFloat(n[0]), y = Float.parseFloat(n[1]), w = Float.parseFloat(n[2]), h = Float.parseFloat(n[3]);
			xml.append(String.format("<anima duration=\"%s\"><img src=\"%s\" width=\"%s\" height=\"%s\"/>", fmt(d), p[0], fmt(w), fmt(h)));
			for (float[] k : keys)
				xml.append(String.format("<position time=\"%s\" x=\"%s\" y=\"%s\" scalex=\"%s\" scaley=\"%s\" centerx=\"%s\" centery=\"%s\" degree=\"%s\" alpha=\"%s\"/>",
						fmt(k[0] * d), fmt(x + k[1]), fmt(y + k[2]), fmt(k[5]), fmt(k[5]), fmt(w / 2), fmt(h / 2), fmt(k[3]), fmt(k[4])));
			xml.append("</anima>\n");
		}
		save(t[1], xml.append("</flash>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	static String fmt(float f) {
		return f == (int) f ? "" + (int) f : String.format(Locale.ROOT, "%.3f", f).replaceAll("0+$", "");
	}

	/** World height of the ground top at x. */
	static int ground(int x, int w) {
		return (int) (220 + 50 * Math.sin(x * 4 * Math.PI / w));
	}

	/**
	 * map ID W H: battlemap/model/landform_ID.bin (model file: solid under a wavy ground line) and
	 * battlemap/map/ID.txt (canvas size and four spawn points a side, on the ground).
	 */
	static void map(int id, int w, int h) throws IOException {
		model("battlemap/model/landform_" + id + ".bin", w, h, (x, r) -> h - 1 - r < ground(x, w));
		StringBuilder txt = new StringBuilder("canvas " + w + " " + h + "\n");
		for (int side = 1; side <= 2; side++)
			for (int i = 0; i < 4; i++) {
				int x = side == 1 ? 200 + i * 100 : w - 500 + i * 100;
				txt.append("player ").append(side).append(' ').append(x).append(' ').append(h - ground(x, w)).append('\n');
			}
		save("battlemap/map/" + id + ".txt", txt.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** crater TYPE W H: battlemap/model/crater_TYPE.bin, bit 0 inside the ellipse (the hole). */
	static void crater(int type, int w, int h) throws IOException {
		model("battlemap/model/crater_" + type + ".bin", w, h, (x, r) -> {
			double dx = (x + 0.5 - w / 2.0) / (w / 2.0), dy = (r + 0.5 - h / 2.0) / (h / 2.0);
			return dx * dx + dy * dy > 1;
		});
	}

	/** A model file: int w, int h, then h rows (top first) of w bits, set where set(x, row) holds. */
	static void model(String path, int w, int h, BiPredicate<Integer, Integer> set) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(w);
		out.writeInt(h);
		for (int r = 0; r < h; r++) {
			byte[] row = new byte[(w + 7) / 8];
			for (int x = 0; x < w; x++)
				if (set.test(x, r))
					row[x >> 3] |= 0x80 >> (x & 7);
			out.write(row);
		}
		save(path, bytes.toByteArray());
	}
}
