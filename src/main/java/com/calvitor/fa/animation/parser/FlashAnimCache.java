/*
 * Keeps one shared map from an animation XML path to its parsed FlashData, filled by parsing
 * through FlashXMLParser. initAnims parses every path in the fixed XMLS list up front. getAnimData
 * parses any other path on its first request and serves later requests from the map. The whole map
 * can be written to a stream with Java serialization and read back, and reading it back swaps in
 * the restored map wholesale. FlashDataParser gets all of its animation data through getAnimData.
 */
package com.calvitor.fa.animation.parser;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/** 动画数据的缓存 */
public class FlashAnimCache {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares the same map.
	 */
	private static FlashAnimCache INSTANCE = new FlashAnimCache();
	/** key:动作文件 value：动画数据 */
	private HashMap<String, FlashXMLParser.FlashData> cache = new HashMap<String, FlashXMLParser.FlashData>();
	/**
	 * The paths initAnims parses, in this order; a path listed twice is simply parsed twice, and
	 * the later result replaces the earlier.
	 */
	private static final String[] XMLS;
	static {
		XMLS = new String[] { "battlemap/bullet/16.xml",
				"battlemap/bullet/18.xml", "battlemap/bullet/12.xml",
				"battlemap/bullet/7.xml", "battlemap/effect/movement/ball.xml",
				"battlemap/effect/movement/explode.xml",
				"battlemap/effect/movement/light.xml",
				"battlemap/effect/tank/explode.xml",
				"battlemap/effect/tank/attack.xml",
				"battlemap/effect/tank/loop_invincible.xml",
				"battlemap/effect/tank/show_invincible.xml",
				"battlemap/effect/boar/summon.xml",
				"battlemap/effect/boar/explode.xml",
				"battlemap/effect/boar/smoke.xml",
				"battlemap/effect/boar/show_brother.xml",
				"battlemap/effect/inquisitor/show_attack.xml",
				"battlemap/effect/inquisitor/restore_health.xml",
				"battlemap/effect/inquisitor/fire.xml",
				"battlemap/effect/inquisitor/loop_invincible.xml",
				"battlemap/effect/inquisitor/attack_back.xml",
				"battlemap/effect/inquisitor/attack_front.xml",
				"battlemap/effect/inquisitor/show_invincible.xml",
				"battlemap/effect/ogre/restore_health.xml",
				"battlemap/effect/ogre/attack_3.xml",
				"battlemap/effect/ogre/attack_1.xml",
				"battlemap/effect/ogre/under_attack.xml",
				"battlemap/effect/ogre/jump_1.xml",
				"battlemap/effect/ogre/jump_2.xml",
				"battlemap/effect/snowman/fall.xml",
				"battlemap/effect/snowman/summon.xml",
				"battlemap/effect/snowman/single_attack.xml",
				"battlemap/effect/snowman/group_attack.xml",
				"battlemap/effect/snowman/show_brother.xml",
				"battlemap/effect/worldboss/death.xml",
				"battlemap/effect/worldboss/attack_roar.xml",
				"battlemap/effect/worldboss/attack_beat_ground.xml",
				"battlemap/explode/1.xml", "battlemap/explode/2.xml",
				"battlemap/face/handdown.xml", "battlemap/face/anger.xml",
				"battlemap/face/cry.xml", "battlemap/face/sigh.xml",
				"battlemap/face/arrogant.xml",
				"battlemap/face/brokenheart.xml",
				"battlemap/face/handup.xml", "battlemap/face/tongue.xml",
				"battlemap/face/depressed.xml", "battlemap/face/disdain.xml",
				"battlemap/face/sweat.xml", "battlemap/face/risus.xml",
				"battlemap/face/titter.xml", "battlemap/man/death.xml",
				"battlemap/man/under_attack.xml",
				"battlemap/man/special_under_attack.xml",
				"battlemap/man/attack.xml", "battlemap/man/wink.xml",
				"battlemap/man/activate.xml",
				"battlemap/man/special_standby.xml",
				"battlemap/man/excited.xml", "battlemap/man/freeze.xml",
				"battlemap/man/standby.xml", "battlemap/man/move.xml",
				"battlemap/monster/2201/xml/restore_health.xml",
				"battlemap/monster/2201/xml/death.xml",
				"battlemap/monster/2201/xml/under_attack.xml",
				"battlemap/monster/2201/xml/jump.xml",
				"battlemap/monster/2201/xml/attack.xml",
				"battlemap/monster/2201/xml/wink.xml",
				"battlemap/monster/2201/xml/special_standby.xml",
				"battlemap/monster/2201/xml/standby.xml",
				"battlemap/monster/2201/xml/move.xml",
				"battlemap/monster/2101/xml/death.xml",
				"battlemap/monster/2101/xml/before_sprint.xml",
				"battlemap/monster/2101/xml/under_attack.xml",
				"battlemap/monster/2101/xml/summon.xml",
				"battlemap/monster/2101/xml/sprint.xml",
				"battlemap/monster/2101/xml/attack.xml",
				"battlemap/monster/2101/xml/after_sprint.xml",
				"battlemap/monster/2101/xml/special_standby.xml",
				"battlemap/monster/2101/xml/run.xml",
				"battlemap/monster/2101/xml/standby.xml",
				"battlemap/monster/2101/xml/move.xml",
				"battlemap/monster/2501/xml/restore_health.xml",
				"battlemap/monster/2501/xml/death.xml",
				"battlemap/monster/2501/xml/under_attack.xml",
				"battlemap/monster/2501/xml/invincible.xml",
				"battlemap/monster/2501/xml/attack.xml",
				"battlemap/monster/2501/xml/special_standby.xml",
				"battlemap/monster/2501/xml/standby.xml",
				"battlemap/monster/101/xml/death.xml",
				"battlemap/monster/101/xml/under_attack.xml",
				"battlemap/monster/101/xml/attack_roar.xml",
				"battlemap/monster/101/xml/special_standby.xml",
				"battlemap/monster/101/xml/attack_beat_ground.xml",
				"battlemap/monster/101/xml/standby.xml",
				"battlemap/monster/2301/xml/death.xml",
				"battlemap/monster/2301/xml/under_attack.xml",
				"battlemap/monster/2301/xml/summon.xml",
				"battlemap/monster/2301/xml/snowslip.xml",
				"battlemap/monster/2301/xml/attack.xml",
				"battlemap/monster/2301/xml/special_standby.xml",
				"battlemap/monster/2301/xml/standby.xml",
				"battlemap/monster/2401/xml/death.xml",
				"battlemap/monster/2401/xml/under_attack.xml",
				"battlemap/monster/2401/xml/invincible.xml",
				"battlemap/monster/2401/xml/attack.xml",
				"battlemap/monster/2401/xml/special_standby.xml",
				"battlemap/monster/2401/xml/standby.xml",
				"battlemap/monster/2102/xml/death.xml",
				"battlemap/monster/2102/xml/under_attack.xml",
				"battlemap/monster/2102/xml/attack.xml",
				"battlemap/monster/2102/xml/standby.xml",
				"battlemap/monster/2102/xml/move.xml",
				"battlemap/monster/2302/xml/death.xml",
				"battlemap/monster/2302/xml/under_attack.xml",
				"battlemap/monster/2302/xml/attack.xml",
				"battlemap/monster/2302/xml/standby.xml",
				"battlemap/monster/2302/xml/move.xml",
				"battlemap/showman/attack.xml", "battlemap/showman/wink.xml",
				"battlemap/showman/special_standby.xml",
				"battlemap/showman/standby.xml",
				"battlemap/common/1013.xml", "battlemap/common/1017.xml" };
	}

	public static FlashAnimCache getInstance() {
		return INSTANCE;
	}

	/**
	 * Parses each listed path unconditionally, so calling this after restoreMotionData re-parses
	 * those paths and overwrites the restored entries.
	 */
	public void initAnims() {
		for (String xml : XMLS) {
			registerAnim(xml);
		}
	}

	public FlashXMLParser.FlashData getAnimData(String actionXML) {
		// containsKey, not a null check, decides a miss: if a parse ever stored null for a path,
		// later calls return that null without parsing again.
		if (!cache.containsKey(actionXML)) {
			registerAnim(actionXML);
		}
		return cache.get(actionXML);
	}

	/**
	 * Always parses and overwrites any cached entry for the path, so it can also refresh a single
	 * entry.
	 */
	public void registerAnim(String actionXML) {
		FlashXMLParser.FlashData data = FlashXMLParser.getInstance().parseXML(
				actionXML);
		cache.put(actionXML, data);
	}

	/**
	 * Serializes the map as one object, which needs every cached FlashData and everything it
	 * references to be Serializable; any exception is printed and reported as false.
	 */
	public boolean saveMotionData(FileOutputStream output) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(output);
			oos.writeObject(cache);
			oos.flush();

			// Closing the ObjectOutputStream also closes the FileOutputStream passed in, so the
			// caller cannot write to it afterwards.
			oos.close();
			// The success message is logged at error level, together with the list of saved keys.
			Log.e("saveFlashData",
					"successfully!!! keys: " + cache.keySet());
		} catch (final Exception e) {
			e.printStackTrace();

			return false;
		}
		return true;
	}

	/** 还原 */
	@SuppressWarnings("unchecked")
	public boolean restoreMotionData(InputStream input) {
		// If reading the object or the cast to HashMap fails, the cache stays as it was and the
		// method returns false. The generic cast is unchecked, so wrong value types inside the map
		// only show up later, as ClassCastException where entries are used. The input stream is
		// not closed here.
		try {
			ObjectInputStream ois = new ObjectInputStream(input);
			cache = (HashMap<String, FlashXMLParser.FlashData>) ois
					.readObject();
		} catch (final Exception e) {
			e.printStackTrace();

			return false;
		}
		return true;
	}
}
