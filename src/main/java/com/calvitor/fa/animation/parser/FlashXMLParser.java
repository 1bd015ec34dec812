/*
 * Turns an animation XML file into a tree of serializable data objects. parseXML loads the file
 * through HUB.fileManager, builds a DOM and passes the root element to parseAnim, which picks the
 * result type from the root's element children. If the first child is an "anima" element, the
 * result is an ActionData with one NodeAnimData per child; otherwise each child is turned into a
 * layer by parseLayer, and several layers are grouped in a FlashLayerGroup. Key-frame positions
 * are shifted by the align point in localX/localY, which the single shared instance keeps between
 * calls, so setAlignPoint must run before parseXML to take effect.
 */
package com.calvitor.fa.animation.parser;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FlashXMLParser {

	/**
	 * The only instance handed out by getInstance, so every caller shares one align point.
	 */
	private static FlashXMLParser INSTANCE = new FlashXMLParser();

	/**
	 * Tag names that parseAnim and parseLayer compare against to choose how a child element is
	 * read.
	 */
	private static final String EL_SYMBOLS = "symbols";
	private static final String EL_FRAMES = "frames";
	private static final String EL_FRAMES_IDENTITY = "frames_identity";
	private static final String EL_NODE_ANIMATION = "anima";

	/**
	 * Align point that parseNodeAnim subtracts from key-frame positions; with the default 400/400,
	 * an x of 450 becomes 50 and a y of 350 becomes 50.
	 */
	private float localX = 400;
	private float localY = 400;

	public static FlashXMLParser getInstance() {
		return INSTANCE;
	}

	/**
	 * Changes only parses made after this call, and changes them for every user of the shared
	 * instance.
	 */
	public void setAlignPoint(float x, float y) {
		this.localX = x;
		this.localY = y;
	}

	public FlashData parseXML(String path) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Turns off expansion of external entities; if the parser rejects either feature, the
			// catch below keeps its defaults and parsing goes on.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// not every parser supports these features; parse with its defaults then
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// The path is resolved by the file manager, and the same path string is later stored as
		// fileName on the result.
		FileHandle file = HUB.fileManager.FileHandle(path);
		Document dom = null;
		try {
			// A parse or read error is reported as a RuntimeException carrying the cause.
			dom = builder.parse(file.read());
		} catch (SAXException e) {
			throw new RuntimeException("cannot parse animation xml: " + path, e);
		} catch (IOException e) {
			throw new RuntimeException("cannot read animation xml: " + path, e);
		}

		Element root = dom.getDocumentElement();

		return parseAnim(path, root);
	}

	/**
	 * Chooses the result type: first child "anima" gives an ActionData, a single other child gives
	 * that child's layer, and several children give a FlashLayerGroup of their layers.
	 */
	private FlashData parseAnim(String path, Element root) {
		FlashData data;
		ArrayList<Element> elements = getChildElements(root);
		int size = elements.size();

		// getChildElements ignores text and comment nodes, so a root holding only whitespace also
		// counts as empty here.
		if (size <= 0) {
			throw new RuntimeException("no animation in this xml: " + path);
		}
		// Only the first child's tag is checked; once it is "anima", parseAction reads every child
		// as a node animation whatever its tag.
		if (EL_NODE_ANIMATION.equals(elements.get(0).getTagName())) {
			data = parseAction(root);
		} else {
			// Children for which parseLayer returns null are dropped, so a group whose children
			// are all unrecognised keeps a null layers list rather than an empty one.
			if (size != 1) {
				FlashLayerGroup node = new FlashLayerGroup();
				for (int i = 0; i < size; i++) {
					Element element = elements.get(i);
					FlashData layer = parseLayer(element);
					if (layer != null) {
						node.addLayer(layer);
					}
				}
				data = node;
			} else {
				Element element = elements.get(0);
				data = parseLayer(element);
				// A single child that yields no layer is rejected instead of being returned as
				// null.
				if (data == null) {
					throw new RuntimeException("no animation in this xml: " + path);
				}
			}
		}
		// Set on whichever of the three result types was built.
		data.fileName = path;
		return data;
	}

	/**
	 * Only symbols and frames_identity produce a layer; every other tag yields null, which
	 * parseAnim drops or rejects.
	 */
	private FlashData parseLayer(Element element) {
		FlashData layer = null;
		if (EL_SYMBOLS.equals(element.getTagName())) {
			layer = parseSymbols(element);
		} else if (EL_FRAMES_IDENTITY.equals(element.getTagName())) {
			layer = parseFrameIdentity(element);
		} else if (EL_FRAMES.equals(element.getTagName())) {

		}
		return layer;
	}

	/**
	 * Builds one NodeAnimData per element child of root, in document order.
	 */
	private ActionData parseAction(Element root) {
		ActionData action = new ActionData();
		ArrayList<Element> list = getChildElements(root);
		int size = list.size();
		for (int i = 0; i < size; ++i) {
			Element anim = list.get(i);
			NodeAnimData animData = parseNodeAnim(anim);
			action.nodeAnims.add(animData);
		}
		return action;
	}

	/**
	 * getElementsByTagName searches all descendants, so the image is the first "img" anywhere
	 * below the element, and every "position" below it becomes a key frame in document order.
	 */
	private NodeAnimData parseNodeAnim(Element element) {
		float duration = getFloat(element.getAttribute("duration"));
		Element img = (Element) element.getElementsByTagName("img").item(0);
		String key = img.getAttribute("src");
		float width = getFloat(img.getAttribute("width"));
		float height = getFloat(img.getAttribute("height"));
		NodeAnimData anim = new NodeAnimData(key, duration, width, height);
		NodeList list = element.getElementsByTagName("position");
		int size = list.getLength();
		for (int i = 0; i < size; ++i) {
			Element kp = (Element) list.item(i);
			float time = getFloat(kp.getAttribute("time"));
			// X is taken relative to the align point, and y is flipped so that values above the
			// align point come out positive.
			float x = getFloat(kp.getAttribute("x")) - localX;
			float y = localY - getFloat(kp.getAttribute("y"));
			float sx = getFloat(kp.getAttribute("scalex"));
			float sy = getFloat(kp.getAttribute("scaley"));
			float cx = getFloat(kp.getAttribute("centerx"));
			float cy = getFloat(kp.getAttribute("centery"));
			// Rotation is read from the "degree" attribute.
			float rotation = getFloat(kp.getAttribute("degree"));
			float alpha = getFloat(kp.getAttribute("alpha"));
			NodeAnimKeyFrameData keyFrame = new NodeAnimKeyFrameData(time, x, y, sx, sy, cx, cy, rotation, alpha);
			anim.keyFrames.add(keyFrame);
		}
		return anim;
	}

	/**
	 * The "position" and "imgs" elements must be direct children of element, since
	 * findFirstElement looks one level down and returns null when nothing matches.
	 */
	private FrameAnimData parseFrameIdentity(Element element) {
		float duration = getFloat(element.getAttribute("duration"));
		Element position = findFirstElement(element, "position");
		float scaleX = getFloat(position.getAttribute("scalex"));
		float scaleY = getFloat(position.getAttribute("scaley"));
		FrameAnimData anim = new FrameAnimData(duration, scaleX, scaleY);
		Element images = findFirstElement(element, "imgs");
		// Only direct "img" children of "imgs" become frames, each keeping its own duration.
		ArrayList<Element> list = findChildElement(images, "img");
		for (int i = 0; i < list.size(); ++i) {
			Element img = list.get(i);
			String src = img.getAttribute("src");
			float dur = getFloat(img.getAttribute("duration"));
			float w = getFloat(img.getAttribute("width"));
			float h = getFloat(img.getAttribute("height"));
			FrameData frame = new FrameData(src, dur, w, h);
			anim.frames.add(frame);
		}
		return anim;
	}

	private FrameAnimData parseFrames(Element element) {

		return null;
	}

	/**
	 * Builds a still layer: overall and per-frame durations are Float.MAX_VALUE and scale is 1;
	 * each "symbol" below the element adds one frame from its first direct "img" child.
	 */
	private FrameAnimData parseSymbols(Element element) {
		FrameAnimData anim = new FrameAnimData(Float.MAX_VALUE, 1, 1);
		NodeList list = element.getElementsByTagName("symbol");
		int size = list.getLength();
		for (int i = 0; i < size; ++i) {
			Element symbol = (Element) list.item(i);
			Element img = findFirstElement(symbol, "img");
			String src = img.getAttribute("src");
			float w = getFloat(img.getAttribute("width"));
			float h = getFloat(img.getAttribute("height"));
			FrameData frame = new FrameData(src, Float.MAX_VALUE, w, h);
			anim.frames.add(frame);
		}
		return anim;
	}

	/**
	 * A null tagName matches any element; returns null when no direct child matches.
	 */
	private Element findFirstElement(Element root, String tagName) {
		NodeList nlist = root.getChildNodes();
		int size = nlist.getLength();
		for (int i = 0; i < size; ++i) {
			Node child = nlist.item(i);
			if (child instanceof Element) {
				Element ele = (Element) child;
				if (tagName == null || tagName.equals(ele.getTagName())) {
					return ele;
				}
			}
		}
		return null;
	}

	/**
	 * Same matching rule as findFirstElement but collects every direct match; the list is empty
	 * when none match.
	 */
	private ArrayList<Element> findChildElement(Element root, String tagName) {
		ArrayList<Element> result = new ArrayList<Element>();

		NodeList nlist = root.getChildNodes();
		int size = nlist.getLength();
		for (int i = 0; i < size; ++i) {
			Node child = nlist.item(i);
			if (child instanceof Element) {
				Element ele = (Element) child;
				if (tagName == null || tagName.equals(ele.getTagName())) {
					result.add(ele);
				}
			}
		}
		return result;
	}

	/**
	 * Keeps direct element children only, skipping text, whitespace and comment nodes.
	 */
	private ArrayList<Element> getChildElements(Element parent) {
		ArrayList<Element> result = new ArrayList<Element>();

		NodeList nlist = parent.getChildNodes();
		int size = nlist.getLength();
		for (int i = 0; i < size; ++i) {
			Node child = nlist.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE)
				result.add((Element) child);
		}
		return result;
	}

	/**
	 * Float.parseFloat throws NumberFormatException for a missing or non-numeric attribute, which
	 * ends the whole parse.
	 */
	private float getFloat(String v) {
		return Float.parseFloat(v);
	}

	/**
	 * Common base of parse results; fileName is filled in by parseAnim.
	 */
	public static class FlashData implements Serializable {
		private static final long serialVersionUID = 2776117806217078187L;
		public String fileName;
	}

	public static class FlashLayerGroup extends FlashData {
		private static final long serialVersionUID = -2198655542852495446L;

		public ArrayList<FlashData> layers;

		public ArrayList<FlashData> getLayers() {
			return layers;
		}

		/**
		 * The list is created on the first added layer, so getLayers returns null until then.
		 */
		public void addLayer(FlashData layer) {
			if (layers == null) {
				layers = new ArrayList<FlashData>(1);
			}
			layers.add(layer);
		}
	}

	/**
	 * One animated image: its source key, size, duration and the key frames gathered by
	 * parseNodeAnim.
	 */
	public static class NodeAnimData implements Serializable {
		private static final long serialVersionUID = 7868083613382936133L;

		protected String imgKey;
		protected float duration;
		protected float width;
		protected float height;
		public ArrayList<NodeAnimKeyFrameData> keyFrames = new ArrayList<NodeAnimKeyFrameData>();

		public NodeAnimData(String key, float dur, float width, float height) {
			this.imgKey = key;
			this.duration = dur;
			this.width = width;
			this.height = height;
		}

		@Override
		public String toString() {
			return "Key: " + imgKey +
				" duration: " + duration + " width: " + width + " height: " + height +
				" frames: " + keyFrames + "\n";
		}
	}

	public static class ActionData extends FlashData implements Serializable {
		private static final long serialVersionUID = 7394846442986837368L;

		public ArrayList<NodeAnimData> nodeAnims = new ArrayList<NodeAnimData>();

		@Override
		public String toString() {
			return "ActionData [nodeAnims=" + nodeAnims + "]";
		}
	}

	/**
	 * Positions are already shifted by the align point and y-flipped when stored.
	 */
	public static class NodeAnimKeyFrameData implements Serializable {
		private static final long serialVersionUID = -3348736876977897830L;

		protected float time;
		protected float positionX;
		protected float positionY;
		protected float scaleX;
		protected float scaleY;
		protected float centerX;
		protected float centerY;
		protected float rotation;
		protected float alpha;

		public NodeAnimKeyFrameData(float time, float px, float py, float sx, float sy, float cx, float cy,
				float rotation, float alpha) {
			this.time = time;
			this.positionX = px;
			this.positionY = py;
			this.scaleX = sx;
			this.scaleY = sy;
			this.centerX = cx;
			this.centerY = cy;
			this.rotation = rotation;
			this.alpha = alpha;
		}

		@Override
		public String toString() {
			return "KeyFrame: " + time + " Position: " + 
				"[" + positionX + ", " + positionY + "]" +
				" Scale: " + "[" + scaleX + ", " + scaleY + "]" +
				" Rotation: " + rotation + " Alpha: " + alpha + " Center: [" + centerX + ", " + centerY + "]\n";
		}
	}

	/**
	 * One image in a frame animation, shown for its own duration.
	 */
	public static class FrameData implements Serializable {
		private static final long serialVersionUID = 5978099271941337426L;

		protected String key;
		protected float duration;
		protected float width;
		protected float height;

		public FrameData(String key, float dt, float w, float h) {
			this.key = key;
			duration = dt;
			width = w;
			height = h;
		}

		@Override
		public String toString() {
			return "FrameData [key=" + key + ", duration=" + duration + ", width=" + width
					+ ", height=" + height + "]";
		}
	}

	/**
	 * Frame sequence built by parseFrameIdentity or parseSymbols; scale comes from the "position"
	 * element or defaults to 1.
	 */
	public static class FrameAnimData extends FlashData {
		private static final long serialVersionUID = 6867491456422255593L;

		protected float duration;
		protected float scaleX;
		protected float scaleY;

		public ArrayList<FrameData> frames = new ArrayList<FrameData>();

		public FrameAnimData(float duration, float scaleX, float scaleY) {
			this.duration = duration;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
		}

		@Override
		public String toString() {
			return "FrameAnimData [duration=" + duration + ", scaleX=" + scaleX
					+ ", scaleY=" + scaleY + ", frames=" + frames + "]";
		}
	}
}
